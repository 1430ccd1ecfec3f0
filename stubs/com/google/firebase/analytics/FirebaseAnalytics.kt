// Stand-in for Firebase Analytics' FirebaseAnalytics (play-services-measurement-api); state lives in its client `a`.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import com.google.android.gms.internal.measurement.l2_2
import com.google.android.gms.internal.measurement.p0_2
import java.util.WeakHashMap
import tasks.TaskResult

class FirebaseAnalytics private constructor() {
    @JvmField
    val a = p0_2()

    enum class ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    enum class ConsentStatus { GRANTED, DENIED }

    val appInstanceId: TaskResult get() = l2_2.o(a.appInstanceId)

    val sessionId: TaskResult get() = l2_2.o(a.sessionId)

    fun logEvent(name: String, params: Bundle?) = a.c { a.events.add(name to params) }

    fun setUserId(id: String?) = a.c { a.userId = id }

    fun setSessionTimeoutDuration(millis: Long) = a.c { a.sessionTimeoutMillis = millis }

    fun setConsent(consent: Map<ConsentType, ConsentStatus>) = a.c { a.consent.putAll(consent) }

    fun setDefaultEventParameters(params: Bundle?) = a.c { a.defaultEventParameters = params }

    /** Clears the user's data: user id, properties, logged events and the app instance id; the session stays. */
    fun resetAnalyticsData() = a.c {
        a.userId = null
        a.userProperties.clear()
        a.events.clear()
        a.appInstanceId = null
    }

    companion object {
        private val instances = WeakHashMap<Context, FirebaseAnalytics>()

        /** One instance per application. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics =
            instances.getOrPut(context.applicationContext) { FirebaseAnalytics() }
    }
}
