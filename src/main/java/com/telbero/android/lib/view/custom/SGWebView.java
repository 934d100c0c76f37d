/*
 * A WebView that carries per-page state for the app's page system: a numeric id, the source it was
 * loaded from, type and cache flags, and listener lists for page and load events. Callbacks from
 * the page (library defined, height, width, background color) arrive through the on...Changed
 * methods and become layout changes or listener notifications. loadUrl and loadDataWithBaseURL use
 * webViewClient and eventCallHelper, so both must be assigned before any load. deallocate
 * unregisters the view and clears its listeners, and a DestroyTimer sets deallocated and destroys
 * the view three seconds later.
 */
package com.telbero.android.lib.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.common.ResourceType;
import com.telbero.android.lib.util.CommandUtils;
import com.telbero.android.lib.util.DeviceUtils;
import com.telbero.android.lib.util.ValidationUtils;
import com.telbero.android.lib.controller.listener.CloseViewListener;
import com.telbero.android.lib.controller.listener.PageListener;
import com.telbero.android.lib.controller.listener.PageLoadListener;
import com.telbero.android.lib.controller.notification.event.EntryEvent;
import com.telbero.android.lib.controller.monitor.MonitorEntry;
import com.telbero.android.lib.controller.utils.AppUtils;
import com.telbero.android.lib.controller.webview.SGJavascriptInterface;
import com.telbero.android.lib.controller.webview.client.SGChromeClient;
import com.telbero.android.lib.controller.webview.client.SGWebViewClient;
import com.telbero.android.lib.controller.webview.EventCallHelper;
import com.telbero.android.lib.controller.webview.JavascriptCallHelper;
import com.telbero.android.lib.controller.listener.WebViewBackgroundColorListener;
import com.telbero.android.lib.controller.listener.WebViewStateListener;
import com.telbero.android.lib.controller.listener.HeightListener;
import com.telbero.android.lib.controller.listener.MarginListener;
import com.telbero.android.lib.controller.webview.NativeHistory;
import com.telbero.android.lib.controller.view.MainViewController;
import com.telbero.android.lib.util.VersionUtils;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class SGWebView extends WebView implements CacheService, MonitorEntry, WebViewStateListener {

    /** Log */
    private String tag = getClass().getSimpleName();
    
    /** WebView dedicated EventCallHelper */
    public EventCallHelper eventCallHelper;
        
    /** WebViewClient state for this specific webView */
    public SGWebViewClient webViewClient;
    
    public SGChromeClient chromeClient;

    /** SGJavascriptinterface for the WebView */
    public SGJavascriptInterface jsInterface;
        
    public JavascriptCallHelper javascriptCallHelper;

    /** The navigation stack target saved for the webview */
    private String navigationStackTarget = null;

    /** All the currently scheduled page listeners */
    private ArrayList<PageListener> pageListeners = new ArrayList<PageListener>();;

    /** All the currently scheduled scroll listeners */
    private ArrayList<PageLoadListener> pageLoadListeners = new ArrayList<PageLoadListener>();;

	/** The current height set on the webView*/
    private int height = -1;

	/** The current width set on the webView*/
    private int width;

    private String source;

    /**
     * Null means the page has not yet reported; onLibDefinedChanged and resetContent set it.
     */
    private Boolean libIsDefined = null;

    public CloseViewListener closeViewListener;

    private WebViewBackgroundColorListener backgroundColorListener;

    public NativeHistory nativeHistory;

    /**
     * Shared by all instances and incremented by every constructor (the one-argument one
     * delegates), so ids start at 1 and grow by one per created view.
     */
    private static int instanceCount = 1;
        
    public SGActivityAbstract activity;        
    
    /**
     * Set by DestroyTimer just before destroy; from then on loadDataWithBaseURL skips loading.
     */
    public boolean deallocated = false;

    private long uniqueId;

    private boolean cached;

    private String webViewType;

    private String baseUrl;

    private String pageIdentifier;

    private String identifier;

    private HeightListener heightListener;
    
    private MarginListener marginListener;

    /**
     * Stays false until setCanvasHeight is called, and nothing resets it, so draw keeps
     * translating afterwards.
     */
    private boolean canvasHeightSet = false;

    /** the canvas height the canvas is translated by when drawing */
    private int canvasHeight;

    /**
     * One instance per view, so removeLayoutListener removes exactly the object setVisibility
     * registered.
     */
    protected final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutListener(this);

    /**
     * Read once at construction and used by every pxToDp conversion in this view.
     */
    private int density = DeviceUtils.getDensity();


    public SGWebView(Context aContext) {
        this(aContext, null);
    }

    public SGWebView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);

	    // Over-scroll modes exist from API level 9 (Gingerbread), hence this version check instead
	    // of the DeviceUtils check the list views use.
	    if (!isInEditMode() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);
	    }               

        uniqueId = instanceCount++;
    }

    public SGWebView(Context aContext, AttributeSet aAttrs, int aDefStyle) {
        super(aContext, aAttrs, aDefStyle);

	    if (!isInEditMode() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);
	    }           

        uniqueId = instanceCount++;
    }

    public void setSource(String src) {
        source = src;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public String getUniqueIdAsString() {
        return String.valueOf(uniqueId);
    }

    public void setWebViewType(String aWebViewType) {
        webViewType = aWebViewType;
    }

    public String getWebViewType() {
        return webViewType;
    }

    public void setCached(boolean aIsCached) {
        cached = aIsCached;
    }

    public boolean getCached() {
        return cached;
    }

    public void setPageIdentifier(String aPageIdentifier) {
        pageIdentifier = aPageIdentifier;
    }

    public String getPageIdentifier() {
        return pageIdentifier;
    }

    public void setBaseUrl(String aBaseUrl) {
        baseUrl = aBaseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setIdentifier(String aIdentifier) {
        identifier = aIdentifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getWebViewIdentifier() {
        // Combines id and source, e.g. id 3 and source "index.html" give "3/index.html"; a null
        // source gives "3/null".
        return getUniqueId() + "/" + source;
    }

    public void setLibIsDefined(Boolean aLibIsDefined) {
        libIsDefined = aLibIsDefined;
    }

    public Boolean getLibIsDefined() {
        return libIsDefined;
    }

    public void setNavigationStackTarget(String aNavigationStackTarget) {
        navigationStackTarget = aNavigationStackTarget;
    }

    public String getNavigationStackTarget() {
        return navigationStackTarget;
    }

    public void setSgWebViewHeightListener(HeightListener aHeightListener) {
        heightListener = aHeightListener;
    }

    public void setSgMainContentMarginListener(MarginListener aMarginListener) {
        marginListener = aMarginListener;
    }

    /**
     * Skips a dead or absent observer, since a ViewTreeObserver that is no longer alive throws on
     * use; the removal method was renamed in API level 16.
     */
    public final void removeLayoutListener() {

        ViewTreeObserver _observer = this.getViewTreeObserver();
        if (_observer != null && _observer.isAlive()) {
            if (VersionUtils.isApiLevelAtLeast(android.os.Build.VERSION_CODES.JELLY_BEAN)) {
                _observer.removeOnGlobalLayoutListener(layoutListener);
            } else {
                _observer.removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }

    /**
     * Null is ignored, but duplicates are kept, so a listener added twice is called twice and one
     * remove drops only its first entry.
     */
    public final synchronized void addPageListener(PageListener aPageListener) {
        if (aPageListener != null) pageListeners.add(aPageListener);
    }

    public final synchronized void removePageListener(PageListener aPageListener) {
        if (aPageListener != null) pageListeners.remove(aPageListener);
    }

    /**
     * Walks a copy, so a listener may add or remove page listeners from its callback.
     */
    public final synchronized void notifyPageListeners() {

        for (PageListener _listener : new ArrayList<PageListener>(pageListeners)) {
            _listener.onPageLoaded(this);
        }
    }

    public final synchronized void addPageLoadListener(PageLoadListener aPageLoadListener) {
        if (aPageLoadListener != null) pageLoadListeners.add(aPageLoadListener);
    }

    /**
     * Walks the live list, unlike notifyPageListeners, so a listener must not add page load
     * listeners from these callbacks or the loop throws ConcurrentModificationException.
     */
    public final synchronized void dispatchUrlChange(String aUrl, boolean aSecure, boolean aSecureContent) {
        for (PageLoadListener _listener : pageLoadListeners) {
            _listener.onUrlChange(aUrl, aSecure, aSecureContent);
        }
    }

    public final synchronized void dispatchPageFinished(String aUrl) {
        for (PageLoadListener _listener : pageLoadListeners) {
            _listener.onPageFinished(aUrl);
        }
    }

    public final synchronized void dispatchProgress(float aProgress) {
        for (PageLoadListener _listener : pageLoadListeners) {
            _listener.onProgressChanged(aProgress);
        }
    }


    /**
     * Called only from deallocate, under the same lock as add and notify.
     */
    private synchronized void clearPageListeners() {
        pageListeners.clear();
    }

    private synchronized void clearPageLoadListeners() {
        pageLoadListeners.clear();
    }

    /**
     * Focus requests whose focused view is a WebView are not passed to
     * ViewGroup.requestChildFocus, so ancestors are not told of them.
     */
    @Override
    public void requestChildFocus(final View aChild, final View aFocused) {

        if (!(aFocused instanceof WebView)) {
            super.requestChildFocus(aChild, aFocused);
        }
    }

    /**
     * Sets the listener that is notified of a page's background color.
     * @param aListener
     */
    public void setWebViewBackgroundColorListener(WebViewBackgroundColorListener aListener) {
        backgroundColorListener = aListener;
    }
    
    /***********************************************************************************
     * Overriding Default WebView methods                                       *
     ***********************************************************************************/
    
    @Override
    protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
        super.onMeasure(aWidthMeasureSpec, aHeightMeasureSpec);

    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

    @Override
    public void loadDataWithBaseURL(String aBaseUrl, String aData, String aMimeType, String aEncoding, String aHistoryUrl) {


        // A deallocated view only logs; otherwise webViewClient must be non-null.
        if (!deallocated) {
            webViewClient.setReferrer(aBaseUrl);
            webViewClient.referrer = aBaseUrl;

            super.loadDataWithBaseURL(aBaseUrl, aData, aMimeType, aEncoding, aHistoryUrl);
        } else {
            Log.w(tag, "loadDataWithBaseURL/webview is mIsDeAllocated, can not load content with baseUrl: " + aBaseUrl);
        }

        // Runs even when the load was skipped, and after the load starts, whereas loadUrl notifies
        // before loading.
        eventCallHelper.notifyLoad();
    }

    @Override
    public void loadUrl(String aUrl) {

        // Unlike loadDataWithBaseURL, there is no deallocated check here; eventCallHelper must be
        // assigned first.
        eventCallHelper.notifyLoad();
        
        // Marks the page as finished before the new load begins; webViewClient must already be set, or
        // this throws.
        webViewClient.pageFinished = true;

        // The requested URL itself becomes the referrer.
        webViewClient.setReferrer(aUrl);

        super.loadUrl(aUrl);
    }

    @Override
    public void goBack() {

        // The native history is updated before the WebView moves back.
        nativeHistory.onGoBack();

        super.goBack();
    }

    public int getNativeHistorySize() {
        return nativeHistory.size();
    }

    @Override
    public boolean canGoBack() {

        // Answers from nativeHistory alone, not from the WebView's own back list.
        return nativeHistory.canGoBack();
    }

	
    /**
     * Reloads what the view shows: a command source is re-run, otherwise the current page is
     * reloaded, or the source if nothing has loaded yet.
     */
    public final void refreshContent () {

        if (ValidationUtils.isValid(source)) {

            if (CommandUtils.isSgCommand(source)) {

                // The page cache is updated with the extracted command, while the controller
                // receives the full source; activity must be set.
                String _sgCommand = CommandUtils.extractCommand(source);

                activity.getPageCache().update( _sgCommand );

                activity.controllers.commandController.execute(this , source );
            } else {

                // e.g. after following a link from the source page, the linked page is reloaded,
                // not the source; "ABOUT:BLANK" in any case counts as no page.
                if (getUrl() != null && !getUrl().equalsIgnoreCase("about:blank")) { //already reached a page within the webView in addition to the initial loadUrl?
                    loadUrl(this.getUrl());
                } else {
                    loadUrl(source); // no page is active yet, load the source
                }
            }

        } else {
            Log.w(tag, "refreshActualContent / can not refresh page, sgCommand is not valid.");
        }        
    }

    /**
     * Margins are refreshed in both cases; true ends in eventCallHelper.onPageFinished, false
     * notifies the page listeners directly.
     */
    @Override
    public final void onLibDefinedChanged(boolean aIsLibDefined) {
        setLibIsDefined(aIsLibDefined);
        notifyMarginListener();
        if (aIsLibDefined) {
            setOnPageFinishedAsCalled();
        } else {
            notifyPageListeners();
        }
    }

    @Override
    public final void onHeightChanged(int aHeight) {
        setWebViewHeight(aHeight);
    }

    @Override
    public final void onWidthChanged(int aWidth) {
        setWebViewWidth(aWidth);
    }

    @Override
    public final void onBackgroundColorChanged(String aColor) {
        if(backgroundColorListener != null) backgroundColorListener.onBackgroundColorChanged(aColor);
    }

    public void onTitleChanged(String aTitle) {
        // nothing is done here, subclasses may override the method and receive the title
    }

    public void onScrollStateChanged(boolean aPageIsScrolling) {
        // nothing is done here, subclasses may override the method and receive the state
    }

    public JavascriptCallHelper getJavascriptCallHelper() {
        return javascriptCallHelper;
    }

    public EventCallHelper getEventCallHelper() {
        return eventCallHelper;
    }


    /**
     * Does nothing until setSgMainContentMarginListener has supplied a listener.
     */
    private void notifyMarginListener() {
        if(marginListener != null) marginListener.setWebViewMargins();
    }

    /**
     * Handles visibility changes of the webView. 
     * When regular, registers the layout listener, requests focus and sends the visibility event.
     * 
     * @param aValue visibility changes value
     */
    public void setVisibility(int aValue, boolean aIsRegular){

        if (aIsRegular) {
            
            ViewTreeObserver _observer = this.getViewTreeObserver();
            if (_observer != null && _observer.isAlive()) {
                // removed first, so that the listener is registered once however often this runs
                removeLayoutListener();
                _observer.addOnGlobalLayoutListener(layoutListener);
            }
            
            // Focus is requested on every regular call, including when hiding.
            this.requestFocus();
            
            // The page event is sent before super.setVisibility, so the page hears of the change
            // before the view applies it.
            if (aValue == View.VISIBLE) {
                eventCallHelper.onVisible(true, false);
            } else if (aValue == View.GONE || aValue == View.INVISIBLE) {
                eventCallHelper.onHidden(true, false);
            }
            
            super.setVisibility(aValue);
        } else {
            
            //just set visibility        
            super.setVisibility(aValue);
        }
    }
    
    /**
     * Sets the webView and parent height from the given value, converted with the device density.
     * 
     * @param aHeight
     */
    public void setWebViewHeight(int aHeight) {

        // Catches RuntimeException, so a view without layout params (NullPointerException) or a
        // parent that is not a ViewGroup (ClassCastException) is only logged.
        try {

            int _height = AppUtils.pxToDp(aHeight, density);

            if (_height >= 0) {

                // The height listener receives the raw value, while the layout params receive the
                // converted one.
                if(heightListener != null) heightListener.onHeightReceived(aHeight);

                notifyMarginListener();
                // Unlike setWebViewWidth there is no unchanged check, so each call re-notifies
                // both listeners and requests layout.
                height = _height;

                getLayoutParams().height = height;
                requestLayout();

                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    android.view.ViewGroup.LayoutParams _params = parent.getLayoutParams();
                    // The parent takes the same height, so it wraps exactly around this view.
                    _params.height = height;
                    parent.requestLayout();
                }

            } else {
                Log.w(tag, "newHeight is invalid < 0");
            }

        } catch (RuntimeException ex) {

            ex.printStackTrace();
            Log.w(tag, "error setting new webView height: " + ex.getMessage());
        } 
    }

    /**
     * Sets the webView and parent width from the given value, converted with the device density.
     * Does nothing if the width is unchanged.
     *
     * @param aWidth
     */
    public void setWebViewWidth(int aWidth) {

        try {
	        
            int _width = AppUtils.pxToDp(aWidth, density); // dps

	        if (_width >= 0) {

                // Equal widths return early, so repeated reports cause no relayout.
                if (_width != width) {

                    width = _width;
                    getLayoutParams().width = width;
                    requestLayout();

                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        android.view.ViewGroup.LayoutParams _params = parent.getLayoutParams();
                        _params.width = width;
                        parent.requestLayout();
                    }
                }

	        } else {
	            Log.w(tag, "newWidth is invalid < 0");
	        }

        } catch (RuntimeException ex) {

            ex.printStackTrace();
            Log.w(tag, "error setting new webView width: " + ex.getMessage());
        } 
    }

    @Deprecated
    public void setViewProperties(Map<String,Object> aProps) {

        // Only "backgroundMenuWidth" is acted on; its value must be a Double, otherwise the cast
        // throws ClassCastException, which is not caught here.
        for (String _key : aProps.keySet()) {
        	if (_key.equals("backgroundMenuWidth")) {
                Double _width = (Double)aProps.get(_key);
                // intValue truncates, e.g. 250.7 becomes 250 before conversion.
                setWebViewWidth(_width.intValue());

                // The platform's status bar dimension; identifier 0 means it is absent, and the
                // height then falls back to 0.
                int _resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                float _statusBarHeight = _resourceId > 0 ? getResources().getDimensionPixelSize(_resourceId) :0;
                int _statusBarDpHeight = AppUtils.pxToDp(_statusBarHeight, density);

                // set the top margin of the webView content to the status bar height
                eventCallHelper.setContentMargins(0, _statusBarDpHeight, 0, 0);
            }
        }
    }

    public void setOnPageFinishedAsCalled() {
        eventCallHelper.onPageFinished();
    }

    /**
     * The page reports that it has loaded (onload command): its library is defined, its queued
     * events are delivered and the page listeners are told.
     */
    public void resetContent() {
        // Order: the library flag is set, then the page-finished call runs, then the page
        // listeners are told; unlike onLibDefinedChanged(true), margins are not refreshed here.
        setLibIsDefined(true);
        setOnPageFinishedAsCalled();
        notifyPageListeners();
    }

    /**
     * Loads the given page into this webView (replacePage): a page name from the page cache,
     * anything else as a URL.
     */
    public void performCall(String aSrc, String aTitle, String aPreviewSrc, JSONObject aPreviewParams, JSONObject aParams, boolean aNonUserInteraction) {
        // The source is stored before loading, so refreshContent and getWebViewIdentifier already
        // see the new page.
        setSource(aSrc);
        MainViewController.loadSource(this, aSrc);
    }

    /**
     * Releases this webView and destroys it after a delay.
     */
    public final void deallocate() {

    	// The REMOVED event and the trash bin use AppRegistry's current activity, while the
    	// webView registry below uses this view's own activity field.
    	AppRegistry.notificationCenter.dispatch("sgResourceMonitor", new EntryEvent(this,ResourceType.REMOVED));
        AppRegistry.getCurrentActivity().controllers.trashbinController.add(this); // run trashbin controller in background

        /** remove this webView from the registered webViews too, since it is going to be destroyed, when deallocated*/
        activity.controllers.webViewManager.webViews.remove( Long.valueOf(this.getUniqueId()) );

        // remove any potentially running listeners
        clearPageListeners();
        // Listeners are dropped before destruction, so later dispatch and notify calls reach none.
        clearPageLoadListeners();

	    // remove layout listener if present
	    removeLayoutListener();

	    // Posted to the UI thread whichever thread calls deallocate; the timer below starts
	    // without waiting for it.
	    activity.runOnUiThread(new DestroyRunnable(this));

	    // create and start delayed destruction timer
	    new DestroyTimer(this, DestroyTimer.DESTROY_TIMEOUT, DestroyTimer.DESTROY_INTERVAL).start();
    }

    /**
     * Passes the three known layer types through with a null Paint; any other value, e.g. 5, is
     * only logged.
     */
    public void setLayerType(int layerType) {
        switch (layerType) {
            case View.LAYER_TYPE_SOFTWARE:
                setLayerType(layerType, null);
                break;

            case View.LAYER_TYPE_HARDWARE:
                setLayerType(layerType, null);
                break;


            case View.LAYER_TYPE_NONE:
                setLayerType(layerType, null);
                break;

            default:
                Log.w(tag, "setLayerType() for sgWebView with id: '" + getUniqueId() + "' is not given...");
                break;
        }
    }

    /**
     * Resets to LAYER_TYPE_NONE through the one-argument overload.
     */
    public void setLayerType() {

        setLayerType(View.LAYER_TYPE_NONE);
    }
    
    public void setCanvasHeight(int aHeight) {

        canvasHeight = aHeight;
        canvasHeightSet = true;
    }

    /**
     * translates the canvas by the canvas height, once it was set
     */
    @Override
    public void draw(Canvas canvas) {

        if(canvasHeightSet){
            // Positive y shifts drawing down, e.g. a canvas height of 100 draws all content 100 px
            // lower; a negative value moves it up.
            canvas.translate( 0, canvasHeight );
        }
        super.draw(canvas);
    }

    public String getSource() {
        return source;
    }

    /**
     * Called with navigation bar settings; the base class ignores them.
     */
    public void setNavigationBarParams(String aSgCommand, JSONObject aProperties) {
        // subclasses may override
    }

    public void handleNavigationCommand(String aSgType, String aNavigationStackTarget, String aSgUrl, JSONObject aJsonImageObject, JSONObject aJsonParams, boolean aIsCached) {
        // subclasses may override
    }

    /**
     * @param aClosable
     */
    public void setCloseViewListener(CloseViewListener aClosable) {
        closeViewListener = aClosable;
    }
}
