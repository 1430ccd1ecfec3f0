// Stand-ins for media3 HLS's sample stream, media period and chunk (Google Maven only).
package app.pipeline

import android.net.Uri

/** A playlist sample stream: [state] is its callback, whose target is the media period. */
class PipelineHolder(val state: Callback) {
    /**
     * target is untyped, so any object can be stored in it.
     */
    class Callback(val target: Any?)
}

/** An HLS media period: [tracker] keeps one playlist session per playlist URL. */
class PipelineEngine(val tracker: Tracker = Tracker()) {
    class Tracker {
        /**
         * Keys and values are untyped. A repeated key replaces the earlier session, which leaves
         * one session per key.
         */
        val sessions: MutableMap<Any?, Any?> = HashMap()
    }
}

/** A media chunk: the URL of the playlist it came from. */
class TrackRequest(val url: Uri?)
