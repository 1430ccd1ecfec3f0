/*
 * A single test that shows one round trip: it sends setUserId, prints the reply and the stored
 * user id for whoever runs it, and then asserts both values.
 */
package test.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import io.klleon.almigo.MainActivity
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start: builds MainActivity, sends setUserId through its engine, prints the reply and the user id Analytics now holds. */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        val done = CountDownLatch(1)
        var reply: Any? = null
        messenger.send(
            "dev.flutter.pigeon.firebase_analytics_platform_interface.FirebaseAnalyticsHostApi.setUserId",
            listOf("user-42")
        ) { reply = it; done.countDown() }
        // The await result is not checked here; if no reply arrives in time, reply stays null and
        // the assertion below fails instead.
        done.await(10, TimeUnit.SECONDS)
        println("setUserId reply: $reply")
        val userId = FirebaseAnalytics.getInstance(activity).a.userId
        println("Firebase Analytics user id: $userId")
        // A void host call that succeeds replies with a list holding a single null.
        assertEquals(listOf(null), reply)
        assertEquals("user-42", userId)
    }
}
