/*
 * Only logs the failure of a Dart call that nobody waits on, under a fixed plugin tag.
 */
package replies

import android.util.Log

/** Receives the failure of a call into Dart whose answer nobody waits for; it is only logged. */
class ReplyHandler(val kind: Int) {
    fun handle(error: Throwable) {
        // Always at error level, whatever the kind.
        Log.e(TAG, "Callback to Dart failed", error)
    }

    companion object {
        const val TAG = "InAppPurchasePlugin"
    }
}
