package prefs;

import android.content.SharedPreferences;

/** Preferences being edited; the edits are saved when they are written. */
public final class MutablePreferences {
    public final SharedPreferences.Editor editor;

    public MutablePreferences(SharedPreferences preferences) {
        editor = preferences.edit();
    }

    public void set(String key, String value) {
        editor.putString(key, value);
    }
}
