package com.telbero.android.lib.controller.appconfig.callback;

import com.telbero.android.lib.controller.appconfig.pager.ConfigData;

/**
 * Lets a page of the config dialog hand over the chosen configuration, or the cancellation.
 */
public interface ConfigCallback {

    void onConfigReceived(ConfigData data);

    /**
     * The alternative to onConfigReceived: no configuration is handed over.
     */
    void onCancel();
}
