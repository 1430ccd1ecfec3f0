/*
 * Adapts several kinds of target to the Executor interface. A target can be a MainHandler posting
 * to a looper, a task queue reached through a TaskHost, an ExecutorService, or a Handler held
 * inside another object. The single-argument and no-argument constructors set the target and
 * caseIndex together. The general constructor leaves that pairing to the caller, and a target that
 * does not match its case fails with ClassCastException inside execute.
 */
package app.executor;

import tasks.TaskHost;
import tasks.TaskQueue;
import tasks.TaskQueueHolder;

import handler.MainHandler;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class HandlerExecutor implements Executor {
    // Selects the kind of target and how execute() hands the runnable to it.
    public final int caseIndex;
    public final Object target;

    public HandlerExecutor(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    public HandlerExecutor(Looper looper) {
        this.caseIndex = 0;
        this.target = new MainHandler(looper, 2);
    }

    public HandlerExecutor() {
        this.caseIndex = 2;
        this.target = new MainHandler(Looper.getMainLooper());
    }

    /**
     * requireNonNull makes a null host fail here at construction rather than later inside execute.
     */
    public HandlerExecutor(TaskHost taskHost) {
        this.caseIndex = 1;
        this.target = Objects.requireNonNull(taskHost);
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.caseIndex) {
            case 0:
                ((MainHandler) this.target).post(runnable);
                return;
            case 1:
                TaskQueue taskQueue = ((TaskQueueHolder) ((TaskHost) this.target).queueHolder).taskQueue;
                TaskQueueHolder.checkReady(taskQueue);
                taskQueue.enqueue(runnable);
                return;
            case 2:
                ((MainHandler) this.target).post(runnable);
                return;
            case 3:
                // Wrapping in mode 1 means an exception thrown by the runnable is logged instead
                // of escaping into the pool's thread.
                PriorityRunnable priorityRunnable = new PriorityRunnable(runnable, 1);
                ((ExecutorService) this.target).execute(priorityRunnable);
                return;
            case 4:
                ((MainHandler) this.target).post(runnable);
                return;
            default:
                ((Handler) ((com.google.android.gms.internal.measurement.c_2) this.target).c).post(runnable);
                return;
        }
    }
}
