/*
 * Defers delivery of a placement error. When run, it passes the stored Throwable and
 * MethodStreamCallback to a PlacementInteractor handler chosen by caseIndex. Both values are
 * captured at construction, so nothing needs to be passed in when the task runs.
 */
package app.dispatch2;

import co.ab180.airbridge.flutter.architecture.MethodStreamCallback;
import co.ab180.airbridge.flutter.module.PlacementInteractor;

public final class PlacementErrorTask implements Runnable {
    public final MethodStreamCallback callback;
    public final Throwable error;
    public final int caseIndex;

    public PlacementErrorTask(MethodStreamCallback methodStreamCallback, Throwable error, int i) {
        this.caseIndex = i;
        this.callback = methodStreamCallback;
        this.error = error;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Index 0 calls f and 1 calls a, while every other index calls k.
        switch (this.caseIndex) {
            case 0:
                PlacementInteractor.f(this.callback, this.error);
                return;
            case 1:
                PlacementInteractor.a(this.callback, this.error);
                return;
            default:
                PlacementInteractor.k(this.callback, this.error);
                return;
        }
    }
}
