package app.pipeline

import android.net.Uri

/** Stand-in for a playlist sample stream: [state] is its callback, whose target is the media period. */
class PipelineHolder(val state: Callback) {
    class Callback(val target: Any?)
}

/** Stand-in for an HLS media period: [tracker] keeps one playlist session per playlist URL. */
class PipelineEngine(val tracker: Tracker = Tracker()) {
    class Tracker {
        val sessions: MutableMap<Any?, Any?> = HashMap()
    }
}

/** Stand-in for a media chunk: the URL of the playlist it came from. */
class TrackRequest(val url: Uri?)
