/*
 * Runnables that each make one Firebase Analytics call on the plugin's instance and then complete
 * a TaskSource. setResult is called on success and setException on any Exception, so the task is
 * finished either way. The kind chosen at construction selects the call, and the getters pass
 * their value through l2_2.a before setting it.
 */
package app.analytics

import com.google.android.gms.internal.measurement.l2_2
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType
import tasks.TaskSource

/** Kind 1 reads the app instance id, kind 0 the session id; the 2-argument form resets analytics data. */
class PluginTask(val source: TaskSource, val plugin: AnalyticsPlugin, val kind: Int) : Runnable {
    /**
     * This constructor fixes kind 2, which falls to the else branch and resets the analytics data.
     */
    constructor(plugin: AnalyticsPlugin, source: TaskSource) : this(source, plugin, 2)

    override fun run() {
        try {
            // analytics is read inside the try, so an unset lateinit property fails the task
            // instead of escaping.
            val analytics = plugin.analytics
            when (kind) {
                0 -> source.setResult(l2_2.a(analytics.sessionId))
                1 -> source.setResult(l2_2.a(analytics.appInstanceId))
                else -> {
                    analytics.resetAnalyticsData()
                    // A reset produces no value, so the task completes with null.
                    source.setResult(null)
                }
            }
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}

/** Kind 2 logs an event, kind 1 sets consent; the 3-argument form sets the default event parameters. */
class MapTask(val map: Map<String, Any?>?, val plugin: AnalyticsPlugin, val source: TaskSource, val kind: Int) : Runnable {
    /**
     * This constructor fixes kind 0, which falls to the else branch: the map, possibly null,
     * becomes the default event parameters.
     */
    constructor(plugin: AnalyticsPlugin, map: Map<String, Any?>?, source: TaskSource) : this(map, plugin, source, 0)

    override fun run() {
        try {
            val analytics = plugin.analytics
            val m = map
            when (kind) {
                2 -> {
                    // A null map throws NullPointerException, and a missing eventName throws
                    // IllegalArgumentException. Both are caught below and fail the task.
                    val name = requireNotNull(m!!["eventName"]) { "eventName is missing" } as String
                    @Suppress("UNCHECKED_CAST")
                    analytics.logEvent(name, plugin.createBundleFromMap(m["parameters"] as Map<String, Any?>?))
                }
                1 -> {
                    val consent = HashMap<ConsentType, ConsentStatus>()
                    for ((key, type) in CONSENT_KEYS) {
                        // Absent keys are skipped, so consent types the caller did not send are
                        // left out. For example, sending only adStorageConsentGranted set to false
                        // gives AD_STORAGE mapped to DENIED.
                        val granted = m!![key] as Boolean? ?: continue
                        consent[type] = if (granted) ConsentStatus.GRANTED else ConsentStatus.DENIED
                    }
                    analytics.setConsent(consent)
                }
                else -> analytics.setDefaultEventParameters(plugin.createBundleFromMap(m))
            }
            // Reached only when none of the calls above threw.
            source.setResult(null)
        } catch (e: Exception) {
            source.setException(e)
        }
    }

    private companion object {
        /**
         * Pairs each Dart map key with the consent type it controls.
         */
        val CONSENT_KEYS = listOf(
            "adStorageConsentGranted" to ConsentType.AD_STORAGE,
            "analyticsStorageConsentGranted" to ConsentType.ANALYTICS_STORAGE,
            "adPersonalizationSignalsConsentGranted" to ConsentType.AD_PERSONALIZATION,
            "adUserDataConsentGranted" to ConsentType.AD_USER_DATA
        )
    }
}

/**
 * Sets the session timeout to millis and completes the task with null, or with the exception
 * thrown.
 */
class NumberTask(val plugin: AnalyticsPlugin, val millis: Long, val source: TaskSource) : Runnable {
    override fun run() {
        try {
            plugin.analytics.setSessionTimeoutDuration(millis)
            source.setResult(null)
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
