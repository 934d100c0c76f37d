/*
 * JavaScript bridge object that receives command batches from page scripts, parses them from JSON
 * and hands them to the command handler matching the library version the page reports. Parsing
 * happens on the calling thread, while the commands run on the current activity's UI thread.
 */
package com.telbero.android.lib.controller.webview;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerInterface;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.lang.reflect.Type;
import java.util.List;

public class SGJavascriptInterface {
    SGWebView sgWebView;
    private String tag;

    public SGJavascriptInterface() {
        this.tag = getClass().getSimpleName();
    }

    public void setSgWebView(SGWebView sgWebView) {
        this.sgWebView = sgWebView;
    }

    /**
     * The WebView calls this on one of its own background threads rather than the UI thread, which
     * is why the commands are posted with runOnUiThread.
     */
    @JavascriptInterface
    public void dispatchCommandsStringForVersion(String asyncCallJson, String jsLibVersion) {
        Logger.info(this.tag, "Call commands on JS Bridge -> " + jsLibVersion + " cmds -> " + asyncCallJson);
        SGCommandHandlerInterface handler = SGCommandHandler.getInstanceForVersion(jsLibVersion);
        Type type = new CommandListToken().type;
        // Malformed JSON makes Gson throw here, before anything is posted.
        List asyncCallVOs = (List) new Gson().fromJson(asyncCallJson, type);
        AppRegistry.getCurrentActivity().runOnUiThread(new CommandsRunnable(this, handler, asyncCallVOs));
    }
}
