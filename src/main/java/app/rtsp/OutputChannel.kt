/*
 * Builds one RTSP message's bytes on the calling thread and queues their writing on an executor,
 * pairing the bytes with the channel's writing end.
 */
package app.rtsp

import app.channel.ChannelHandler
import app.dispatch2.DispatchRunnable
import com.google.common.base.Joiner
import java.io.OutputStream
import java.util.concurrent.Executor

/** The writing end of a message channel: the stream the bytes go to. */
class OutputChannel(val output: OutputStream, val owner: MessageChannel)

/**
 * An RTSP connection's message channel. [handler] receives the server's messages; [send] joins
 * message lines with CRLF and hands the UTF-8 bytes to [executor] to write.
 */
class MessageChannel(val handler: ChannelHandler, output: OutputStream, private val executor: Executor) {
    @Volatile var closed = false
    private val out = OutputChannel(output, this)

    fun send(lines: List<*>) {
        // Example: lines ["OPTIONS u RTSP/1.0", "CSeq: 0", "", ""] give "OPTIONS u
        // RTSP/1.0\r\nCSeq: 0\r\n\r\n", ending with the blank line.
        val bytes = Joiner.on(RtspProtocol.LINE_BREAK).join(lines).toByteArray(Charsets.UTF_8)
        executor.execute(DispatchRunnable(11, out, bytes))
    }
}
