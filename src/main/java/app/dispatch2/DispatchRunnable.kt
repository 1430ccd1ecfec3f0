/*
 * Runs one deferred action chosen by an integer opcode and hands it the stored receiver and
 * payload, cast to the types that branch expects. Most branches just forward the payload to a
 * method of the receiver. Several branches complete a TaskSource with either a result or the
 * caught exception, so a failure in those branches reaches the task and not the caller of run().
 * The largest branch takes an RTSP message already split into lines. A status line is matched to a
 * pending request by CSeq and routed by status code and method code to ChannelHandler callbacks,
 * while a request sent by the server is answered with a 405 reply.
 */
package app.dispatch2

import android.app.job.JobParameters
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import androidx.fragment.app.j0_2
import androidx.fragment.app.m_2
import androidx.fragment.app.n0_2
import app.analytics.EventMessage
import app.backnav.ActivityHost
import app.backnav.BackDispatcher
import app.channel.ChannelHandler
import app.channel.ServiceBridge
import app.crash.CrashHandler
import app.crash.CrashReporter
import app.dispatch.EventDispatcher
import app.dispatch3.StringTruncator
import app.event.ErrorEvent
import app.event.RangeResponse
import app.event.RtspPair
import app.font.FontLoader
import app.holder.PipelineState
import app.jobs.JobQueue
import app.jobs.JobQueueHolder
import app.media.MediaChannel
import app.model.MediaSessionInfo
import app.model.RtspParseException
import app.pending.PendingCall
import app.pipeline.PipelineEngine
import app.pipeline.PipelineHolder
import app.pipeline.ResponseError
import app.pipeline.TrackRequest
import app.playback.PlaybackEvent
import app.player.PlayerCommand
import app.player.PlayerHolder
import app.player.SurfaceLock
import app.plugin.bridge.HeaderBuilder
import app.priority.Priority
import app.processor.ProcessorHolder
import app.result.ResultCode
import app.rtsp.OutputChannel
import app.rtsp.PendingRequest
import app.rtsp.RangeValue
import app.rtsp.RtpInfoParser
import app.rtsp.RtspClient
import app.rtsp.RtspHeaders
import app.rtsp.RtspProtocol
import app.rtsp.RtspResponse
import app.rtsp.SdpParser
import app.rtsp.UnsupportedTransportError
import app.share.ShareAction
import app.share.TokenStore
import app.source.SourceInfo
import app.source.SourceLoader
import app.strictmode.FragmentViolation
import app.tracking.TrackSession
import app.worker.WorkerTask
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.flutter.architecture.MethodStreamCallback
import co.ab180.airbridge.flutter.module.PlacementInteractor
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.base.Joiner
import com.google.common.base.Preconditions
import com.google.common.collect.ImmutableList
import com.google.firebase.messaging.FirebaseMessaging
import firebaseapp.AppHandle
import format.StorageEntry
import io.flutter.plugin.common.EventChannel
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicInteger
import tasks.TaskSource
import util.ListenerCall
import util.NumberUtils

/**
 * opcode picks the branch of run(). receiver and payload are stored untyped and are only cast
 * inside the chosen branch, so a value of the wrong type is not caught at construction and only
 * fails with ClassCastException when run() executes.
 */
