/*
 * Runs a PlacementInteractor handler on the stored MethodStreamCallback when executed, so that
 * call can be handed on as a plain Runnable.
 */
package app.dispatch2;

import co.ab180.airbridge.flutter.architecture.MethodStreamCallback;
import co.ab180.airbridge.flutter.module.PlacementInteractor;

public final class PlacementTask implements Runnable {
    public final MethodStreamCallback callback;
    public final int caseIndex;

    public PlacementTask(MethodStreamCallback methodStreamCallback, int i) {
        this.caseIndex = i;
        this.callback = methodStreamCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Index 0 calls m; any other index calls n.
        switch (this.caseIndex) {
            case 0:
                PlacementInteractor.m(this.callback);
                return;
            default:
                PlacementInteractor.n(this.callback);
                return;
        }
    }
}
