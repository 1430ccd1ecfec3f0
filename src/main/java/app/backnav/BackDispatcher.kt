/*
 * Holds the back-invocation dispatcher once an ActivityHost sets it; it is null until then.
 */
package app.backnav

import android.window.OnBackInvokedDispatcher

class BackDispatcher {
    var invoker: OnBackInvokedDispatcher? = null
}
