package settings;

import clock.TimeSource;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns fetched settings JSON into Settings. */
public interface SettingsTransform {
    Settings transform(TimeSource time, JSONObject json) throws JSONException;
}
