/*
 * Keeps one stack of web view pages per named tab, all children of one FrameLayout, with the
 * current tab's top page visible and hidden pages set to GONE. A command names a tab, or
 * resolveTab falls back to the calling view's stack target and then to the current tab. Pages
 * enter the frame through push and leave it through remove, which also drops a preview standing in
 * front of the page and deallocates it. Each tab may own a navigation bar web view, which
 * updateNavigationBar moves into the activity's bar group while that tab is current.
 */
package com.telbero.android.lib.controller.view;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.common.UrlUtils;
import com.telbero.android.lib.controller.listener.PageListener;
import com.telbero.android.lib.controller.listener.CloseViewListener;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.helper.UrlHelper;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * The tabs of the main content frame. All pages of all tabs are children of the frame; only the top
 * page of the current tab is visible. The navigation bar view group shows the current tab's bar.
 */
public final class MainViewController implements ViewController {

    /** the duration of a transition at speed factor 1 */
    private static final long TRANSITION_DURATION = 300;

    private final String tag = getClass().getSimpleName();

    private final FrameLayout mainContent;

    private final SGActivityAbstract activity;

    /**
     * A LinkedHashMap keeps tabs in the order they were first named, which is the order trimMemory
     * walks them.
     */
    private final Map<String, Tab> tabs = new LinkedHashMap<String, Tab>();

    /** The preview that stands in front of each page that has not loaded yet. */
    private final Map<SGWebView, SGWebView> previews = new HashMap<SGWebView, SGWebView>();

    /**
     * Null until the first tab gets a page; addTab and showTab set it, and both only choose a tab
     * that has at least one page.
     */
    private String currentTab;

    public MainViewController(FrameLayout mainContent) {
        this.mainContent = mainContent;
        // The frame's context must be an SGActivityAbstract, or this cast throws; the activity
        // supplies the web view manager, the preload controller and the navigation bar group.
        this.activity = (SGActivityAbstract) mainContent.getContext();
    }

    /**
     * Loads a source into a web view: a page name through the url loader (page cache), a URL
     * directly.
     */
    public static void loadSource(SGWebView webView, String src) {
        if (UrlHelper.shouldUseUrlLoader(src)) {
            webView.activity.coreManager.urlLoader.loadPage(webView, src);
        } else {
            webView.loadUrl(src);
        }
    }

    @Override
    public void addTab(String targetTab, SGWebView rootView) {
        // Several root views may be added under one name; each is pushed on the stack, so later
        // ones sit above the first.
        Tab tab = getOrCreateTab(targetTab);
        push(targetTab, tab, rootView);
        // The first tab added becomes the current one, so its root is shown and the roots of tabs
        // added later start hidden.
        if (currentTab == null) {
            currentTab = targetTab;
        }
        rootView.setVisibility(targetTab.equals(currentTab) ? View.VISIBLE : View.GONE, false);
    }

    @Override
    public boolean navigateBack() {
        Tab tab = tabs.get(currentTab);
        if (tab == null || tab.pages.isEmpty()) {
            return false;
        }
        SGWebView top = tab.pages.getLast();
        // History inside the top page is used up first; only then is the page itself popped.
        if (top.canGoBack()) {
            top.goBack();
            return true;
        }
        // pop never removes a tab's last page, so on a root page with no history back returns
        // false.
        if (tab.pages.size() > 1) {
            pop(currentTab, tab, 1);
            return true;
        }
        return false;
    }

    /**
     * Hidden pages drop their memory cache; from level 8 (running low) down, every tab but the
     * current one is also popped to its root.
     */
    @Override
    public void trimMemory(int level) {
        Logger.info(tag, "trim memory, level " + level);
        for (Map.Entry<String, Tab> entry : tabs.entrySet()) {
            Tab tab = entry.getValue();
            if (level <= 8 && !entry.getKey().equals(currentTab)) {
                pop(entry.getKey(), tab, tab.pages.size() - 1);
            }
            for (SGWebView page : tab.pages) {
                if (page.getVisibility() != View.VISIBLE) {
                    page.clearCache(false);
                }
            }
        }
    }

