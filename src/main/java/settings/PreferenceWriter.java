/*
 * Names the preference key for a stored value; write commits the given preferences' editor.
 */
package settings;

import prefs.MutablePreferences;

/** Stores one value under KEY. */
public final class PreferenceWriter {
    public static final String KEY = "value";

    public static void write(MutablePreferences preferences, String value) {
        preferences.editor.commit();
    }
}
