/*
 * Lets an intent handler drop the wakeful mark once the intent has been handled.
 */
package events

import android.content.Intent

/** Finishes intents that were started wakefully (FCM WakeLockHolder). */
object IntentHelper {
    const val WAKEFUL = "com.google.firebase.iid.WakeLockHolder.wakefulintent"

    /** Clears the intent's wakeful mark, so it no longer holds the device awake. */
    @JvmStatic
    fun process(intent: Intent) {
        // Only an intent already marked wakeful is changed; other intents keep their extras as
        // they were.
        if (intent.getBooleanExtra(WAKEFUL, false)) intent.putExtra(WAKEFUL, false)
    }
}
