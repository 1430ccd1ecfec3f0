/*
 * Sets up an RtspClient that writes to an in-memory stream, with a listener that records every
 * callback as a string in `calls`. `pend` puts a waiting request under a CSeq in the client's
 * pending map. `feed` then sends a list of lines through the sender's handler as one received
 * message, and `sent` reads back what the client wrote.
 */
package test.rtsp

import android.net.Uri
import app.dispatch2.DispatchRunnable
import app.pipeline.ResponseError
import app.plugin.bridge.HeaderBuilder
import app.rtsp.PendingRequest
import app.rtsp.RangeValue
import app.rtsp.RtspClient
import app.rtsp.SdpParser
import app.rtsp.SessionListener
import com.google.common.collect.ImmutableList
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executor

/** A client writing to [out] on the calling thread; [calls] records what its listener heard. */
class Fixture(uri: String = "rtsp://h/s") {
    /**
     * Entries look like "failed:<cause class>:<message>", "timeline:<start>-<stop>:<types>",
     * "setup", "started:<us>:<count>" or "error:<message>".
     */
    val calls = ArrayList<String>()
    val out = ByteArrayOutputStream()
    /**
     * The executor runs tasks inline, so listener calls land before `feed` returns.
     */
    val client = RtspClient(Uri.parse(uri), "UA", object : SessionListener {
        override fun onSessionFailed(message: String, cause: Throwable?) { calls += "failed:${cause?.javaClass?.simpleName}:$message" }
        override fun onSessionTimelineUpdated(timing: RangeValue, tracks: List<SdpParser.Media>) { calls += "timeline:${timing.startMs}-${timing.stopMs}:${tracks.map { it.type }}" }
        override fun onRtspSetupCompleted() { calls += "setup" }
        override fun onPlaybackStarted(startPositionUs: Long, trackTimings: List<*>) { calls += "started:$startPositionUs:${trackTimings.size}" }
        override fun onPlaybackError(error: ResponseError) { calls += "error:${error.message}" }
    }, out, Executor { it.run() })

    /** Registers a request of [method] waiting under [cSeq]. */
    fun pend(cSeq: Int, method: Int, vararg headers: String) = RtspClient.pendingRequests(client)
        .put(cSeq, PendingRequest(client.uri, method, HeaderBuilder(0).apply { addAll(headers.toList()) }.build()))

    /**
     * Kind 10 hands all the lines to the sender's handler in one call.
     */
    fun feed(vararg lines: String) = DispatchRunnable(10, client.sender.handler, ImmutableList.copyOf(lines)).run()

    fun sent() = out.toString("UTF-8")
}
