/*
 * Robolectric tests for the jobs of the web views: the bridge and clients each view is built with,
 * and the page cache behind setPage and replacePage. They also cover preloading, the link schemes,
 * the resource cache behind sub-requests, cookies and page sizing. The main view comes from
 * WebViewTestBase, server replies by path come from answers, and await polls until a condition
 * holds wherever the work finishes asynchronously. Each test starts from a fresh app, so cache and
 * cookie state do not carry over between them.
 */
package com.telbero.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.webview.SGJavascriptInterface;
import com.telbero.android.lib.controller.webview.client.SGChromeClient;
import com.telbero.android.lib.controller.webview.client.SGWebViewClient;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.view.custom.SGWebView;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The jobs of the web views, each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest extends WebViewTestBase {

    @Test
    public void webViewsAreCreatedWithTheBridgeInTheOneRegistry() {
        // Each view gets the bridge interface under the name SGJavascriptBridge, together with the
        // app's own web view client and chrome client.
        assertTrue(shadowOf(main).getJavascriptInterface("SGJavascriptBridge") instanceof SGJavascriptInterface);
        assertTrue(client(main) instanceof SGWebViewClient);
        assertTrue(shadowOf(main).getWebChromeClient() instanceof SGChromeClient);
        // The activity's controllers and the registry share one web view manager.
        assertSame(AppRegistry.coreManager.webViewManager, activity.controllers.webViewManager);
        assertSame(main, activity.coreManager.webViewManager.getWebView(main.getUniqueId()));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, main.getSettings().getMixedContentMode());
    }

    @Test
    public void replacePageLoadsANamedPageFromThePageCache() {
        // setPage stores content and a base URL under a page id. replacePage with that id loads
        // the stored content with the stored base URL, and the view's source becomes the id
        // itself.
        send(main, "setPage", "{\"pageId\":\"home\",\"content\":\"<p>home</p>\",\"baseUrl\":\"" + apiUrl + "\",\"maxAge\":60000}");
        send(main, "replacePage", "{\"src\":\"home\"}");

        ShadowWebView.LoadDataWithBaseURL load = shadowOf(main).getLastLoadDataWithBaseURL();
        assertEquals("<p>home</p>", load.data);
        assertEquals(apiUrl, load.baseUrl);
        assertEquals("home", main.getSource());
    }

    @Test
    public void aPageMissingFromTheCacheIsFetchedAndDelivered() throws Exception {
        answers.put("/offers", "<p>offers</p>");
        // offers is not in the page cache, so it is fetched from the server path /offers and
        // loaded with the API URL plus the id as its base.
        send(main, "replacePage", "{\"src\":\"offers\"}");
        await(() -> shadowOf(main).getLastLoadDataWithBaseURL() != null);

        assertEquals("<p>offers</p>", shadowOf(main).getLastLoadDataWithBaseURL().data);
        assertEquals(apiUrl + "offers", shadowOf(main).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void preloadViewKeepsALoadedPreview() throws Exception {
        answers.put("/cart", "<p>cart</p>");
        send(main, "preloadView", "{\"src\":\"cart\"}");
        SGWebView preview = null;
        // The preview view is not returned by the command, so it is found by its type among all
        // views; if several match, the last one found is used.
        for (SGWebView view : AppRegistry.coreManager.webViewManager.webViews.values()) {
            if ("preview".equals(view.getWebViewType())) {
                preview = view;
            }
        }
        assertNotNull(preview);
        final SGWebView loading = preview;
        await(() -> shadowOf(loading).getLastLoadDataWithBaseURL() != null);

        assertEquals("<p>cart</p>", shadowOf(preview).getLastLoadDataWithBaseURL().data);
        // The preload controller keys the view by its full URL.
        assertSame(preview, activity.controllers.preloadController.getView(apiUrl + "cart"));
    }

    @Test
    public void linkSchemes() {
        SGWebViewClient client = (SGWebViewClient) client(main);
        // An sgcmd: link carries a JSON command list that runs in place, and returning true keeps
        // the web view from loading it.
        assertTrue(client.shouldOverrideUrlLoading(main, "sgcmd:{\"cmds\":[{\"c\":\"setPage\",\"p\":{\"pageId\":\"p\",\"content\":\"<b>p</b>\",\"baseUrl\":\"" + apiUrl + "\",\"maxAge\":60000}}]}"));
        assertEquals("<b>p</b>", activity.controllers.cacheService.getPage("p").data);

        // An sgapi: link opens a new view with that link as its source, and idle lets the opening
        // finish.
        assertTrue(client.shouldOverrideUrlLoading(main, "sgapi://detail"));
        idle();
        boolean opened = false;
        for (SGWebView view : AppRegistry.coreManager.webViewManager.webViews.values()) {
            opened |= "sgapi://detail".equals(view.getSource());
        }
        assertTrue(opened);

        // a link with a lone percent sign is no command and is left to the web view
        assertFalse(client.shouldOverrideUrlLoading(main, apiUrl + "sale?off=50%"));

        // A mailto: link goes out as a SENDTO intent.
        assertTrue(client.shouldOverrideUrlLoading(main, "mailto:a@example.com"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

        // the call permission is asked first; the number is dialled once it is granted
        assertTrue(client.shouldOverrideUrlLoading(main, "tel:123"));
        // The permission request is the only started activity, so no call is made before the
        // grant.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant arrives under request code 3, and the number from the link is then called.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:123"), call.getData());
    }

    @Test
    public void subResourcesAreServedFromTheResourceCache() throws Exception {
        String url = apiUrl + "style.css";
        // Seeds the resource cache with a CSS body and a one-entry header map for this URL.
        AppRegistry.cacheStore.putEntry(url, new CacheEntry("text/css", "utf-8", "{\"X-Cached\":\"1\"}", 200, "OK",
                "b{}".getBytes(StandardCharsets.UTF_8), 60000));
        send(main, "setPage", "{\"pageId\":\"home\",\"content\":\"<p>home</p>\",\"baseUrl\":\"" + apiUrl + "\",\"maxAge\":60000}");
        send(main, "replacePage", "{\"src\":\"home\"}");

        // With a page loaded, a request for the cached URL is answered from the cache with its
        // headers. An uncached URL gives null, leaving the request to the web view.
        WebResourceResponse response = client(main).shouldInterceptRequest(main, request(url));
        assertEquals("text/css", response.getMimeType());
        assertEquals("1", response.getResponseHeaders().get("X-Cached"));
        assertEquals("b{}", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertNull(client(main).shouldInterceptRequest(main, request(apiUrl + "other.css")));
    }

    @Test
    public void storedCookiesAreHandedToTheWebViewOnPageStart() {
        HttpUrl url = HttpUrl.get(apiUrl);
        // A cookie saved for the API URL is copied into the web view's cookie manager when a page
        // starts, and is read back under the host 127.0.0.1.
        AppRegistry.inputController.cookieStore.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "sid=42")));
        client(main).onPageStarted(main, apiUrl, null);

        assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").contains("sid=42"));
    }

    @Test
    public void theViewTakesTheSizeThePageReports() {
        // The height and width in the finish info set the view's layout size.
        finishPage(main, "{\"height\":480,\"width\":320}");
        assertEquals(480, main.getLayoutParams().height);
        assertEquals(320, main.getLayoutParams().width);

        // pageSizeDidChange asks the page again
        send(main, "pageSizeDidChange", "{}");
        // pageSizeDidChange evaluates getPageSize in the page with null as its argument. The value
        // the callback receives then drives the sizing again.
        assertEquals(ENTRY + "(\"getPageSize\",null);", lastScript(main));
        shadowOf(main).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"height\":900,\"width\":320}");
        assertEquals(900, main.getLayoutParams().height);
        // The parent's height is set to the same value as the view's.
        assertEquals(900, ((android.view.View) main.getParent()).getLayoutParams().height);
    }

    /**
     * A minimal GET sub-resource request with no headers, which is all shouldInterceptRequest
     * reads here.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
