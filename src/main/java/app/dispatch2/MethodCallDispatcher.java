/*
 * Maps a method-channel call, given as an argument Map and a MethodChannel.Result, to one static
 * interactor handler chosen by caseIndex, and returns whatever that handler returns. Index 0 goes
 * to EventInteractor, 1 and 2 to FetchInteractor, 3 through 19 to RegisterInteractor, and 20
 * through 28 to SwitchInteractor. Every other index goes to WebInterfaceInteractor.a.
 */
package app.dispatch2;

import co.ab180.airbridge.flutter.module.EventInteractor;
import co.ab180.airbridge.flutter.module.FetchInteractor;
import co.ab180.airbridge.flutter.module.RegisterInteractor;
import co.ab180.airbridge.flutter.module.SwitchInteractor;
import co.ab180.airbridge.flutter.module.WebInterfaceInteractor;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.jvm.functions.Function2;

public final class MethodCallDispatcher implements Function2 {
    /**
     * Fixed at construction and the only state; it alone decides the handler, so renumbering cases
     * sends calls to different interactors.
     */
    public final int caseIndex;

    public MethodCallDispatcher(int i) {
        this.caseIndex = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments are cast without checks: the first must be a Map and the second a
        // MethodChannel.Result, or invoke throws ClassCastException before any handler runs. A
        // null argument passes through unchanged.
        switch (this.caseIndex) {
            case 0:
                return EventInteractor.a((Map) obj, (MethodChannel.Result) obj2);
            case 1:
                return FetchInteractor.c((Map) obj, (MethodChannel.Result) obj2);
            case 2:
                return FetchInteractor.a((Map) obj, (MethodChannel.Result) obj2);
            case 3:
                // Seventeen consecutive indices, 3 to 19, reach RegisterInteractor, and the
                // handler letters do not follow index order, so look up each case rather than
                // counting.
                return RegisterInteractor.j((Map) obj, (MethodChannel.Result) obj2);
            case 4:
                return RegisterInteractor.q((Map) obj, (MethodChannel.Result) obj2);
            case 5:
                return RegisterInteractor.o((Map) obj, (MethodChannel.Result) obj2);
            case 6:
                return RegisterInteractor.e((Map) obj, (MethodChannel.Result) obj2);
            case 7:
                return RegisterInteractor.p((Map) obj, (MethodChannel.Result) obj2);
            case 8:
                return RegisterInteractor.g((Map) obj, (MethodChannel.Result) obj2);
            case 9:
                return RegisterInteractor.n((Map) obj, (MethodChannel.Result) obj2);
            case 10:
                return RegisterInteractor.k((Map) obj, (MethodChannel.Result) obj2);
            case 11:
                return RegisterInteractor.b((Map) obj, (MethodChannel.Result) obj2);
            case 12:
                return RegisterInteractor.c((Map) obj, (MethodChannel.Result) obj2);
            case 13:
                return RegisterInteractor.d((Map) obj, (MethodChannel.Result) obj2);
            case 14:
                return RegisterInteractor.l((Map) obj, (MethodChannel.Result) obj2);
            case 15:
                return RegisterInteractor.m((Map) obj, (MethodChannel.Result) obj2);
            case 16:
                return RegisterInteractor.i((Map) obj, (MethodChannel.Result) obj2);
            case 17:
                return RegisterInteractor.a((Map) obj, (MethodChannel.Result) obj2);
            case 18:
                return RegisterInteractor.f((Map) obj, (MethodChannel.Result) obj2);
            case 19:
                return RegisterInteractor.h((Map) obj, (MethodChannel.Result) obj2);
            case 20:
                // Indices 20 to 28 reach SwitchInteractor, again in an order unrelated to the
                // handler letters.
                return SwitchInteractor.d((Map) obj, (MethodChannel.Result) obj2);
            case 21:
                return SwitchInteractor.h((Map) obj, (MethodChannel.Result) obj2);
            case 22:
                return SwitchInteractor.c((Map) obj, (MethodChannel.Result) obj2);
            case 23:
                return SwitchInteractor.f((Map) obj, (MethodChannel.Result) obj2);
            case 24:
                return SwitchInteractor.i((Map) obj, (MethodChannel.Result) obj2);
            case 25:
                return SwitchInteractor.e((Map) obj, (MethodChannel.Result) obj2);
            case 26:
                return SwitchInteractor.a((Map) obj, (MethodChannel.Result) obj2);
            case 27:
                return SwitchInteractor.b((Map) obj, (MethodChannel.Result) obj2);
            case 28:
                return SwitchInteractor.g((Map) obj, (MethodChannel.Result) obj2);
            // Negative indices and anything above 28 also land here, so an unexpected index
            // reaches WebInterfaceInteractor.a instead of failing.
            default:
                return WebInterfaceInteractor.a((Map) obj, (MethodChannel.Result) obj2);
        }
    }
}
