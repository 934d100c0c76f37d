package com.telbero.android.lib.controller.cmdhandler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.lib.util.CommandUtils;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Map;

/**
 * Runs the commands of a web view whose source is an sg command instead of a page.
 */
public final class CommandController {

    /**
     * The source is cut down to its command JSON, parsed into a map and always run by the newest
     * handler.
     */
    public void execute(SGWebView webView, String source) {
        Map<String, Object> collection = new Gson().fromJson(CommandUtils.extractCommand(source),
                new TypeToken<Map<String, Object>>() {
                }.getType());
        SGCommandHandler.getInstance().performCommandsFromCommandCollection(collection, webView);
    }
}
