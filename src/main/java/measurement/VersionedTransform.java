/*
 * Turns fetched JSON into Settings; the transform ignores kind.
 */
package measurement;

import clock.TimeSource;

import org.json.JSONObject;

import settings.Settings;
import settings.SettingsTransform;

/**
 * Reads version 3 settings: "cache_duration" in seconds and "features_flags"."collect_reports";
 * what is missing keeps its default.
 */
public final class VersionedTransform implements SettingsTransform {
    public final int kind;

    public VersionedTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public Settings transform(TimeSource time, JSONObject json) {
        JSONObject features = json.optJSONObject("features_flags");
        // A missing features_flags object counts as collecting, so only an explicit false turns
        // reports off.
        boolean collectReports = features == null || features.optBoolean("collect_reports", true);
        // cache_duration is passed in seconds as read; a non-numeric value falls back to the
        // default.
        return new Settings(time, json.optInt("cache_duration", Settings.DEFAULT_CACHE_DURATION), collectReports);
    }
}
