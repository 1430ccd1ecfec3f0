/*
 * Creates threads from the platform default factory and gives each one a fixed name. Each thread
 * runs its task through a PriorityRunnable that first resets the thread's priority.
 */
package app.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String threadName;

    public NamedThreadFactory(String str) {
        this.threadName = str;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        // The name is not numbered, so every thread from one factory shares it.
        newThread.setName(this.threadName);
        return newThread;
    }
}
