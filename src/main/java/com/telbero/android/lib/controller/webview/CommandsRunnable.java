package com.telbero.android.lib.controller.webview;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerInterface;

import java.util.List;
import java.util.Map;

/**
 * Runs the commands of a page on the UI thread, with the page's web view as caller.
 */
final class CommandsRunnable implements Runnable {

    private final SGJavascriptInterface jsInterface;
    private final SGCommandHandlerInterface handler;
    private final List commands;

    /**
     * The web view is not taken here: jsInterface.sgWebView is read only when run() runs.
     */
    CommandsRunnable(SGJavascriptInterface jsInterface, SGCommandHandlerInterface handler, List commands) {
        this.jsInterface = jsInterface;
        this.handler = handler;
        this.commands = commands;
    }

    @Override
    public final void run() {
        // The cast is unchecked and does not look at the elements, so the list must hold maps from
        // String to Object.
        handler.performCommands((List<Map<String, Object>>) commands, jsInterface.sgWebView);
    }
}
