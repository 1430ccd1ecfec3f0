/*
 * Wraps a Runnable with behaviour picked by caseIndex. Mode 0 sets the running thread to default
 * priority before the task, and mode 1 logs and swallows exceptions from the task. Any other mode
 * just runs it.
 */
package app.executor;

import logging.Logger2;

public final class PriorityRunnable implements Runnable {
    public final int caseIndex;
    public final Runnable task;

    public PriorityRunnable(Runnable runnable, int i) {
        this.caseIndex = i;
        this.task = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                // Priority 0 is the Android default, applied to the thread executing run, not the
                // one that built the wrapper.
                android.os.Process.setThreadPriority(0);
                this.task.run();
                return;
            case 1:
                try {
                    this.task.run();
                    return;
                } catch (Exception e) {
                    Logger2.error("Executor", "Background execution failure.", e);
                    return;
                }
            default:
                this.task.run();
                return;
        }
    }

    @Override
    public String toString() {
        // Only mode 2 reports the wrapped task's own text.
        if (this.caseIndex != 2) {
            return super.toString();
        }
        return this.task.toString();
    }
}
