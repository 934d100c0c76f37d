// Stand-in for the crash-reporting SDK's PriorityThreadPoolExecutor: runs each task at once on the calling thread.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.Executor;

public class PriorityThreadPoolExecutor implements Executor {

    public static PriorityThreadPoolExecutor create() {
        return new PriorityThreadPoolExecutor();
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
