/*
 * Carries what a finished activity returns, its result code and optional intent, and the interface
 * through which a caller receives such a result.
 */
package activityresult

import android.content.Intent

/** What a finished activity hands back: its result code and optional data. */
class ActivityResult(val resultCode: Int, val data: Intent?)

/** Told the result of an activity that was started for one. */
interface ResultListener {
    fun onActivityResult(result: Any)
}
