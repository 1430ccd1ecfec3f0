/*
 * Serves as a success or failure listener for placement requests and forwards each outcome to a
 * static PlacementInteractor handler. It passes along the interactor instance and the
 * MethodStreamCallback stored at construction. caseIndex decides both the handler and the type of
 * value it expects.
 */
package app.dispatch2;

import co.ab180.airbridge.common.AirbridgeTrackingLink;
import co.ab180.airbridge.common.OnFailure;
import co.ab180.airbridge.common.OnSuccess;
import co.ab180.airbridge.flutter.architecture.MethodStreamCallback;
import co.ab180.airbridge.flutter.module.PlacementInteractor;

import kotlin.Unit;

public final class PlacementCallback implements OnFailure, OnSuccess {
    public final PlacementInteractor interactor;
    public final int caseIndex;
    public final MethodStreamCallback callback;

    public PlacementCallback(PlacementInteractor placementInteractor, MethodStreamCallback methodStreamCallback, int i) {
        this.caseIndex = i;
        this.interactor = placementInteractor;
        this.callback = methodStreamCallback;
    }

    @Override
    public final void invoke(Object obj) {
        // Cases 0, 2 and 4 receive a Throwable, case 3 receives a tracking link, and case 1 and
        // every other index receive Unit. A mismatched value fails with ClassCastException.
        switch (this.caseIndex) {
            case 0:
                PlacementInteractor.c(this.interactor, this.callback, (Throwable) obj);
                return;
            case 1:
                PlacementInteractor.h(this.interactor, this.callback, (Unit) obj);
                return;
            case 2:
                PlacementInteractor.g(this.interactor, this.callback, (Throwable) obj);
                return;
            case 3:
                PlacementInteractor.p(this.interactor, this.callback, (AirbridgeTrackingLink) obj);
                return;
            case 4:
                PlacementInteractor.o(this.interactor, this.callback, (Throwable) obj);
                return;
            default:
                PlacementInteractor.i(this.interactor, this.callback, (Unit) obj);
                return;
        }
    }
}
