package com.telbero.android.lib.view;

import android.os.CountDownTimer;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.List;
import java.util.Map;

/**
 * One-shot timer that performs a command list for a web view when the countdown ends
 * (performCommandsAfterDelay); nothing runs once the activity is finishing.
 */
final class DelayedCommandTimer extends CountDownTimer {

    private final SGActivityAbstract activity;

    private final List<Map<String, Object>> commands;

    private final SGWebView webView;

    DelayedCommandTimer(SGActivityAbstract activity, long millisInFuture, long countDownInterval,
                        List<Map<String, Object>> commands, SGWebView webView) {
        // CountDownTimer delivers onFinish on the Looper of the thread that creates it.
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.commands = commands;
        this.webView = webView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The countdown may end after the activity began finishing; the commands are skipped then.
        if (!activity.isFinishing()) {
            SGCommandHandler.getInstance().performCommands(commands, webView);
        }
    }
}
