/*
 * A lifecycle callback registered with the application while an activity is relaunched. Every
 * callback method is empty, so the only state it carries is the token field. Outside code sets and
 * reads that field.
 */
package app.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Registered while an activity is relaunched; holds the token of the activity being recreated. */
class RecreateWatcher(val activity: Activity) : Application.ActivityLifecycleCallbacks {
    /**
     * Starts as null, and none of this class's callbacks ever reads or changes it.
     */
    var currentlyRecreatingToken: Any? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
