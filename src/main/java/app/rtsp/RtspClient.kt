/*
 * Keeps one RTSP session's state and turns requests into messages. MessageSender gives each
 * request the next CSeq, adds Authorization once a challenge is parsed and the URI carried
 * credentials, copies extra headers, records the request in pendingRequests under that CSeq and
 * hands the lines to the MessageChannel. The JVM-static accessors let outside code reach the
 * pending map, URI and sender, and dispatchError picks the listener call for a failure.
 */
package app.rtsp

import android.net.Uri
import android.util.SparseArray
import app.channel.ChannelHandler
import app.pipeline.ResponseError
import app.plugin.bridge.HeaderBuilder
import com.google.common.collect.ImmutableList
import java.io.OutputStream
import java.util.concurrent.Executor

/** What an RTSP session tells its player. */
interface SessionListener {
    fun onSessionFailed(message: String, cause: Throwable?)
    fun onSessionTimelineUpdated(timing: RangeValue, tracks: List<SdpParser.Media>)
    fun onRtspSetupCompleted()
    fun onPlaybackStarted(startPositionUs: Long, trackTimings: List<*>)
    fun onPlaybackError(error: ResponseError)
}

/** A request waiting for its answer, kept under its CSeq. */
class PendingRequest(val uri: Uri, val method: Int, val headers: RtspHeaders)

/** A parsed answer: status code, headers (first) and body (second). */
class RtspResponse(val number: Int, val first: Any?, val second: Any?)

/**
 * Client side of one RTSP session. The URI's user info is kept apart for authentication; requests
 * and replies go out through [sender], whose bytes are written by [executor]. States: -1
 * uninitialized, 0 init, 1 ready, 2 playing.
 */
class RtspClient(uri: Uri, val userAgent: String, val sessionListener: SessionListener, output: OutputStream, executor: Executor) {
    /**
     * Built from the constructor's uri with its user info removed, so this stored URI carries no
     * credentials.
     */
    var uri: Uri = RtspProtocol.removeUserInfo(uri)
    /**
     * Inside an initializer, uri still means the constructor parameter, so the user info is read
     * before it is stripped.
     */
    var userInfo: RtspProtocol.UserInfo? = RtspProtocol.parseUserInfo(uri)
    var authRetried = false
    /**
     * send checks isInitialized, so requests made before any challenge is parsed go out without
     * Authorization.
     */
    lateinit var authInfo: RtspProtocol.AuthInfo
    var state = 0
    var sessionId: String? = null
    var sessionTimeoutMs = 0L
    var methods: List<Int> = emptyList()
    var timing: RangeValue? = null
    var tracks: List<SdpParser.Media> = emptyList()
    /**
     * Decides in dispatchError whether a failure is reported as a playback error or as a failed
     * session.
     */
    var hasUpdatedTimelineAndTracks = false
    val sender = MessageChannel(ChannelHandler(this), output, executor)
    val sequenceState = MessageSender(this)
    private val pendingRequests = SparseArray<PendingRequest>()

    /** Numbers and sends requests; [number] is the next CSeq. */
    class MessageSender(val second: RtspClient) {
        var number = 0
        private var lastRequest: PendingRequest? = null

        fun sendOptions(uri: Uri, sessionId: String?) = send(4, uri, sessionId, null)

        /** Sends the last request again with a new CSeq and the current credentials. */
        fun retryLastRequest() {
            // Throws IllegalStateException if nothing has been sent yet.
            val last = checkNotNull(lastRequest)
            // Uses the session id current now rather than the one the first attempt carried, plus
            // the last request's own headers.
            send(last.method, last.uri, second.sessionId, last.headers)
        }

        private fun send(method: Int, uri: Uri, sessionId: String?, copied: RtspHeaders?) {
            val client = second
            // Post-increment: the first request gets CSeq 0, the next 1, and a retry takes a fresh
            // number too.
            val cSeq = number++
            val builder = HeaderBuilder(client.userAgent, sessionId, cSeq)
            val user = client.userInfo
            // Authorization needs both credentials from the URI and a parsed challenge; without
            // either the request goes without it.
            if (user != null && client::authInfo.isInitialized) {
                builder.add("Authorization", client.authInfo.authorization(user, uri, method))
            }
            for (name in copied?.entries?.keys()?.iterate() ?: emptyList<String>().iterator()) {
                // The four common names are skipped because this request builds them afresh;
                // copying them would repeat the old values.
                if (name !in COMMON) copied!!.entries.valuesFor(name).forEach { builder.add(name, it) }
            }
            val headers = builder.build()
            // A CSeq already pending makes check throw IllegalStateException instead of replacing
            // the waiting request.
            check(client.pendingRequests.get(cSeq) == null)
            val request = PendingRequest(uri, method, headers)
            client.pendingRequests.put(cSeq, request)
            lastRequest = request
            val lines = ImmutableList.builder<Any>().add("${RtspProtocol.methodName(method)} $uri RTSP/1.0")
            // A header with several values yields one line per value.
            for (name in headers.entries.keys().iterate()) {
                headers.entries.valuesFor(name).forEach { lines.add("$name: $it") }
            }
            // The two empty entries make the CRLF join end with a blank line, which closes the
            // header block.
            client.sender.send(lines.add("", "").build())
        }

        private companion object {
            val COMMON = setOf("CSeq", "User-Agent", "Session", "Authorization")
        }
    }

    companion object {
        @JvmStatic
        fun pendingRequests(client: RtspClient) = client.pendingRequests

        @JvmStatic
        fun sessionUri(client: RtspClient) = client.uri

        @JvmStatic
        fun messageSender(client: RtspClient) = client.sequenceState

        /** Reports a failure: a playback error once the timeline is known, else a failed session. */
        @JvmStatic
        fun dispatchError(client: RtspClient, error: Throwable) {
            if (client.hasUpdatedTimelineAndTracks) {
                // A cause that is not a ResponseError is wrapped, so the listener always gets a
                // ResponseError.
                client.sessionListener.onPlaybackError(error as? ResponseError ?: ResponseError(error))
            } else {
                // A cause without a message is reported with an empty string.
                client.sessionListener.onSessionFailed(error.message ?: "", error)
            }
        }
    }
}
