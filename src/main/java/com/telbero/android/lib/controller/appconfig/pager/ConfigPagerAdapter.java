package com.telbero.android.lib.controller.appconfig.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telbero.android.lib.controller.appconfig.callback.ConfigCallback;
import com.telbero.android.lib.controller.appconfig.dialog.ConfigPage;
import com.telbero.android.lib.controller.appconfig.fragment.ManualConfigFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedpager for the {@link com.telbero.android.lib.controller.appconfig.dialog.ConfigDialogFragment}.
 * Provides the layout pages with the instances of the {@link ConfigPage}.
 */
public final class ConfigPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Passed on to every page so that page buttons report back to the dialog.
     */
    private ConfigCallback callback;
    private List<ConfigPage> pages;

    /**
     * Constructor
     *
     * @param fm       The FragmentManager
     * @param callback The configuration callback
     */
    public ConfigPagerAdapter(FragmentManager fm, ConfigCallback callback) {
        // FragmentStatePagerAdapter may drop and recreate page state, but getItem always returns
        // these prebuilt instances.
        super(fm);
        this.callback = callback;

        // Feed the pages with their Fragments
        pages = new ArrayList<>();
        ManualConfigFragment manualPage = ManualConfigFragment.create();
        // The callback has to be assigned before the page is shown, because its buttons
        // dereference it.
        manualPage.callback = this.callback;
        pages.add(manualPage);

    }

    /**
     * Return the Fragment associated with a specified position.
     *
     * @param position The position
     *
     * @return Returns the Fragment on a given position.
     */
    @Override
    public Fragment getItem(final int position) {

        return pages.get(position);
    }

    /**
     * Return the number of views available.
     *
     * @return Returns the number of the available pages of this {@link FragmentStatePagerAdapter}.
     */
    @Override
    public int getCount() {

        return pages.size();
    }

    /**
     * Return the title of a page.
     *
     * @param position The position of the page
     *
     * @return Returns the title of the Fragment on a given position.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from ConfigPage#getTitle, for example "Manuel" for the manual page.
        return pages.get(position).getTitle();
    }
}