    @Override
    public void openPage(SGWebView webView, String src, String targetTab, String title, String previewSrc,
                         JSONObject previewParams, JSONObject navigationBarParams, boolean emulateBrowser,
                         boolean animated) {
        String tabName = resolveTab(webView, targetTab);
        // resolveTab gives null only when no target was passed, the calling view has no stack
        // target and no tab has become current yet.
        if (tabName == null) {
            Logger.warn(tag, "openPage: no tab to open '" + src + "' in");
            return;
        }
        Tab tab = getOrCreateTab(tabName);
        // Read before push, since afterwards getLast would return the new page.
        SGWebView previous = tab.pages.isEmpty() ? null : tab.pages.getLast();

        SGWebView page = activity.controllers.webViewManager.createWebView("page", src);
        page.setNavigationBarParams(title, navigationBarParams);
        push(tabName, tab, page);
        loadSource(page, src);
        Logger.info(tag, "openPage '" + src + "' in tab '" + tabName + "', " + tab.pages.size() + " pages");

        // In the current tab the old top is hidden and the new page slides in from the left; in
        // another tab the page is pushed hidden and showTab switches to that tab, whose new top is
        // this page.
        if (tabName.equals(currentTab)) {
            if (previous != null) {
                previous.setVisibility(View.GONE, true);
            }
            page.setVisibility(View.VISIBLE, true);
            if (animated) {
                animateIn(page, "leftToRight", null);
            }
        } else {
            page.setVisibility(View.GONE, false);
            showTab(tabName, animated ? "leftToRight" : null, null, true);
        }

        // a preloaded preview stands in front of the new page until it has loaded or is removed; it stays in the pool
        SGWebView preview = previewSrc == null ? null : activity.controllers.preloadController
                .getView(UrlUtils.needsResolving(previewSrc) ? UrlUtils.resolve(previewSrc) : previewSrc);
        // A preview already attached elsewhere is not added again; added after the page, it is
        // drawn in front of it in the FrameLayout.
        if (preview != null && preview.getParent() == null) {
            mainContent.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            previews.put(page, preview);
            page.addPageListener(new PageListener() {
                @Override
                public void onPageLoaded(SGWebView loaded) {
                    // Finishing the load takes the preview out of both the map and the frame.
                    mainContent.removeView(previews.remove(loaded));
                }
            });
        }
    }

    @Override
    public void showTab(String targetTab, String transition, String speedFactor, boolean regular) {
        Tab tab = tabs.get(targetTab);
        // A tab with no pages has no top page to make visible, so it is refused.
        if (tab == null || tab.pages.isEmpty()) {
            Logger.warn(tag, "showTab: there is no tab '" + targetTab + "'");
            return;
        }
        // Showing the current tab again does nothing, not even the transition.
        if (targetTab.equals(currentTab)) {
            return;
        }
        Tab old = tabs.get(currentTab);
        if (old != null && !old.pages.isEmpty()) {
            old.pages.getLast().setVisibility(View.GONE, regular);
        }
        // Set before updateNavigationBar so the bar of the new tab is the one put into the group.
        currentTab = targetTab;
        SGWebView page = tab.pages.getLast();
        page.setVisibility(View.VISIBLE, regular);
        if (transition != null) {
            animateIn(page, transition, speedFactor);
        }
        updateNavigationBar(null);
        Logger.info(tag, "showTab '" + targetTab + "'");
    }

    @Override
    public void flushTab(SGWebView webView, String targetTab) {
        String tabName = resolveTab(webView, targetTab);
        Tab tab = tabs.get(tabName);
        if (tab == null || tab.pages.isEmpty()) {
            Logger.warn(tag, "flushTab: there is no tab '" + tabName + "'");
            return;
        }
        // Unlike popTabToRoot, the remaining root page is then reloaded with refreshContent.
        pop(tabName, tab, tab.pages.size() - 1);
        tab.pages.getFirst().refreshContent();
    }

    @Override
    public void popTabToRoot(SGWebView webView, String targetTab) {
        String tabName = resolveTab(webView, targetTab);
        Tab tab = tabs.get(tabName);
        if (tab == null || tab.pages.isEmpty()) {
            Logger.warn(tag, "popTabToRoot: there is no tab '" + tabName + "'");
            return;
        }
        pop(tabName, tab, tab.pages.size() - 1);
    }

    @Override
    public void popTab(SGWebView webView, String targetTab) {
        String tabName = resolveTab(webView, targetTab);
        Tab tab = tabs.get(tabName);
        // Fewer than two pages means only the root is left, which pop would not remove.
        if (tab == null || tab.pages.size() < 2) {
            Logger.warn(tag, "popTab: tab '" + tabName + "' has no page above its root");
            return;
        }
        pop(tabName, tab, 1);
    }

