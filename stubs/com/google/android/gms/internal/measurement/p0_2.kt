// Stand-in for Play services measurement's internal client (zzdf) with its setMeasurementEnabled and setUserProperty ops.
package com.google.android.gms.internal.measurement

import android.os.Bundle

/** The measurement client: keeps what the app gives it so later calls can read it back. */
class p0_2 {
    var collectionEnabled = true
    var userId: String? = null
    var appInstanceId: String? = null
    var sessionId: Long? = null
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
