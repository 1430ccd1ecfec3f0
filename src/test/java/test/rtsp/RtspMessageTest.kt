/*
 * Checks how RtspClient handles replies and requests. Each test registers pending requests, feeds
 * in reply lines, and then checks the listener calls, the client's fields or the bytes it wrote. A
 * reply is matched to its pending request by CSeq, and the request's method decides how the reply
 * is read.
 */
package test.rtsp

import app.dispatch2.DispatchRunnable
import app.rtsp.OutputChannel
import app.rtsp.RtspClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.io.OutputStream

@RunWith(RobolectricTestRunner::class)
class RtspMessageTest {
    /**
     * The SDP holds a video track and an audio track, with the range as a placeholder.
     */
    private fun sdp(range: String) = arrayOf("v=0", "o=- 0 0 IN IP4 h", "s=x", "t=0 0", "a=range:$range", "m=video 0 RTP/AVP 96", "a=rtpmap:96 H264/90000", "m=audio 0 RTP/AVP 97", "a=rtpmap:97 X/8000")

    @Test fun describeOkHandsParsedSdpOver() = with(Fixture()) {
        pend(1, 2)
        // Range npt=1.5-10 becomes 1500-10000 ms. Only the video track is handed over.
        feed("RTSP/1.0 200 OK", "CSeq: 1", "", *sdp("npt=1.5-10"))
        assertEquals(listOf("timeline:1500-10000:[video]"), calls)
        assertTrue(client.hasUpdatedTimelineAndTracks)
    }

    @Test fun describeFaultsFailTheSession() = with(Fixture()) {
        pend(1, 2); pend(2, 2)
        // A range whose stop comes before its start fails with RtspParseException.
        feed("RTSP/1.0 200 OK", "CSeq: 1", "", *sdp("npt=9-2"))
        // An SDP that lacks the session-name line fails with ResponseError, giving exactly two
        // calls.
        feed("RTSP/1.0 200 OK", "CSeq: 2", "", "v=0", "o=- 0 0 IN IP4 h", "t=0 0")
        assertEquals("failed:RtspParseException:SDP format error.", calls[0])
        assertTrue(calls[1], calls[1].startsWith("failed:ResponseError:") && calls.size == 2)
    }

    @Test fun optionsOkStoresPublicMethods() = with(Fixture()) {
        pend(1, 4)
        feed("RTSP/1.0 200 OK", "CSeq: 1", "public: OPTIONS, DESCRIBE, FOO, PLAY", "")
        // Methods are kept in header order. The unknown FOO is skipped, and the lower-case header
        // name still matches.
        assertEquals(listOf(4, 2, 6), client.methods)
    }

    @Test fun pauseOkMakesReady() = with(Fixture()) {
        client.state = 2; pend(1, 5)
        feed("RTSP/1.0 200 OK", "CSeq: 1", "")
        // A PAUSE reply moves state from 2 to 1.
        assertEquals(1, client.state)
    }

    @Test fun playOkReadsRangeAndRtpInfo() = with(Fixture()) {
        client.state = 1; pend(1, 6); pend(2, 6)
        feed("RTSP/1.0 200 OK", "CSeq: 1", "Range: npt=2-", "RTP-Info: url=rtsp://h/s/a;seq=5;rtptime=9, url=b;seq=6", "")
        feed("RTSP/1.0 200 OK", "CSeq: 2", "RTP-Info: url=a;bad=1", "")
        // Range npt=2- starts at 2,000,000 µs and gives two track timings. The second reply has no
        // Range and an unreadable RTP-Info, so it starts at 0 with no timings.
        assertEquals(listOf("started:2000000:2", "started:0:0"), calls)
        assertEquals(2, client.state)
    }

    @Test fun setupOkStoresSessionOrReportsMissingHeader() = with(Fixture()) {
        pend(1, 10); pend(2, 10)
        feed("RTSP/1.0 200 OK", "CSeq: 1", "Session: abc;timeout=30", "Transport: RTP/AVP/TCP", "")
        feed("RTSP/1.0 200 OK", "CSeq: 2", "Session: abc", "")
        // timeout=30 is stored as 30000 ms, and the state becomes 1.
        assertEquals(listOf(1, 30000L, "abc"), listOf(client.state, client.sessionTimeoutMs, client.sessionId))
        // The second reply lacks a Transport header, so it is reported as a failure.
        assertTrue(calls[1], calls[0] == "setup" && calls[1].endsWith("Missing mandatory session or transport header"))
    }

    @Test fun okToTeardownNeedsNothingAndUnmatchedOrRepeatedCSeqIsDropped() = with(Fixture()) {
        pend(1, 12); pend(2, 4)
        feed("RTSP/1.0 200 OK", "CSeq: 1", "")
        // CSeq 7 has no pending request and is ignored.
        feed("RTSP/1.0 200 OK", "CSeq: 7", "Public: PLAY", "")
        feed("RTSP/1.0 200 OK", "CSeq: 2", "Public: DESCRIBE", "")
        // CSeq 2 was removed when it was first answered, so the repeat is dropped and the methods
        // stay [2].
        feed("RTSP/1.0 200 OK", "CSeq: 2", "Public: PLAY", "")
        assertEquals(listOf(2), client.methods)
        assertEquals(0, RtspClient.pendingRequests(client).size())
    }

