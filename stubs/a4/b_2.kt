// Stand-in for an androidx.core R8 lambda class (ActivityRecreator's posted steps).
package a4

import android.app.Application
import app.activity.RecreateWatcher

class b_2(val kind: Int, val a: Any?, val b: Any?) : Runnable {
    override fun run() {
        if (kind == 1) {
            (a as RecreateWatcher).currentlyRecreatingToken = b
        } else {
            (a as Application).unregisterActivityLifecycleCallbacks(b as Application.ActivityLifecycleCallbacks)
        }
    }
}
