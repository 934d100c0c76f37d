package com.telbero.android.lib.model;

import java.util.List;
import java.util.Map;

/**
 * A button of an alert layer: its title and the commands that pressing it runs.
 */
public class AlertButton {

    public final String title;

    public final List<Map<String, Object>> cmds;

    /**
     * @param button the button as the page sends it, e.g. {"title": "OK", "cmds": [...]}
     */
    public AlertButton(Map button) {
        this.title = (String) button.get("title");
        // A missing key leaves the title or cmds null; the list elements are not checked here.
        this.cmds = (List<Map<String, Object>>) button.get("cmds");
    }
}
