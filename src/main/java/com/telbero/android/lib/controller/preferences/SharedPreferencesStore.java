package com.telbero.android.lib.controller.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.controller.appconfig.util.ConfigKeys;

/**
 * Reads and writes string and int values in the app's {@link SharedPreferences} file.
 */
public final class SharedPreferencesStore implements CacheService {
    private static Context appContext;
    public SharedPreferences preferences;
    protected final String className = this.getClass().getSimpleName();

    /**
     * No default constructor allowed
     */
    public SharedPreferencesStore(Context ctx) {
        // The context is static, so every instance shares the one last passed in.
        appContext = ctx;
        loadPreferences(Context.MODE_PRIVATE);
    }

    /**
     * Loads a new {@link SharedPreferences} object. The file is always opened in private mode.
     */
    public void loadPreferences(int mode) {
        // The mode argument is ignored, and every instance uses the same fixed file.
        preferences = appContext.getSharedPreferences("sg_hybrid_shared_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Checks to see if the ignore cache flag is set, as the config dialog stores it
     */
    public final boolean isCacheDisabled() {
        // Only the stored value 1 counts as set; a missing key reads as 0.
        return getInt(ConfigKeys.ignoreCachePref, 0) == 1;
    }

    /**
     * Gets a string from the shared prefs file.
     */
    public final String getString(String key, String defValue) {
        // A null key never touches the file and just returns the default.
        if (key != null) {
            if (preferences == null) {
                loadPreferences(Context.MODE_PRIVATE);
            }
            return preferences.getString(key, defValue);
        } else {
            return defValue;
        }
    }

    /**
     * Saves a string to the shared prefs file.
     */
    public final void putString(String key, String value) {
        // A null key is ignored without any error.
        if (key != null) {
            if (preferences == null) {
                loadPreferences(Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes to disk in sync on the calling thread, so the value is stored once
            // this returns.
            editor.commit();
        }
    }

    /**
     * Gets an int from the shared prefs file.
     */
    public final int getInt(String key, int defValue) {
        if (key != null) {
            if (preferences == null) {
                loadPreferences(Context.MODE_PRIVATE);
            }
            return preferences.getInt(key, defValue);
        } else {
            return defValue;
        }
    }

    /**
     * Saves an int to the prefs file.
     */
    public final void putInt(String key, int value) {
        // A null key is ignored and nothing is written.
        if (key != null) {
            if (preferences == null) {
                loadPreferences(Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }
}
