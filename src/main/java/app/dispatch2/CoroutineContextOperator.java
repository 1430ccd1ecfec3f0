/*
 * Packs several two-argument operations behind one Function2, with caseIndex, fixed at
 * construction, choosing the one invoke runs. Most cases take an accumulator and a coroutine
 * context element, the shape of a fold step. Those cases merge an element into a context, count or
 * pick ContextElementKey elements, or join elements into a comma-separated string. Case 0 forwards
 * a method-channel call to WebInterfaceInteractor. Case 1 copies a Boolean, case 4 adds one to an
 * Integer, and case 7 returns its first argument cast to ContextHolder.
 */
package app.dispatch2;

import coroutine.ContextElementKey;

import co.ab180.airbridge.flutter.module.WebInterfaceInteractor;

import threadcontext.ContextHolder;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class CoroutineContextOperator implements Function2 {
    public final int caseIndex;

    public CoroutineContextOperator(int i) {
        this.caseIndex = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ContextElementKey contextElementKey = null;
        int i = 1;
        // Indices outside 0 to 8 fall to the default branch, which merges exactly as cases 2 and 3
        // do. An argument of the wrong type for the chosen case fails with ClassCastException.
        switch (this.caseIndex) {
            case 0:
                return WebInterfaceInteractor.b((Map) obj, (MethodChannel.Result) obj2);
            case 1:
                return Boolean.valueOf(((Boolean) obj).booleanValue());
            case 2:
                CoroutineContext coroutineContext = (CoroutineContext) obj;
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                return coroutineContext.plus(element);
            case 3:
                CoroutineContext coroutineContext2 = (CoroutineContext) obj;
                CoroutineContext.Element element2 = (CoroutineContext.Element) obj2;
                return coroutineContext2.plus(element2);
            case 4:
                int intValue = ((Integer) obj).intValue();
                return Integer.valueOf(intValue + 1);
            case 5:
                Object element4 = (CoroutineContext.Element) obj2;
                if (element4 instanceof ContextElementKey) {
                    // Case 5 counts ContextElementKey elements, and a non-Integer accumulator
                    // counts as 1. With an accumulator of 2 and a key element the result is 3, and
                    // with a non-Integer accumulator the result is 2.
                    Integer count = obj instanceof Integer ? (Integer) obj : null;
                    if (count != null) {
                        i = count.intValue();
                    }
                    // An accumulator of 0 is not incremented, so the element itself is returned; a
                    // non-key element returns the accumulator unchanged.
                    if (!(i == 0)) {
                        return Integer.valueOf(i + 1);
                    }
                } else {
                    element4 = obj;
                }
                return element4;
            case 6:
                ContextElementKey contextElementKey2 = (ContextElementKey) obj;
                CoroutineContext.Element element5 = (CoroutineContext.Element) obj2;
                // Keeps the first ContextElementKey found: a non-null accumulator is returned as
                // is, otherwise the element is taken only if it is a key, else null.
                if (contextElementKey2 != null) {
                    return contextElementKey2;
                }
                if (element5 instanceof ContextElementKey) {
                    contextElementKey = (ContextElementKey) element5;
                }
                return contextElementKey;
            case 7:
                return (ContextHolder) obj;
            case 8:
                String str = (String) obj;
                CoroutineContext.Element element7 = (CoroutineContext.Element) obj2;
                // An empty accumulator yields just the element's text, so folding elements A then
                // B from "" gives "A" and then "A, B".
                return str.isEmpty() ? element7.toString() : str + ", " + element7;
            default:
                return ((CoroutineContext) obj).plus((CoroutineContext.Element) obj2);
        }
    }
}
