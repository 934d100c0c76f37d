// Stand-in for the crash-reporting SDK's PriorityThreadPoolExecutor (io.a.a.a.a.c.w): runs each task at once on the calling thread.
package io.a.a.a.a.c;

import java.util.concurrent.Executor;

public class w implements Executor {

    public static w a() {
        return new w();
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
