/*
 * start, send and client work together: start builds and sets up the activity, send posts a
 * message to that activity's engine, and client reads the state the call left behind.
 */
package test.analytics

import com.google.android.gms.internal.measurement.p0_2
import com.google.firebase.analytics.FirebaseAnalytics
import io.klleon.almigo.MainActivity
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

/** Starts MainActivity and talks to the analytics host API through its engine's messenger. */
object AnalyticsHarness {
    /**
     * Joined with the method name to form the Pigeon channel, so "setUserId" is sent on PREFIX +
     * "setUserId".
     */
    private const val PREFIX = "dev.flutter.pigeon.firebase_analytics_platform_interface.FirebaseAnalyticsHostApi."

    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Reads field a of the FirebaseAnalytics instance, which the tests use to inspect the recorded
     * state.
     */
    fun client(activity: MainActivity): p0_2 = FirebaseAnalytics.getInstance(activity).a

    /** Sends [args] as the message list and waits for the reply the worker thread gives. */
    fun send(activity: MainActivity, method: String, vararg args: Any?): Any? {
        val done = CountDownLatch(1)
        var answer: Any? = null
        // The vararg becomes the message list: send(app, "setUserProperty", "tier", "gold") sends
        // a two-element list, and no arguments send an empty list.
        activity.flutterEngine!!.dartExecutor.binaryMessenger.send(PREFIX + method, args.toList()) {
            answer = it
            done.countDown()
        }
        // Fails with the method name if no reply comes within 10 seconds; answer is read only
        // after the latch, so the callback's write happens before the read.
        assertTrue("no reply to $method", done.await(10, TimeUnit.SECONDS))
        return answer
    }
}
