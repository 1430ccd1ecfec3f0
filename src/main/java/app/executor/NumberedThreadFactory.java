/*
 * Creates threads from the platform default factory, each running its task through a
 * PriorityRunnable that resets the thread's priority. Each thread is named GAC_Executor followed
 * by a bracketed sequence number.
 */
package app.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NumberedThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final AtomicInteger threadCount = new AtomicInteger();
    public final String threadName;

    public NumberedThreadFactory() {
        this.threadName = "GAC_Executor";
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        // getAndIncrement gives concurrent callers distinct numbers starting at 0, so threads are
        // named GAC_Executor[0], GAC_Executor[1] and so on.
        int andIncrement = this.threadCount.getAndIncrement();
        StringBuilder sb = new StringBuilder();
        sb.append(this.threadName);
        sb.append("[" + andIncrement + "]");
        newThread.setName(sb.toString());
        return newThread;
    }
}
