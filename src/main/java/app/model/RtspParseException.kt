/*
 * An IOException for malformed RTSP content. It can only be built through the static create, since
 * its constructor is private, and its message and cause may both be null.
 */
package app.model

import java.io.IOException

/** Malformed RTSP message content (status line parts, headers, SDP, Range, RTP-Info). */
class RtspParseException private constructor(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic
        fun create(message: String?, cause: Throwable?) = RtspParseException(message, cause)
    }
}
