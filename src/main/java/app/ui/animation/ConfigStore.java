/*
 * Wraps one named private shared-preferences file and gives typed reads with a default and typed
 * writes. getInstance builds a new wrapper on every call. Every put commits with apply, which
 * updates memory at once and writes the file in the background.
 */
package app.ui.animation;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvevan.codeutils.util.Utils;

/** A named store of settings, kept in the app's shared preferences. */
public class ConfigStore {
    private final SharedPreferences preferences;

    private ConfigStore(String name) {
        preferences = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static ConfigStore getInstance(String name) {
        return new ConfigStore(name);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * If the key holds a value of another type, getInt throws ClassCastException rather than
     * returning the default.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // Each put opens its own editor, so several puts are separate commits, not one batch.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