    @Override
    public void cleanTab(SGWebView webView, String targetTab) {
        String tabName = resolveTab(webView, targetTab);
        Tab tab = tabs.get(tabName);
        if (tab == null) {
            Logger.warn(tag, "cleanTab: there is no tab '" + tabName + "'");
            return;
        }
        // Removes from the bottom, so only the top page stays and becomes the tab's new root; its
        // visibility is left unchanged.
        while (tab.pages.size() > 1) {
            remove(tab.pages.removeFirst());
        }
    }

    @Override
    public void showNavigationBar(SGWebView webView, String targetTab, String animation) {
        setNavigationBarVisible(resolveTab(webView, targetTab), true, animation);
    }

    @Override
    public void hideNavigationBar(SGWebView webView, String targetTab, String animation) {
        setNavigationBarVisible(resolveTab(webView, targetTab), false, animation);
    }

    @Override
    public void setNavigationBar(SGWebView webView, String src, String targetTab) {
        String tabName = resolveTab(webView, targetTab);
        if (tabName == null) {
            Logger.warn(tag, "setNavigationBar: no tab for '" + src + "'");
            return;
        }
        Tab tab = getOrCreateTab(tabName);
        // A tab's bar web view is made once and reused; later calls only change its source and
        // reload it.
        if (tab.navigationBar == null) {
            tab.navigationBar = activity.controllers.webViewManager.createWebView("navigationBar", src);
            // The bar gets its tab as stack target, so commands from inside the bar without a
            // target tab act on that tab.
            tab.navigationBar.setNavigationStackTarget(tabName);
        } else {
            tab.navigationBar.setSource(src);
        }
        loadSource(tab.navigationBar, src);
        // A bar for a tab that is not current is loaded now but put into the group only once
        // showTab makes its tab current.
        if (tabName.equals(currentTab)) {
            updateNavigationBar(null);
        }
    }

    @Override
    public void setMenuBarHeight(int height) {
        // The menu bar height becomes the frame's bottom padding, which keeps the pages above the
        // menu bar; the other paddings stay as they were.
        mainContent.setPadding(mainContent.getPaddingLeft(), mainContent.getPaddingTop(),
                mainContent.getPaddingRight(), height);
    }

    private Tab getOrCreateTab(String name) {
        Tab tab = tabs.get(name);
        if (tab == null) {
            tab = new Tab();
            tabs.put(name, tab);
        }
        return tab;
    }

    private String resolveTab(SGWebView webView, String targetTab) {
        if (targetTab != null) {
            return targetTab;
        }
        if (webView != null && webView.getNavigationStackTarget() != null) {
            return webView.getNavigationStackTarget();
        }
        return currentTab;
    }