    @Test fun unauthorizedRetriesOnceWithDigest() = with(Fixture("rtsp://u:p@h/s")) {
        // Credentials in the uri let the client answer a challenge.
        client.sequenceState.sendOptions(client.uri, null)
        feed("RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Basic realm=\"r\"", "WWW-Authenticate: Digest realm=\"r\", nonce=\"n\"", "")
        feed("RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Basic realm=\"r\"", "")
        // The Digest challenge is chosen over Basic, and the retry uses CSeq 1. The credentials
        // appear only in the Authorization header, not in the request line.
        assertTrue(sent(), sent().contains("OPTIONS rtsp://h/s RTSP/1.0\r\nUser-Agent: UA\r\nCSeq: 1\r\nAuthorization: Digest username=\"u\", realm=\"r\", nonce=\"n\", uri=\"rtsp://h/s\", response=\""))
        // A second 401 ends the session instead of retrying again.
        assertEquals(listOf(2, "failed:ResponseError:OPTIONS 401"), listOf(client.authInfo.scheme) + calls)
        val plain = Fixture().apply { pend(1, 4); feed("RTSP/1.0 401 Unauthorized", "CSeq: 1", "") }
        // Without credentials, the first 401 fails at once.
        assertEquals(listOf("failed:ResponseError:OPTIONS 401"), plain.calls)
    }

    @Test fun unsupportedTransportAndOtherCodes() = with(Fixture()) {
        pend(1, 10, "Transport: RTP/AVP;unicast"); pend(2, 10, "Transport: RTP/AVP/TCP"); pend(3, 6)
        feed("RTSP/1.0 461 Unsupported Transport", "CSeq: 1", "")
        feed("RTSP/1.0 461 Unsupported Transport", "CSeq: 2", "")
        feed("RTSP/1.0 404 Not Found", "CSeq: 3", "")
        // A 461 gives UnsupportedTransportError only when the request's transport is not the TCP
        // one. Any other error is reported as ResponseError with the method and code.
        assertEquals(listOf("UnsupportedTransportError:SETUP 461", "ResponseError:SETUP 461", "ResponseError:PLAY 404"), calls.map { it.removePrefix("failed:") })
    }

    @Test fun redirectMovesClientAndSendsOptions() = with(Fixture()) {
        client.state = 1; pend(1, 2); pend(2, 2)
        feed("RTSP/1.0 301 Moved", "CSeq: 1", "Location: rtsp://a:b@n/x", "")
        feed("RTSP/1.0 302 Moved", "CSeq: 2", "")
        // A 301 Location without user info becomes the new uri, keeps "a" as the username and
        // resets the state to 0.
        assertEquals(listOf("rtsp://n/x", "a", 0), listOf(client.uri.toString(), client.userInfo?.username, client.state))
        // After the redirect the client sends OPTIONS to the new uri with CSeq 0.
        assertEquals("OPTIONS rtsp://n/x RTSP/1.0\r\nUser-Agent: UA\r\nCSeq: 0\r\n\r\n", sent())
        // A 302 with no Location fails with a null cause.
        assertEquals(listOf("failed:null:Redirection without new location."), calls)
    }

    @Test fun serverRequestIsAnswered405() = with(Fixture()) {
        client.sessionId = "s1"; client.sequenceState.number = 3
        feed("GET_PARAMETER rtsp://h/s RTSP/1.0", "CSeq: 9", "", "")
        // A request from the server is answered 405, echoing its CSeq and the session id.
        assertEquals("RTSP/1.0 405 Method Not Allowed\r\nUser-Agent: UA\r\nCSeq: 9\r\nSession: s1\r\n\r\n", sent())
        // Lines without a closing blank line are rejected.
        assertThrows(IllegalArgumentException::class.java) { feed("OPTIONS * RTSP/1.0", "CSeq: 2") }
        // After answering CSeq 9, the counter sits one past it.
        assertEquals(10, client.sequenceState.number)
    }

    @Test fun writeSendsBytesAndReportsFailureWhileOpen() = with(Fixture()) {
        DispatchRunnable(11, OutputChannel(out, client.sender), "hi".toByteArray()).run()
        val broken = object : OutputStream() { override fun write(b: Int) = throw IOException() }
        DispatchRunnable(11, OutputChannel(broken, client.sender), "hi".toByteArray()).run()
        client.sender.closed = true
        DispatchRunnable(11, OutputChannel(broken, client.sender), "hi".toByteArray()).run()
        assertEquals("hi", sent())
        // Only the write made while the sender is open and fails is reported. Once the sender is
        // closed, the failure is silent.
        assertEquals(listOf("failed:IOException:Failed to send RTSP message."), calls)
    }
}
