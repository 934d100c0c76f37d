package com.telbero.android.lib.controller;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the background tasks that run for the main activity, so they end with it.
 */
@SuppressWarnings("deprecation")
public final class BackgroundTaskController {

    /**
     * Public, so owners add their own tasks; finished tasks stay listed until cancelAll.
     */
    public final List<AsyncTask<?, ?, ?>> tasks = new ArrayList<AsyncTask<?, ?, ?>>();

    /**
     * Cancels every task that has not finished yet, interrupting the running ones, and forgets
     * them all.
     */
    public void cancelAll() {

        for (AsyncTask<?, ?, ?> task : tasks) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                // true interrupts a running task's thread; a task not yet started never runs.
                task.cancel(true);
            }
        }
        tasks.clear();
    }
}
