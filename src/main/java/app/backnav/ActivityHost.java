/*
 * Gives outside code a static entry point into a private method, which stores this activity's
 * OnBackInvokedDispatcher in a BackDispatcher.
 */
package app.backnav;

import android.app.Activity;

/** An activity that hands its platform back-invocation dispatcher to a BackDispatcher (API 33+). */
public class ActivityHost extends Activity {
    public static void _access$addObserverForBackInvoker(ActivityHost host, BackDispatcher dispatcher) {
        host.addObserverForBackInvoker(dispatcher);
    }

    private void addObserverForBackInvoker(BackDispatcher dispatcher) {
        // getOnBackInvokedDispatcher exists only from API 33.
        dispatcher.setInvoker(getOnBackInvokedDispatcher());
    }
}
