package app.tracking

import android.net.Uri

/** Stand-in for one media playlist's loader; it records the loads it is asked for. */
class TrackSession {
    var pending: Boolean = false
    val calls = mutableListOf<String>()

    fun reload(allowDeltaUpdates: Boolean) {
        calls.add("reload($allowDeltaUpdates)")
    }

    fun load(uri: Uri) {
        calls.add("load($uri, pending=$pending)")
    }
}
