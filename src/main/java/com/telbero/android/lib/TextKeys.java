package com.telbero.android.lib;

/**
 * Keys of the texts that Settings serves, each bound to its string resource.
 */
public enum TextKeys {

    pushIsLoading(R.string.sg_text_push_is_loading);

    public final int resId;

    /**
     * The id that Settings.getText passes to getString.
     */
    TextKeys(int resId) {
        this.resId = resId;
    }
}