    /**
     * Adds a page on top of a tab; a closeView of the page pops it.
     */
    private void push(final String tabName, final Tab tab, final SGWebView page) {
        // The stack target lets later commands from this page without a target tab act on the tab
        // it lives in.
        page.setNavigationStackTarget(tabName);
        page.setCloseViewListener(new CloseViewListener() {
            @Override
            public void onClose() {
                // tab and page are captured, so a close acts on this exact page even after pages
                // were pushed above it.
                closePage(tabName, tab, page);
            }
        });
        tab.pages.add(page);
        mainContent.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void closePage(String tabName, Tab tab, SGWebView page) {
        // indexOf is -1 for a page already taken off the stack and 0 for the root; both stay as
        // they are.
        if (tab.pages.indexOf(page) <= 0) {
            Logger.warn(tag, "closeView: the root page of tab '" + tabName + "' stays");
        } else if (page == tab.pages.getLast()) {
            pop(tabName, tab, 1);
        } else {
            // A page below the top is taken out without touching the top page's visibility.
            tab.pages.remove(page);
            remove(page);
        }
    }

    /**
     * Removes the given number of pages from the top of a tab and shows the new top page when the
     * tab is the current one.
     */
    private void pop(String tabName, Tab tab, int count) {
        if (count <= 0) {
            return;
        }
        // The size() > 1 bound keeps the last page, so a count larger than the stack stops there:
        // count 5 on a stack of 3 removes 2 pages.
        for (int i = 0; i < count && tab.pages.size() > 1; i++) {
            SGWebView page = tab.pages.removeLast();
            // Only the first page removed, the old top of the current tab, is hidden with a
            // setVisibility call; the others are removed as they are.
            if (tabName.equals(currentTab) && i == 0) {
                page.setVisibility(View.GONE, true);
            }
            remove(page);
        }
        if (tabName.equals(currentTab)) {
            // The remaining top is shown even when nothing was removed, e.g. when the tab holds
            // only its root.
            tab.pages.getLast().setVisibility(View.VISIBLE, true);
        }
    }

    private void remove(SGWebView page) {
        mainContent.removeView(page);
        // Also takes out a preview still standing in front of the page, so it leaves the frame
        // together with the page.
        mainContent.removeView(previews.remove(page));
        page.deallocate();
    }

    private void setNavigationBarVisible(String tabName, boolean visible, String animation) {
        Tab tab = tabName != null ? tabs.get(tabName) : null;
        if (tab == null) {
            Logger.warn(tag, "navigation bar: there is no tab '" + tabName + "'");
            return;
        }
        tab.navigationBarVisible = visible;
        if (tabName.equals(currentTab)) {
            updateNavigationBar(animation);
        }
    }

    /**
     * Puts the current tab's navigation bar into the navigation bar view group and shows or hides
     * the group as the tab wants it.
     */
    private void updateNavigationBar(String animation) {
        ViewGroup group = activity.viewGroupNavigationBar;
        Tab tab = tabs.get(currentTab);
        SGWebView bar = tab != null ? tab.navigationBar : null;
        // The bar is moved only when it sits somewhere else; when it is already in the group
        // nothing is detached or re-added.
        if (bar != null && bar.getParent() != group) {
            if (bar.getParent() != null) {
                ((ViewGroup) bar.getParent()).removeView(bar);
            }
            // The group holds only the current tab's bar, so the bar of the previous tab is
            // removed first.
            group.removeAllViews();
            group.addView(bar);
        } else if (bar == null) {
            group.removeAllViews();
        }
        // The group is hidden when the tab has no bar or its bar was hidden through
        // hideNavigationBar.
        boolean visible = bar != null && tab.navigationBarVisible;
        group.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The pushTop slide-in runs only when the bar is shown with an animation other than
        // "none"; hiding the group is never animated.
        if (visible && animation != null && !animation.equals("none")) {
            animateIn(group, "pushTop", null);
        }
    }

    private void animateIn(View view, String transition, String speedFactor) {
        long duration = TRANSITION_DURATION;
        if (speedFactor != null) {
            try {
                // The duration is divided by the factor: "2" gives 150 ms and "0.5" gives 600 ms,
                // while a factor that is zero, negative or not a number keeps 300 ms.
                float factor = Float.parseFloat(speedFactor);
                if (factor > 0) {
                    duration = (long) (TRANSITION_DURATION / factor);
                }
            } catch (NumberFormatException e) {
                Logger.warn(tag, "speed factor is not a number: " + speedFactor);
            }
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // The view starts one screen away (left for leftToRight, below for pushBottom, above for
        // pushTop and topToBottom), or fully transparent for any other name, then animates back to
        // rest.
        if (transition.equalsIgnoreCase("leftToRight")) {
            view.setTranslationX(-metrics.widthPixels);
        } else if (transition.equalsIgnoreCase("pushBottom")) {
            view.setTranslationY(metrics.heightPixels);
        } else if (transition.equalsIgnoreCase("pushTop") || transition.equalsIgnoreCase("topToBottom")) {
            view.setTranslationY(-metrics.heightPixels);
        } else {
            view.setAlpha(0f);
        }
        // All three properties are animated for every transition, which also resets an offset or
        // transparency left on the view by an earlier transition.
        view.animate().translationX(0f).translationY(0f).alpha(1f).setDuration(duration);
    }

    /**
     * The pages of one tab, root first, and its navigation bar.
     */
    private static final class Tab {

        /**
         * Root first and top last, so getLast is the page shown while the tab is current.
         */
        final LinkedList<SGWebView> pages = new LinkedList<SGWebView>();

        SGWebView navigationBar;

        /**
         * True until hideNavigationBar is called for the tab; it only has an effect once the tab
         * has a bar.
         */
        boolean navigationBarVisible = true;
    }
}
