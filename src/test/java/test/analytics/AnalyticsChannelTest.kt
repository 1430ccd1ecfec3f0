/*
 * Drives the Firebase Analytics host API end to end: each test sends one Pigeon message through
 * the harness to the engine's messenger and then inspects the analytics client that the harness
 * reaches through FirebaseAnalytics. A void call that succeeds replies with a one-element list
 * holding null, and a failing call replies with an error list whose first elements are the code
 * and the message. JUnit creates a new instance for each test, so every test gets a freshly
 * started activity.
 */
package test.analytics

import android.os.Bundle
import app.analytics.AnalyticsEvent
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import test.analytics.AnalyticsHarness.client
import test.analytics.AnalyticsHarness.send

@RunWith(RobolectricTestRunner::class)
class AnalyticsChannelTest {
    private val app = AnalyticsHarness.start()
    /**
     * Expected reply of a host call that succeeds and returns nothing.
     */
    private val ok = listOf(null)

    @Test
    fun logEventPassesNameAndParameters() {
        val params = mapOf("value" to 3, "items" to listOf(mapOf("id" to "a")))
        assertEquals(ok, send(app, "logEvent", mapOf("eventName" to "buy", "parameters" to params)))
        val (name, bundle) = client(app).events.single()
        assertEquals("buy", name)
        // An Int parameter is stored in the bundle as a Long, and maps nested inside a list become
        // Bundle parcelables.
        assertEquals(3L, bundle!!.getLong("value"))
        assertEquals("a", bundle.getParcelableArrayList("items", Bundle::class.java)!![0].getString("id"))
    }

    @Test
    fun logEventFailuresAnswerTheErrorList() {
        // A missing event name answers an error list whose first element is the plugin's error
        // code.
        val noName = send(app, "logEvent", mapOf("parameters" to null)) as List<*>
        assertEquals("firebase_analytics", noName[0])
        // A Float parameter value is rejected with an "Unsupported value type" message, and
        // neither failed call logs an event.
        val badValue = send(app, "logEvent", mapOf("eventName" to "x", "parameters" to mapOf("f" to 1.5f))) as List<*>
        assertTrue((badValue[1] as String).startsWith("Unsupported value type"))
        assertTrue(client(app).events.isEmpty())
    }

    @Test
    fun setUserId() {
        assertEquals(ok, send(app, "setUserId", "u1"))
        assertEquals("u1", client(app).userId)
    }

    @Test
    fun setUserProperty() {
        assertEquals(ok, send(app, "setUserProperty", "tier", "gold"))
        assertEquals("gold", client(app).userProperties["tier"])
    }

    @Test
    fun setAnalyticsCollectionEnabled() {
        assertEquals(ok, send(app, "setAnalyticsCollectionEnabled", false))
        assertFalse(client(app).collectionEnabled)
    }

    @Test
    fun setSessionTimeoutDuration() {
        // Both an Int and a Long reach the client as a Long, including 3,000,000,000, which is
        // beyond the Int range.
        assertEquals(ok, send(app, "setSessionTimeoutDuration", 1_800_000))
        assertEquals(1_800_000L, client(app).sessionTimeoutMillis)
        assertEquals(ok, send(app, "setSessionTimeoutDuration", 3_000_000_000L))
        assertEquals(3_000_000_000L, client(app).sessionTimeoutMillis)
    }

    @Test
    fun setDefaultEventParameters() {
        assertEquals(ok, send(app, "setDefaultEventParameters", mapOf("currency" to "KRW")))
        assertEquals("KRW", client(app).defaultEventParameters!!.getString("currency"))
    }

    @Test
    fun setConsentSkipsNullEntries() {
        // Null entries are left out of the consent map, true becomes GRANTED and false becomes
        // DENIED.
        val m = mapOf("adStorageConsentGranted" to true, "analyticsStorageConsentGranted" to false, "adUserDataConsentGranted" to null)
        assertEquals(ok, send(app, "setConsent", m))
        assertEquals(mapOf(ConsentType.AD_STORAGE to ConsentStatus.GRANTED, ConsentType.ANALYTICS_STORAGE to ConsentStatus.DENIED), client(app).consent)
    }

    @Test
    fun resetAnalyticsDataClearsTheUser() {
        send(app, "setUserId", "u1")
        assertEquals(ok, send(app, "resetAnalyticsData"))
        assertEquals(null, client(app).userId)
    }

    @Test
    fun gettersAnswerTheClientIds() {
        // The instance id reply stays the same across calls until resetAnalyticsData changes it.
        val id = send(app, "getAppInstanceId") as List<*>
        assertEquals(id, send(app, "getAppInstanceId"))
        send(app, "resetAnalyticsData")
        assertNotEquals(id, send(app, "getAppInstanceId"))
        // The session id is in seconds and is compared against the current clock with up to 60
        // seconds of difference allowed.
        val session = (send(app, "getSessionId") as List<*>).single() as Long
        assertTrue(abs(System.currentTimeMillis() / 1000 - session) < 60)
    }

    @Test
    fun initiateOnDeviceConversionMeasurementAnswersAtOnce() {
        var reply: Any? = null
        // The reply is checked right after send without a latch, so it must be given
        // synchronously.
        app.flutterEngine!!.dartExecutor.binaryMessenger.send(
            "dev.flutter.pigeon.firebase_analytics_platform_interface.FirebaseAnalyticsHostApi.initiateOnDeviceConversionMeasurement",
            listOf(mapOf("emailAddress" to "a@b.c"))
        ) { reply = it }
        assertEquals(listOf("unimplemented", "initiateOnDeviceConversionMeasurement is only available on iOS.", null), reply)
    }

    @Test
    fun analyticsEventEquality() {
        // AnalyticsEvent compares and hashes by both the name and the parameter map.
        val a = AnalyticsEvent("buy", mapOf("n" to 1))
        assertEquals(a, AnalyticsEvent("buy", mapOf("n" to 1)))
        assertEquals(a.hashCode(), AnalyticsEvent("buy", mapOf("n" to 1)).hashCode())
        assertNotEquals(a, AnalyticsEvent("buy", mapOf("n" to 2)))
    }
}
