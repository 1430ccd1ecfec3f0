/*
 * Handles RTSP responses by casting target to RtspClient, updating the client's methods, timing,
 * tracks, session fields or state, and reporting to its session listener. The state checks enforce
 * the order setup, play, pause. Setup accepts any state except -1 and sets 1. Play needs 1 or 2
 * and sets 2. Pause needs 2 and sets 1. A failed check throws IllegalStateException, and a target
 * that is not an RtspClient makes every handler throw ClassCastException.
 */
package app.channel

import app.event.RangeResponse
import app.event.RtspPair
import app.holder.PipelineState
import app.model.RtspParseException
import app.plugin.bridge.HeaderBuilder
import app.rtsp.RangeValue
import app.rtsp.RtspClient
import app.rtsp.SdpParser

/**
 * Receives what a connection delivers for [target]: for an RTSP client, its parsed answers, which
 * are stored on the client and told to its session listener, and its failed sends, which fail
 * the session.
 */
class ChannelHandler(val target: Any?) {
    fun onOptionsResponse(response: HeaderBuilder) {
        val client = target as RtspClient
        client.methods = response.methods
        // An empty list means the server named no methods, which does not rule DESCRIBE out. Only
        // a non-empty list that lacks method 2 fails the session.
        if (response.methods.isNotEmpty() && 2 !in response.methods) {
            client.sessionListener.onSessionFailed("DESCRIBE not supported.", null)
        }
    }

    /** Timing from the SDP range (default: from 0, no end) and the tracks with a playable format. */
    fun onDescribeResponse(response: RtspPair) {
        val client = target as RtspClient
        val sdp = response.second as SdpParser.SessionDescription
        val range = sdp.attributes["range"]
        // A parse failure fails the session and returns before any client field has changed.
        val timing = try {
            if (range == null) RangeValue.DEFAULT_RANGE else RangeValue.parse(range)
        } catch (e: RtspParseException) {
            client.sessionListener.onSessionFailed("SDP format error.", e)
            return
        }
        // Tracks with unsupported formats are dropped. When none remain, the session fails and the
        // client keeps its previous timing and tracks.
        val tracks = sdp.media.filter { it.isSupported() }
        if (tracks.isEmpty()) {
            client.sessionListener.onSessionFailed("No playable track.", null)
            return
        }
        // The fields are set before the listener is called and the flag is raised after it, so the
        // listener already sees the new timing and tracks.
        client.timing = timing
        client.tracks = tracks
        client.sessionListener.onSessionTimelineUpdated(timing, tracks)
        client.hasUpdatedTimelineAndTracks = true
    }

    fun onSetupResponse(response: PipelineState) {
        val client = target as RtspClient
        check(client.state != -1)
        client.state = 1
        client.sessionId = response.sessionHeader.sessionId
        client.sessionTimeoutMs = response.sessionHeader.timeoutMs
        client.sessionListener.onRtspSetupCompleted()
    }

    fun onPlayResponse(response: RangeResponse) {
        val client = target as RtspClient
        check(client.state == 1 || client.state == 2)
        client.state = 2
        // The start is multiplied by 1000, so 1500 ms becomes 1500000, the start in microseconds.
        client.sessionListener.onPlaybackStarted(response.timing.startMs * 1000, response.trackTimings)
    }

    fun onSendingFailed(e: Exception) {
        val client = target as RtspClient
        client.sessionListener.onSessionFailed("Failed to send RTSP message.", e)
    }

    fun onPauseResponse() {
        val client = target as RtspClient
        check(client.state == 2)
        client.state = 1
    }
}
