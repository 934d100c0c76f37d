package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.lib.view.custom.SGWebView;

import java.util.List;
import java.util.Map;

/**
 * Runs command lists for the calling web view, which is null for commands from the server.
 */
public interface SGCommandHandlerInterface {

    void performCommands(List<Map<String, Object>> commands, SGWebView webView);

    /**
     * collection holds the command list under "cmds", as the handler reads it.
     */
    void performCommandsFromCommandCollection(Map collection, SGWebView webView);
}
