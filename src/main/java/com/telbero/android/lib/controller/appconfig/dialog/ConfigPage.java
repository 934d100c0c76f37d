package com.telbero.android.lib.controller.appconfig.dialog;

import android.support.v4.app.Fragment;

/**
 * A page of the config dialog's pager.
 */
public abstract class ConfigPage extends Fragment {

    /**
     * @return The title of this page.
     */
    public abstract CharSequence getTitle();
}
