/*
 * Routes a fetch outcome to FetchInteractor together with the stored MethodStreamCallback, so one
 * object can serve as either a success or a failure listener. caseIndex picks the handler: cases 0
 * and 2 expect a String result, while case 1 and every other index expect a Throwable.
 */
package app.dispatch2;

import co.ab180.airbridge.common.OnFailure;
import co.ab180.airbridge.common.OnSuccess;
import co.ab180.airbridge.flutter.architecture.MethodStreamCallback;
import co.ab180.airbridge.flutter.module.FetchInteractor;

public final class FetchCallback implements OnSuccess, OnFailure {
    public final int caseIndex;
    public final MethodStreamCallback callback;

    public FetchCallback(MethodStreamCallback methodStreamCallback, int i) {
        this.caseIndex = i;
        this.callback = methodStreamCallback;
    }

    @Override
    public final void invoke(Object obj) {
        // A value of the wrong type for the chosen case fails with ClassCastException.
        switch (this.caseIndex) {
            case 0:
                FetchInteractor.b(this.callback, (String) obj);
                return;
            case 1:
                FetchInteractor.d(this.callback, (Throwable) obj);
                return;
            case 2:
                FetchInteractor.e(this.callback, (String) obj);
                return;
            default:
                FetchInteractor.f(this.callback, (Throwable) obj);
                return;
        }
    }
}
