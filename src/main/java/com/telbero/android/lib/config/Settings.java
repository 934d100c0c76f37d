package com.telbero.android.lib.config;

import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.TextKeys;

/**
 * The app's texts, looked up by key in the string resources.
 */
public class Settings {

    public String getText(TextKeys key) {
        // Uses the application context, so no activity is needed.
        return SGAbstractApplication.getContext().getString(key.resId);
    }
}
