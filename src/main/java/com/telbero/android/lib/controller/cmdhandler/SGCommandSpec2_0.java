package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Map;

/**
 * The spec of a command that checks its parameters itself; the rules may depend on whether a web
 * view sent the command.
 */
public abstract class SGCommandSpec2_0 {

    /** The name of the command. */
    public final String command;

    /**
     * command is kept as given. validate gets an empty map when a command carries no parameters,
     * and a null web view for server commands.
     */
    public SGCommandSpec2_0(String command) {
        this.command = command;
    }

    /**
     * @return true when the command may run with these parameters
     */
    public abstract boolean validate(SGWebView webView, Map<String, Object> parameterMap);
}
