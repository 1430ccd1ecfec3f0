// Stand-in for Play services measurement's internal client, with its setMeasurementEnabled and setUserProperty ops.
package com.google.android.gms.internal.measurement

import android.os.Bundle
import java.util.UUID

/** The measurement client: keeps what the app gives it so later calls can read it back, and makes its own ids. */
class p0_2 {
    var collectionEnabled = true
    var userId: String? = null

    /** The app instance id: made on first read and kept; a reset clears it so the next read makes a new one. */
    @get:Synchronized
    var appInstanceId: String? = null
        get() = field ?: UUID.randomUUID().toString().also { field = it }

    /** The session id: the session's start time in seconds since the epoch, taken when the client is made. */
    val sessionId: Long = System.currentTimeMillis() / 1000
    var sessionTimeoutMillis: Long? = null
    var defaultEventParameters: Bundle? = null
    val userProperties = HashMap<String?, String?>()
    val events = ArrayList<Pair<String, Bundle?>>()
    val consent = HashMap<Any, Any>()

    /** Runs an op against this client, one op at a time. */
    @Synchronized
    fun c(op: Runnable) = op.run()
}

/** setMeasurementEnabled op. */
class c0_2(val client: p0_2, val enabled: Boolean) : Runnable {
    override fun run() {
        client.collectionEnabled = enabled
    }
}

/** setUserProperty op; a null value removes the property. */
class Y(val client: p0_2, val origin: String?, val name: String?, val value: String?, val fromApp: Boolean) : Runnable {
    override fun run() {
        if (value == null) client.userProperties.remove(name) else client.userProperties[name] = value
    }
}
