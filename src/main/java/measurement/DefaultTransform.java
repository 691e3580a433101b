/*
 * A SettingsTransform that ignores both kind and the JSON.
 */
package measurement;

import clock.TimeSource;

import org.json.JSONObject;

import settings.Settings;
import settings.SettingsTransform;

/** Default settings, whatever the JSON holds. */
public final class DefaultTransform implements SettingsTransform {
    public final int kind;

    public DefaultTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public Settings transform(TimeSource time, JSONObject json) {
        // It always uses the default cache duration, and true collects reports, matching the
        // default for collect_reports in VersionedTransform.
        return new Settings(time, Settings.DEFAULT_CACHE_DURATION, true);
    }
}