class DispatchRunnable(
    val opcode: Int,
    val receiver: Any?,
    val payload: Any?,
) : Runnable {

    // The third argument is accepted but not stored.
    constructor(receiver: Any?, payload: Any?, extra: Any?, opcode: Int) : this(opcode, receiver, payload)

    /**
     * Exactly one branch runs per call. Anything a branch throws propagates to whoever calls
     * run(), unless that branch catches it itself.
     */
    override fun run() {
        when (opcode) {
            0 -> PlacementInteractor.d(receiver as MethodStreamCallback, payload as AirbridgeTrackingLink)
            1 -> {
                val holder = receiver as PipelineHolder
                val state = holder.state
                val engine = state.target as PipelineEngine
                val prefetchRequest = payload as TrackRequest
                // The session is looked up by the request's url. If no session is stored under
                // that url, the non-null cast throws instead of skipping the reload.
                val session = engine.tracker.sessions.get(prefetchRequest.url) as TrackSession
                session.reload(true)
            }
            2 -> {
                val session = receiver as TrackSession
                // The pending flag is cleared before load is called, not after it.
                session.pending = false
                val uri = payload as Uri
                session.load(uri)
            }
            3 -> {
                val crashReporter = receiver as CrashReporter
                val sessionId = payload as String
                crashReporter.putFlag(sessionId, false)
            }
            4 -> {
                val crashHandler = receiver as CrashHandler
                val crashlytics = crashHandler.reporter
                val counters = crashHandler.counters
                // counters.first feeds the recorded-exceptions key and counters.second feeds the
                // dropped-exceptions key, each written as a decimal string; a recorded count of 3
                // is written as "3".
                crashlytics.writeKey("com.crashlytics.on-demand.recorded-exceptions", (counters.first as AtomicInteger).get().toString())
                crashHandler.reporter.writeKey("com.crashlytics.on-demand.dropped-exceptions", (counters.second as AtomicInteger).get().toString())
                val crashReporter = crashHandler.reporter
                val currentThread = Thread.currentThread()
                val settingsProvider = crashReporter.settingsProvider
                // Both counter keys have already been written at this point; without a
                // settingsProvider the FlutterError itself is only logged and never recorded.
                if (settingsProvider == null) {
                    Log.w("FirebaseCrashlytics", "settingsProvider not set", null)
                } else {
                    crashReporter.recordError(settingsProvider, currentThread, payload as FlutterError, true)
                }
            }
            5 -> {
                val crashHandler = receiver as CrashHandler
                val value = payload as String
                val metadata = crashHandler.reporter.metadata
                // The value passes through StringTruncator.truncate with 1024 before the
                // comparison, so the equality check and the stored value both use that result.
                val truncated = StringTruncator.truncate(1024, value)
                val pendingValue = metadata.pendingValue
                // Holding the lock on pendingValue makes the compare and the set one step for
                // every thread that also synchronizes on this object.
                synchronized(pendingValue) {
                    val reference = pendingValue.reference
                    val unchanged = truncated == reference
                    if (unchanged) {
                        // This return leaves run() entirely, so an unchanged value never submits
                        // the background task; sending the same string twice submits the task only
                        // once.
                        return
                    }
                    pendingValue.set(truncated, true)
                }
                // The submit happens after the lock is released, and the queued
                // BackgroundTaskRunnable receives the metadata together with opcode 5.
                metadata.executors.worker.submit(BackgroundTaskRunnable(metadata, 5))
            }
            6 -> {
                val fontLoader = receiver as FontLoader
                val typeface = payload as Typeface
                fontLoader.onFontLoaded(typeface)
            }
            7 -> {
                val metadata = receiver as PendingCall
                val list = payload as List<*>
                metadata.dispatcher.writeList(metadata.sessionId, list)
            }
            8 -> {
                val appName = receiver as String
                val source = payload as TaskSource
                try {
                    // Any exception from forName or from setResult lands in the outer catch and is
                    // passed to the task with setException.
                    val conn = AppHandle.forName(appName)
                    try {
                        // An IllegalStateException from delete is swallowed, so the task still
                        // completes with a null result in that case.
                        conn.delete()
                    } catch (e: IllegalStateException) {
                    }
                    source.setResult(null)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            9 -> {
                val app = receiver as AppHandle
                val source = payload as TaskSource
                FlutterFirebasePluginRegistry.b(app, source)
            }
            10 -> {
                val channelHandler = receiver as ChannelHandler
                val lines = payload as ImmutableList<*>
                val client = channelHandler.target as RtspClient
                val transport = lines.get(0) as CharSequence
                // Only the first line decides the direction: a match with the status-line pattern
                // means a response, anything else is parsed as a request.
                val requestMatcher = RtspProtocol.STATUS_LINE_PATTERN.matcher(transport)
                if (requestMatcher.matches()) {
                    // A status line: the server answers one of the pending requests.
                    val transport2 = lines.get(0) as CharSequence
                    val responseMatcher = RtspProtocol.STATUS_LINE_PATTERN.matcher(transport2)
                    // This re-match uses the same line and the same pattern that just matched, so
                    // the check passes and group(1) can be read.
                    Preconditions.checkArgument(responseMatcher.matches())
                    val statusCode = responseMatcher.group(1)!!.toInt()
                    // The first empty line separates headers from body. For ["RTSP/1.0 200 OK",
                    // "CSeq: 2", "", "v=0"], blankLine is 2, the headers are ["CSeq: 2"] and the
                    // body is ["v=0"].
                    val blankLine = lines.indexOf("")
                    // A message with no empty line, or with one directly at the start, throws
                    // IllegalArgumentException here. This happens before the try below, so it
                    // leaves run().
                    Preconditions.checkArgument(blankLine > 0)
                    val headerLines = lines.subList(1, blankLine)
                    val builder = HeaderBuilder(8)
                    builder.addAll(headerLines)
                    val headers = RtspHeaders(builder)
                    val joiner = Joiner.on(RtspProtocol.LINE_BREAK)
                    val body = lines.subList(blankLine + 1, lines.size)
                    // The body lines are rejoined with RtspProtocol.LINE_BREAK into a single
                    // string.
                    val decoded = joiner.join(body)
                    val response = RtspResponse(statusCode, headers, decoded)
                    val responseHeaders = response.first as RtspHeaders
                    val cSeq = responseHeaders.headerValue("CSeq")
                    // A missing CSeq throws NullPointerException, and a non-numeric CSeq makes
                    // toInt throw NumberFormatException; neither is caught, because both happen
                    // outside the try.
                    Preconditions.checkNotNull(cSeq)
                    val seq = cSeq.toInt()
                    val target = RtspClient.pendingRequests(client).get(seq) as PendingRequest?
                    if (target != null) {
                        // The request is removed before it is handled, so each CSeq is processed
                        // once. A response whose CSeq has no pending request is dropped without
                        // any callback.
                        RtspClient.pendingRequests(client).remove(seq)
                        val statusCode = response.number
                        val method = target.method
                        try {
                            // Routing is by status code first and then by the method code stored
                            // with the request. A 200 for an unlisted method code throws
                            // IllegalStateException, which the catches below do not handle.
                            when (statusCode) {
                                200 -> when (method) {
                                    // On 200, these method codes need no callback, and return ends
                                    // run().
                                    1, 3, 7, 8, 9, 11, 12 -> return
                                    2 -> {
                                        // For method code 2 the body is parsed as SDP and paired
                                        // with the response headers.
                                        val sdp2 = RtspPair(responseHeaders, SdpParser.parse(response.second as String))
                                        channelHandler.onDescribeResponse(sdp2)
                                    }
                                    4 -> {
                                        val advertisedMethodsToken = responseHeaders.headerValue("Public")
                                        val advertisedMethodsToken2 = RtspProtocol.parsePublicMethods(advertisedMethodsToken)
                                        val advertisedMethods = HeaderBuilder(advertisedMethodsToken2)
                                        channelHandler.onOptionsResponse(advertisedMethods)
                                    }
                                    5 -> channelHandler.onPauseResponse()
                                    6 -> {
                                        val range = responseHeaders.headerValue("Range")
                                        // A response without a Range header falls back to
                                        // RangeValue.DEFAULT_RANGE.
                                        val rangeValue = if (range == null) RangeValue.DEFAULT_RANGE else RangeValue.parse(range)
                                        // A missing or unparsable RTP-Info header yields an empty
                                        // list, so the play callback still fires.
                                        val presTime = try {
                                            val rtpInfo = responseHeaders.headerValue("RTP-Info")
                                            if (rtpInfo == null) {
                                                ImmutableList.of()
                                            } else {
                                                RtpInfoParser.parse(RtspClient.sessionUri(client), rtpInfo)
                                            }
                                        } catch (e: RtspParseException) {
                                            ImmutableList.of()
                                        }
                                        val rangeResponse = RangeResponse(rangeValue, presTime)
                                        channelHandler.onPlayResponse(rangeResponse)
                                    }
                                    10 -> {
                                        val session = responseHeaders.headerValue("Session")
                                        val transport = responseHeaders.headerValue("Transport")
                                        // Both headers are required. The RtspParseException thrown
                                        // here is caught below and reported as a ResponseError.
                                        if (session == null || transport == null) {
                                            throw RtspParseException.create("Missing mandatory session or transport header", null)
                                        }
                                        val sessionPair = RtspProtocol.parseSessionHeader(session)
                                        val rtpPair2 = PipelineState(sessionPair, 9)
                                        channelHandler.onSetupResponse(rtpPair2)
                                    }
                                    else -> throw IllegalStateException()
                                }
                                401 -> {
                                    // A 401 is retried only when the client holds user info and
                                    // has not retried yet; every other 401 falls through to
                                    // dispatchError.
                                    val uri = client.userInfo
                                    if (uri != null) {
                                        val expectOption = client.authRetried
                                        if (!expectOption) {
                                            responseHeaders.javaClass
                                            val headerName = RtspHeaders.normalizeName("WWW-Authenticate")
                                            val attr = responseHeaders.entries.valuesFor(headerName)
                                            if (attr.isEmpty()) {
                                                throw RtspParseException.create("Missing WWW-Authenticate header in a 401 response.", null)
                                            }
                                            // Each WWW-Authenticate value overwrites authInfo
                                            // until one has scheme 2. For values whose schemes are
                                            // 1, 2 and 1, the second value is kept; if no value
                                            // has scheme 2, the last one is kept.
                                            for (i in 0 until attr.size) {
                                                client.authInfo = RtspProtocol.parseAuthenticateHeader(attr.get(i) as String)
                                                if (client.authInfo.scheme == 2) {
                                                    break
                                                }
                                            }
                                            val tasks = RtspClient.messageSender(client)
                                            // The last request is resent first and the flag is set
                                            // after it. A second 401 then skips this block and is
                                            // reported as an error.
                                            tasks.retryLastRequest()
                                            client.authRetried = true
                                            return
                                        }
                                    }
                                    // The error text is the method name, a space and the status
                                    // code.
                                    RtspClient.dispatchError(client, ResponseError(RtspProtocol.methodName(method) + " " + statusCode))
                                }
                                461 -> {
                                    val unsupportedTokenS = RtspProtocol.methodName(method) + " " + statusCode
                                    // The original request must have carried a Transport header,
                                    // otherwise checkNotNull throws.
                                    val transportTokenS = target.headers.headerValue("Transport")
                                    Preconditions.checkNotNull(transportTokenS)
                                    // Only method code 10 with a request Transport lacking "TCP"
                                    // becomes UnsupportedTransportError. For example,
                                    // "RTP/AVP;unicast" gives that error, while
                                    // "RTP/AVP/TCP;interleaved" gives a plain ResponseError.
                                    RtspClient.dispatchError(
                                        client,
                                        if (method == 10 && !transportTokenS.contains("TCP")) UnsupportedTransportError(unsupportedTokenS) else ResponseError(unsupportedTokenS)
                                    )
                                }
                                301, 302 -> {
                                    // The state is reset to 0 unless it is -1, which is left as it
                                    // is.
                                    if (client.state != -1) {
                                        client.state = 0
                                    }
                                    val trackUri = responseHeaders.headerValue("Location")
                                    // Without a Location header the session fails through the
                                    // listener and no new request is sent.
                                    if (trackUri == null) {
                                        val listener = client.sessionListener
                                        listener.onSessionFailed("Redirection without new location.", null)
                                        return
                                    }
                                    val uriOrNull = Uri.parse(trackUri)
                                    // The redirect target is stored without its user info, the
                                    // user info is kept separately, and the exchange restarts with
                                    // an OPTIONS-style sendOptions to the new URI.
                                    client.uri = RtspProtocol.removeUserInfo(uriOrNull)
                                    client.userInfo = RtspProtocol.parseUserInfo(uriOrNull)
                                    RtspClient.messageSender(client).sendOptions(RtspClient.sessionUri(client), client.sessionId)
                                }
                                else -> {
                                    // Any status code not listed above is reported as an error
                                    // built from the method name and the code.
                                    RtspClient.dispatchError(client, ResponseError(RtspProtocol.methodName(method) + " " + statusCode))
                                }
                            }
                        } catch (e: RtspParseException) {
                            // Parse failures while handling the response are reported through
                            // dispatchError and are not thrown out of run().
                            RtspClient.dispatchError(client, ResponseError(e))
                        } catch (e: IllegalArgumentException) {
                            RtspClient.dispatchError(client, ResponseError(e))
                        }
                    }
                } else {
                    // A request from the server; it is answered with 405.
                    val transport2 = lines.get(0) as CharSequence
                    val requestMatcher = RtspProtocol.REQUEST_LINE_PATTERN.matcher(transport2)
                    // A first line that matches neither pattern throws IllegalArgumentException
                    // out of run().
                    Preconditions.checkArgument(requestMatcher.matches())
                    val optOption = requestMatcher.group(1)!!
                    RtspProtocol.parseMethod(optOption)
                    val identifier = requestMatcher.group(2)!!
                    Uri.parse(identifier)
                    val blankLine = lines.indexOf("")
                    // The same blank-line rule as for responses applies: it must exist and must
                    // not be the first line.
                    Preconditions.checkArgument(blankLine > 0)
                    val headerLines = lines.subList(1, blankLine)
                    val builder = HeaderBuilder(8)
                    builder.addAll(headerLines)
                    val headers = builder.build()
                    val joiner = Joiner.on(RtspProtocol.LINE_BREAK)
                    joiner.join(lines.subList(blankLine + 1, lines.size))
                    val cSeq = headers.headerValue("CSeq")
                    // The server's request must carry a numeric CSeq, because the !! and toInt
                    // throw otherwise.
                    val requestId = cSeq!!.toInt()
                    val sender = client.sequenceState
                    val owner = sender.second as RtspClient
                    // The reply headers are built from the owning client's user agent and session
                    // id, and from the CSeq of the server's request, so the reply can be matched
                    // to it.
                    val replyHeaders = HeaderBuilder(owner.userAgent, owner.sessionId, requestId).build()
                    val response = RtspResponse(405, replyHeaders, "")
                    val responseHeaders = response.first as RtspHeaders
                    // The built reply must carry a CSeq header.
                    Preconditions.checkArgument(responseHeaders.headerValue("CSeq") != null)
                    val replyLines = ImmutableList.builder<Any>()
                    // The status text comes from this fixed table, and any code outside it throws.
                    // This reply is always 405, which gives "Method Not Allowed".
                    val statusLabel = when (response.number) {
                        200 -> "OK"
                        301 -> "Move Permanently"
                        302 -> "Move Temporarily"
                        400 -> "Bad Request"
                        401 -> "Unauthorized"
                        404 -> "Not Found"
                        405 -> "Method Not Allowed"
                        454 -> "Session Not Found"
                        455 -> "Method Not Valid In This State"
                        456 -> "Header Field Not Valid"
                        457 -> "Invalid Range"
                        461 -> "Unsupported Transport"
                        500 -> "Internal Server Error"
                        505 -> "RTSP Version Not Supported"
                        else -> throw IllegalArgumentException()
                    }
                    // The status line is formed from the protocol version, the numeric code and
                    // the label chosen above.
                    val statusLineSuffix = NumberUtils.format("%s %s %s", "RTSP/1.0", response.number, statusLabel)
                    replyLines.add(statusLineSuffix)
                    val headerMap = responseHeaders.asMap()
                    // Each value of each header becomes its own "name: value" line, so a header
                    // with two values appears on two lines with the same name.
                    val names = headerMap.keys().iterate()
                    while (names.hasNext()) {
                        val headerName = names.next() as String
                        val values = headerMap.valuesFor(headerName)
                        for (i in 0 until values.size) {
                            replyLines.add(NumberUtils.format("%s: %s", headerName, values.get(i)))
                        }
                    }
                    // The empty line ends the headers, and the empty body string follows it.
                    replyLines.add("")
                    replyLines.add(response.second as String)
                    val outputBuffer = replyLines.build()
                    owner.sender.send(outputBuffer)
                    // The sequence number only grows: a number of 5 with requestId 7 becomes 8,
                    // while a number of 9 stays 9.
                    sender.number = Math.max(sender.number, requestId + 1)
                }
            }
            11 -> {
                val channel = receiver as OutputChannel
                val byteList = payload as ByteArray
                // A failed write never leaves run(); while the channel is open its handler is told.
                try {
                    channel.output.write(byteList)
                } catch (e: Exception) {
                    val owner = channel.owner
                    if (!owner.closed) {
                        owner.handler.onSendingFailed(e)
                    }
                }
            }
            12 -> {
                val mediaChannel = receiver as MediaChannel
                val source = payload as TaskSource
                try {
                    // The task receives null when shutdown succeeds, or the exception it threw.
                    mediaChannel.shutdown()
                    source.setResult(null)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            13 -> {
                val sink = receiver as EventChannel.EventSink
                val successValue = payload as ArrayList<*>
                sink.success(successValue)
            }
            14 -> {
                val result = payload as TaskSource
                receiver as ProcessorHolder
                try {
                    // The task receives ResultCode(4), or the exception if setResult itself
                    // throws.
                    val resultCode = ResultCode(4)
                    result.setResult(resultCode)
                } catch (e: Exception) {
                    result.setException(e)
                }
            }
            15 -> {
                val worker = receiver as WorkerTask
                val latch = payload as CountDownLatch
                // Any Exception from the scheduler lookup or the upload is discarded.
                try {
                    val scheduler = worker.scheduler
                    val priority = Priority.HIGHEST
                    val queue = scheduler.context as JobQueue
                    val ticket = queue.withPriority(priority)
                    JobQueueHolder.getInstance().uploader.upload(ticket, 1)
                } catch (e: Exception) {
                    // ignore
                }
                // The countdown runs after the try in both the success and the exception case, so
                // a thread waiting on the latch is released either way.
                latch.countDown()
            }
            16 -> {
                val call = receiver as ListenerCall
                // The payload is passed on without a cast, so it may be null or of any type.
                call.accept(payload)
            }
            17 -> {
                val loader = receiver as SourceLoader
                val playerEvent = payload as PlaybackEvent
                loader.onPlaybackEvent(playerEvent)
            }
            18 -> {
                val channelHandler = receiver as ChannelHandler
                val player = (channelHandler.target as PlayerHolder).player
                val sessionInfo = payload as MediaSessionInfo
                // The session info is stored on the player before the event carrying the same info
                // is sent to the listeners.
                player.sessionInfo = sessionInfo
                val playerCommand = PlayerCommand(sessionInfo)
                player.listeners.sendEvent(25, playerCommand)
            }
            19 -> {
                val channelHandler = receiver as ChannelHandler
                val playerHolder = channelHandler.target as PlayerHolder
                val entry = payload as StorageEntry
                val player = playerHolder.player
                // The storage entry is set before event 1017 is queued on the event loop with the
                // current ticket.
                player.storageEntry = entry
                val loader = player.eventLoop
                val message = loader.currentTicket()
                val eventLoopMessage = EventMessage(2)
                loader.sendEvent(message, 1017, eventLoopMessage)
            }
            20 -> {
                val channelHandler = receiver as ChannelHandler
                val lock = payload as SurfaceLock
                synchronized(lock) {}
                val playerHolder = channelHandler.target as PlayerHolder
                val playerCore2 = playerHolder.player
                val loader = playerCore2.eventLoop
                // The current source may be null, and a ticket is requested for it either way.
                val source = loader.queue.current as SourceInfo?
                val playerEvent = loader.ticketFor(source)
                val message = ShareAction(playerEvent, lock, 19)
                loader.sendEvent(playerEvent, 1020, message)
                // The storage entry is cleared only after the event wrapping the lock has been
                // sent.
                playerCore2.storageEntry = null
            }
            21 -> {
                val handler: n0_2 = receiver as m_2
                val event = payload as j0_2
                handler.a(event)
            }
            22 -> {
                val bridge = receiver as ServiceBridge
                val intent = payload as Intent
                bridge.handleIntent(intent)
            }
            23 -> {
                val completion = payload as TaskSource
                val messaging = receiver as FirebaseMessaging
                try {
                    val token = messaging.a()
                    completion.setResult(token)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            24 -> {
                val result = payload as TaskSource
                val tokenStore = receiver as TokenStore
                try {
                    // The task receives the fetched token, or the exception fetchToken threw.
                    result.setResult(tokenStore.fetchToken())
                } catch (e: Exception) {
                    result.setException(e)
                }
            }
            25 -> {
                val host = receiver as ActivityHost
                val dispatcher = payload as BackDispatcher
                ActivityHost.`_access$addObserverForBackInvoker`(host, dispatcher)
            }
            26 -> {
                val service = receiver as JobInfoSchedulerService
                val jobHandle = payload as JobParameters
                val needsReschedule = false
                // Passing false to jobFinished tells the job scheduler that this job does not need
                // to be rescheduled.
                service.jobFinished(jobHandle, needsReschedule)
            }
            27 -> {
                val throwable = payload as FragmentViolation
                // The violation is logged with the receiver string and then rethrown, so this
                // branch always ends run() with that exception.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (receiver as String), throwable)
                throw throwable
            }
            28 -> {
                val callback = payload as Runnable
                val guard = receiver as Semaphore
                try {
                    callback.run()
                } finally {
                    // The semaphore is released even if the callback throws, and that exception
                    // still propagates out of run().
                    guard.release()
                }
            }
            else -> {
                // Every opcode not matched above, including negative ones, takes this branch and
                // dispatches the ErrorEvent with false.
                val event = payload as ErrorEvent
                (receiver as EventDispatcher).dispatch(event, false)
            }
        }
    }
}
