/*
 * Forwards a method-channel call, made of an argument Map and a MethodChannel.Result, to one of
 * three PlacementInteractor handlers. It passes along the interactor held since construction and
 * returns that handler's result.
 */
package app.dispatch2;

import co.ab180.airbridge.flutter.module.PlacementInteractor;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.jvm.functions.Function2;

public final class PlacementDispatcher implements Function2 {
    public final PlacementInteractor interactor;
    public final int caseIndex;

    public PlacementDispatcher(PlacementInteractor placementInteractor, int i) {
        this.caseIndex = i;
        this.interactor = placementInteractor;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Index 0 calls j and 1 calls b, while any other index, negative ones included, calls e.
        switch (this.caseIndex) {
            case 0:
                return PlacementInteractor.j(this.interactor, (Map) obj, (MethodChannel.Result) obj2);
            case 1:
                return PlacementInteractor.b(this.interactor, (Map) obj, (MethodChannel.Result) obj2);
            default:
                return PlacementInteractor.e(this.interactor, (Map) obj, (MethodChannel.Result) obj2);
        }
    }
}
