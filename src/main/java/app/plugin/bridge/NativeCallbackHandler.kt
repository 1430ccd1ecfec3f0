/*
 * Routes callbacks from many APIs through one class: each instance pairs a `target` object with a
 * `mode`. Every callback casts `target` to the one type that callback needs. Where several
 * behaviours share a callback (onAvailable, then, onComplete), `mode` picks the branch. The
 * billing listeners turn each `BillingResult` into a message, put it first in the WrappedReply's
 * `wrapped` list and send that list over its reply channel. sendRequest posts gzipped JSON over
 * HTTP and folds every outcome into a BackendResponse. An instance built with a `target` of the
 * wrong type fails with ClassCastException when its callback fires.
 */
package app.plugin.bridge

import activityresult.ActivityResult
import activityresult.ResultListener

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View

import app.dispatch.DispatchAdapter
import app.dispatch3.CallbackAdapter

import backend.HttpRequest
import backend.TransportBackend

import billing.AltTokenMessage
import billing.BillingConfigMessage
import billing.BillingResultMapper
import billing.PurchaseHistoryMessage
import billing.PurchaseHistoryRecordMessage
import billing.PurchaseQueryMessage
import billing.WrappedReply

import callback.ResultCallback

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetails
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.google.common.collect.ImmutableList
import com.google.android.gms.internal.measurement.l2_2
import com.navercorp.nid.NaverIdLoginSDK

import config.ConfigComponent

import content.ContentBuilder
import content.ContentBuilderLegacy
import content.ContentInserter

import coroutines.CoroutineBuilders

import deferred.NativeHandlerEvent
import deferred.NativeHandlerRegistrar

import encoding.EncodingFailure

import events.IntentHelper
import events.ShareAction

import fetch.ConfigFetcher

import filter.BillingListener
import filter.FilterItem
import filter.FilterUtils

import format.StorageEntry
import format.StorageOptions

import input.ContentInfoImpl

import interop.ConfigInterop

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.util.ViewUtils
import io.klleon.almigo.MainActivity

import json.EncoderConfig
import json.JsonEncoderContext


import listeners.TaskCallback

import logging.Logger2

import login.LoginHandler
import login.LoginState
import login.ProfileFetchJob

import media.CameraConfig
import media.EventListener

import model.JsonReader

import org.json.JSONException
import org.json.JSONObject


import registry.ResultReporter
import registry.SuccessReporter

import report.CrashReport

import response.BackendResponse

import selection.ItemEntry
import selection.ItemOptions
import selection.ItemSource

import store.StoreConnectionListener

import tasks.TaskContinuation
import tasks.TaskListener
import tasks.TaskResult

import util.NumberUtils

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

// Shared callback object; [mode] selects which behaviour applies to [target].
@Suppress("UNUSED_PARAMETER")
class NativeCallbackHandler(
    val target: Any,
    val mode: Int
) : NativeHandlerRegistrar, TaskListener, BasicMessageChannel.Reply<Any?>,
    BillingListener, TaskContinuation, PurchasesResponseListener,
    AlternativeBillingOnlyReportingDetailsListener, PurchaseHistoryResponseListener,
    ConsumeResponseListener, AcknowledgePurchaseResponseListener,
    AlternativeBillingOnlyAvailabilityListener,
    AlternativeBillingOnlyInformationDialogListener, BillingConfigResponseListener,
    ItemSource, ResultListener, ViewUtils.ViewVisitor,
    MethodChannel.MethodCallHandler, EventListener {

    /**
     * Mode 0 stores the native component the event provides; any other mode treats the event value
     * as a config component and registers `target` as a rollouts subscriber.
     */
    override fun onAvailable(event: NativeHandlerEvent) {
        when (mode) {
            0 -> {
                val factory = target as NativeComponentProxy
                val tag = "FirebaseCrashlytics"
                if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, "Crashlytics native component now available.", null)
                val component = event.get() as NativeComponentProxy
                // The factory's component holder receives the object taken from the event, so it
                // is only set once the event fires.
                factory.component.set(component)
            }
            else -> {
                // The event value is cast twice and must implement both ConfigInterop and
                // ConfigComponent, or this branch throws.
                val result = event.get() as ConfigInterop
                val crashlytics = result as ConfigComponent
                val instance = crashlytics.instance()
                val dispatcher = instance.rollouts
                // The dispatcher's subscriber set is cast unchecked and changed in place; `target`
                // is added to it before the fetch task is wired.
                val listeners = dispatcher.subscribers as MutableSet<Any?>
                val listener = target as RolloutsSubscriber
                listeners.add(listener)
                val fetcher = dispatcher.fetcher as ConfigFetcher
                val task = fetcher.fetchTask()
                val callback = TaskCallback(dispatcher, task, listener, 9)
                val executor = dispatcher.executor as Executor
                // The callback runs on the dispatcher's own executor, not on the thread that
                // delivered the event.
                task.addListener(executor, callback)
                val tag = "FirebaseCrashlytics"
                if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, "Registering RemoteConfig Rollouts subscriber", null)
            }
        }
    }

    /**
     * `success` stays false when the reply is null, or when getBoolean throws because "handled" is
     * missing or not a boolean; a reply that is not a JSONObject throws ClassCastException, which
     * is not caught.
     */
    override fun reply(reply: Any?) {
        var success = false
        if (reply != null) {
            try {
                success = (reply as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        // The responder is told the outcome in every case that gets here, with false as the
        // default.
        val action = target as ShareAction
        (action.responder as CallbackAdapter).onKeyEventHandled(success)
    }

    /**
     * The mode picks the result: 6 returns the callable's TaskResult, 3 counts down a latch and
     * returns null, 2 returns a Boolean, 7 runs a Runnable, and any other mode reads a response
     * Bundle.
     */
    override fun then(taskResult: TaskResult): Any? {
        when (mode) {
            6 -> {
                val callable = target as Callable<*>
                // Exceptions from call() propagate to the caller unchanged.
                return callable.call() as TaskResult
            }
            3 -> {
                val latch = target as CountDownLatch
                // Each invocation releases exactly one count, so a latch built with count N needs
                // N completed tasks.
                latch.countDown()
                return null
            }
            2 -> {
                val success: Boolean
                if (taskResult.isSuccessful()) {
                    val report = taskResult.getResult() as CrashReport
                    val logger = CrashLogger.instance
                    logger.debug("Crashlytics report successfully enqueued to DataTransport: " + report.sessionId)
                    val file = report.file
                    // The report file is deleted only after a successful enqueue; a failed delete
                    // is only logged, and the result is still true.
                    if (file.delete()) {
                        logger.debug("Deleted report file: " + file.getPath())
                    } else {
                        logger.warn("Crashlytics could not delete report file: " + file.getPath(), null)
                    }
                    success = true
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", taskResult.getException())
                    success = false
                }
                return success
            }
            7 -> {
                val runnable = target as Runnable
                runnable.run()
                return l2_2.o(null)
            }
            else -> {
                // Keys are checked in a fixed order: registration_id, then unregistered, then
                // error. For example, a bundle holding both registration_id and error returns the
                // registration id.
                val bundle = taskResult.getResult(IOException::class.java) as Bundle?
                if (bundle != null) {
                    val registrationId = bundle.getString("registration_id")
                    if (registrationId != null) return registrationId
                    val unregistered = bundle.getString("unregistered")
                    if (unregistered != null) return unregistered
                    val error = bundle.getString("error")
                    // The error value "RST" becomes INSTANCE_ID_RESET; any other non-null error
                    // string is thrown as the exception message.
                    if ("RST" == error) throw IOException("INSTANCE_ID_RESET")
                    if (error != null) throw IOException(error)
                    // A bundle with none of the three keys is logged with a stack trace before
                    // throwing; a null bundle throws the same message without logging.
                    Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
    }

    /**
     * For example, value 500000 with sampleRate 44100 gives 500000 * 44100 / 1000000 = 22050; with
     * blockCount 1000 that is clamped to 999. Negative results clamp to 0.
     */
    override fun scaleAndClamp(value: Long): Long {
        val config = target as CameraConfig
        return NumberUtils.clamp(value * config.sampleRate / 1000000L, 0L, config.blockCount - 1L)
    }

    /**
     * Returns 1 only when the item's mime type equals the entry's mime type or its alternative,
     * and the item also supports the entry; otherwise it returns 0.
     */
    override fun matchesFilter(item: Any): Int {
        val filterItem = item as FilterItem
        val entry = target as StorageEntry
        if ((filterItem.mimeType == entry.mimeType || filterItem.mimeType == FilterUtils.alternativeMimeType(entry)) &&
            filterItem.supports(entry, false)) return 1
        return 0
    }

    /**
     * One entry is built per index in 0 until group.length. supports must hold at least that many
     * elements.
     */
    override fun createItems(index: Int, group: StorageOptions, supports: IntArray): ImmutableList<Any> {
        // Every entry shares the same `group`, the same `index` and the same options instance;
        // only the position and its support value differ.
        val builder = ImmutableList.builder<Any>()
        for (i in 0 until group.length) {
            val support = supports[i]
            val options = target as ItemOptions
            val entry = ItemEntry(index, group, i, options, support)
            builder.add(entry)
        }
        return builder.build()
    }

    /**
     * Mode 8 reports to a ResultReporter; mode 9 passes the task's result to a SuccessReporter;
     * any other mode ignores the task outcome and processes `target` as an Intent.
     */
    override fun onComplete(taskResult: TaskResult) {
        when (mode) {
            8 -> {
                if (taskResult.isSuccessful()) {
                    val reporter = target as ResultReporter
                    reporter.onSuccess()
                } else {
                    val reporter = target as ResultReporter
                    reporter.onError(taskResult.getException())
                }
            }
            9 -> {
                if (taskResult.isSuccessful()) {
                    val reporter = target as SuccessReporter
                    reporter.success(taskResult.getResult())
                } else {
                    val reporter = target as SuccessReporter
                    reporter.onError(taskResult.getException())
                }
            }
            else -> {
                // This branch runs whether the task succeeded or failed.
                val intent = target as Intent
                IntentHelper.process(intent)
            }
        }
    }

    /**
     * Posts the encoded request body and returns a BackendResponse. Connection failures map to
     * 500, and encoding or other write failures map to 400. Redirects return the Location URL, a
     * non-200 status returns just the status, and a 200 returns the parsed nextRequestMillis.
     */
    fun sendRequest(request: Any?): BackendResponse {
        request as HttpRequest
        val client = target as TransportBackend
        var status: Int

        val url = request.url
        val tag = Logger2.formatTag("CctTransportBackend")
        if (Log.isLoggable(tag, Log.INFO)) Log.i(tag, String.format("Making request to: %s", url))

        val connection = request.url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend client.
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(client.readTimeout)
        connection.setDoOutput(true)
        // Redirects are not followed automatically; a 301, 302 or 307 is returned to the caller
        // with its Location instead.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.3.0"))
        // The body below is written through GZIPOutputStream, matching this header.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")

        val apiKey = request.apiKey
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) connection.setRequestProperty("X-Goog-Api-Key", apiKey)

        try {
            // Closing the gzip stream through use writes the gzip trailer before the connection's
            // output stream is closed.
            connection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipStream ->
                    val dataEncoder = client.dataEncoder
                    val record = request.body
                    val writer = BufferedWriter(OutputStreamWriter(gzipStream))
                    val config = dataEncoder.config as EncoderConfig
                    // The BufferedWriter is never closed, so the explicit flush is what pushes its
                    // buffered JSON into the gzip stream before that stream closes; without it,
                    // the end of the body could be lost.
                    val encoder = JsonEncoderContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues)
                    encoder.add(record)
                    encoder.finishNesting()
                    encoder.jsonWriter.flush()
                }
            }
        } catch (e: ConnectException) {
            Logger2.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return BackendResponse(500, null, 0)
        } catch (e: UnknownHostException) {
            Logger2.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return BackendResponse(500, null, 0)
        } catch (e: EncodingFailure) {
            Logger2.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return BackendResponse(400, null, 0)
        } catch (e: IOException) {
            Logger2.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return BackendResponse(400, null, 0)
        }

        // getResponseCode and the body reading below are outside the try, so their IOExceptions
        // reach the caller.
        val code = connection.getResponseCode()
        status = code
        val statusTag = Logger2.formatTag("CctTransportBackend")
        if (Log.isLoggable(statusTag, Log.INFO)) Log.i(statusTag, String.format("Status Code: %d", status))
        Logger2.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        Logger2.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))

        // For example, 307 gives BackendResponse(307, Location URL, 0), 404 gives (404, null, 0),
        // and 200 parses the body for its nextRequestMillis.
        if (status != 302 && status != 301 && status != 307) {
            if (status != 200) return BackendResponse(status, null, 0)
            return connection.getInputStream().use { inputStream ->
                val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) GZIPInputStream(inputStream) else inputStream
                stream.use { wrappedStream ->
                    val reader = JsonReader.parse(BufferedReader(InputStreamReader(wrappedStream)))
                    BackendResponse(status, null, reader.nextRequestMillis)
                }
            }
        }
        val urlString = connection.getHeaderField("Location")
        // A redirect without a Location header passes null to URL, which throws
        // MalformedURLException.
        return BackendResponse(status, URL(urlString), 0)
    }

    /**
     * Answers the pending channel result once per login activity result: OK starts a profile
     * fetch, CANCELED sends either a logged-out status or an error map, and any other code replies
     * with null.
     */
    override fun onActivityResult(result: Any) {
        result as ActivityResult
        val manager = target as LoginHandler
        val pendingResult = manager.pendingResult
        if (pendingResult != null) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val callback = ProfileFetchJob(manager, null)
                    CoroutineBuilders.launch(manager.scope, null, callback, 3)
                }
                Activity.RESULT_CANCELED -> {
                    val errorCode = NaverIdLoginSDK.getLastErrorCode().code
                    val errorDescription = NaverIdLoginSDK.getLastErrorDescription()
                    // A result counts as a user cancel if the SDK's last error code is
                    // "user_cancel" or its description contains "cancel"; for example, code
                    // "network_error" with description "cancel pressed" still counts as a cancel.
                    val isUserCancel = errorCode == "user_cancel"
                    val isCancel = errorDescription?.contains("cancel") ?: false
                    if (isUserCancel || isCancel) {
                        val status = LoginState.LOGGED_OUT
                        val reply = manager.pendingResult!!
                        LoginHandler.sendStatus(status, null, null, reply)
                    } else {
                        val reply = manager.pendingResult!!
                        val response = HashMap<String, Any?>(7)
                        response["status"] = "error"
                        // The error message embeds both the last error code and its description,
                        // and is sent through success rather than an error reply.
                        val errorMessage = "errorCode:$errorCode, errorDesc:$errorDescription"
                        response["errorMessage"] = errorMessage
                        reply.success(response)
                    }
                }
                else -> {
                    pendingResult.success(null)
                }
            }
        }
        // The pending result is cleared in every path, including when it was already null, so a
        // later activity result cannot answer the same call again.
        manager.pendingResult = null
    }

    /**
     * Only "getStoreCountry" is handled; it returns at once, and the answer arrives later through
     * the ResultCallback when the connection listener runs.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getStoreCountry") {
            val callback = ResultCallback(result, 3)
            val activity = target as MainActivity
            // A new BillingClient is built for each call, using `target` as its context.
            val client = BillingClient.newBuilder(activity).setListener(DispatchAdapter(29)).enablePendingPurchases()
                .build()
            client.startConnection(StoreConnectionListener(client, callback))
        } else {
            result.notImplemented()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun run(view: View): Boolean {
        // `target` must be an Array of Class objects; the cast is unchecked, so a wrong element
        // type is not caught here.
        return ViewUtils.b(target as Array<Class<*>>, view)
    }

    /**
     * The mapped result is inserted at index 0 of the `wrapped` list, which is changed in place,
     * and the whole list is sent as the reply.
     */
    override fun onAcknowledgePurchaseResponse(response: BillingResult) {
        val msg = BillingResultMapper.fromBillingResult(response)
        val callback = target as WrappedReply
        val args = callback.wrapped
        args.add(0, msg)
        val channel = callback.reply
        channel.reply(args)
    }

    /**
     * The purchase token argument is not included in the reply; only the mapped BillingResult is
     * added.
     */
    override fun onConsumeResponse(response: BillingResult, purchaseToken: String) {
        val msg = BillingResultMapper.fromBillingResult(response)
        val callback = target as WrappedReply
        val args = callback.wrapped
        args.add(0, msg)
        val channel = callback.reply
        channel.reply(args)
    }

    /**
     * A null purchase list becomes an empty list. A record with a null originalJson,
     * purchaseToken, signature or products throws IllegalStateException, and the reply is then not
     * sent.
     */
    override fun onPurchaseHistoryResponse(response: BillingResult, purchases: MutableList<PurchaseHistoryRecord>?) {
        val msg = BillingResultMapper.fromBillingResult(response)
        val list = if (purchases == null) {
            emptyList<PurchaseHistoryRecordMessage>()
        } else {
            val result = ArrayList<PurchaseHistoryRecordMessage>()
            for (p in purchases) {
                val purchaseTime = p.getPurchaseTime()
                val purchaseToken = p.getPurchaseToken()
                val signature = p.getSignature()
                val skuList = p.getProducts()
                val developerPayload = p.getDeveloperPayload()
                val originalJson = p.getOriginalJson()
                // Quantity is widened to Long for the message field.
                val quantity = p.getQuantity().toLong()
                val record = PurchaseHistoryRecordMessage()
                record.quantity = quantity
                record.purchaseTime = purchaseTime
                record.developerPayload = developerPayload
                if (originalJson == null) throw IllegalStateException("Nonnull field \"originalJson\" is null.")
                record.originalJson = originalJson
                if (purchaseToken == null) throw IllegalStateException("Nonnull field \"purchaseToken\" is null.")
                record.purchaseToken = purchaseToken
                if (signature == null) throw IllegalStateException("Nonnull field \"signature\" is null.")
                record.signature = signature
                if (skuList == null) throw IllegalStateException("Nonnull field \"products\" is null.")
                record.products = skuList
                result.add(record)
            }
            result
        }
        val historyMsg = PurchaseHistoryMessage()
        historyMsg.billingResult = msg
        if (list == null) throw IllegalStateException("Nonnull field \"purchases\" is null.")
        historyMsg.purchases = list
        val callback = target as WrappedReply
        val args = callback.wrapped
        args.add(0, historyMsg)
        val channel = callback.reply
        channel.reply(args)
    }

    /**
     * Purchases are converted by the mapper, then paired with the mapped result in one
     * PurchaseQueryMessage.
     */
    override fun onQueryPurchasesResponse(response: BillingResult, purchases: MutableList<Purchase>) {
        val msg = BillingResultMapper.fromBillingResult(response)
        val list = BillingResultMapper.fromPurchases(purchases)
        val queryMsg = PurchaseQueryMessage()
        queryMsg.billingResult = msg
        if (list == null) throw IllegalStateException("Nonnull field \"purchases\" is null.")
        queryMsg.purchases = list
        val callback = target as WrappedReply
        val args = callback.wrapped
        args.add(0, queryMsg)
        val channel = callback.reply
        channel.reply(args)
    }

    override fun onAlternativeBillingOnlyAvailabilityResponse(response: BillingResult) {
        val msg = BillingResultMapper.fromBillingResult(response)
        val callback = target as WrappedReply
        val args = callback.wrapped
        args.add(0, msg)
        val channel = callback.reply
        channel.reply(args)
    }

    override fun onAlternativeBillingOnlyInformationDialogResponse(response: BillingResult) {
        val msg = BillingResultMapper.fromBillingResult(response)
        val callback = target as WrappedReply
        val args = callback.wrapped
        args.add(0, msg)
        val channel = callback.reply
        channel.reply(args)
    }

    /**
     * A null details object yields an empty token rather than an error; a null token inside
     * non-null details throws IllegalStateException.
     */
    override fun onAlternativeBillingOnlyTokenResponse(response: BillingResult, details: AlternativeBillingOnlyReportingDetails?) {
        val msg = BillingResultMapper.fromBillingResult(response)
        val externalTransactionToken = if (details == null) "" else details.externalTransactionToken
        val tokenMsg = AltTokenMessage()
        tokenMsg.billingResult = msg
        if (externalTransactionToken == null) throw IllegalStateException("Nonnull field \"externalTransactionToken\" is null.")
        tokenMsg.externalTransactionToken = externalTransactionToken
        val callback = target as WrappedReply
        val args = callback.wrapped
        args.add(0, tokenMsg)
        val channel = callback.reply
        channel.reply(args)
    }

    /**
     * A null config yields an empty country code, handled the same way as the token above.
     */
    override fun onBillingConfigResponse(response: BillingResult, config: BillingConfig?) {
        val msg = BillingResultMapper.fromBillingResult(response)
        val countryCode = if (config == null) "" else config.countryCode
        val configMsg = BillingConfigMessage()
        configMsg.billingResult = msg
        if (countryCode == null) throw IllegalStateException("Nonnull field \"countryCode\" is null.")
        configMsg.countryCode = countryCode
        val callback = target as WrappedReply
        val args = callback.wrapped
        args.add(0, configMsg)
        val channel = callback.reply
        channel.reply(args)
    }

    /**
     * Turns IME-committed content into a clip payload and hands it to the target View. It returns
     * false if the permission request fails, and true only when nothing is left over after the
     * view receives the payload.
     */
    fun onCommitContent(inputContentInfo: ContentWrapper, flags: Int, opts: Bundle?): Boolean {
        var contentInfo: Parcelable? = null
        var opts: Bundle? = opts
        if (Build.VERSION_CODES.N_MR1 <= Build.VERSION.SDK_INT) {
            // The permission step runs only on API 25 and above, and only when bit 0 of `flags` is
            // set.
            if ((flags and 1) != 0) {
                try {
                    (inputContentInfo.delegate as ContentInfoImpl).requestPermission()
                } catch (e: Exception) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                    // A failed permission request stops here, and nothing is inserted.
                    return false
                }
                contentInfo = (inputContentInfo.delegate as ContentInfoImpl).unwrap() as Parcelable?
                opts = if (opts == null) Bundle() else Bundle(opts)
                opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo)
            }
        }
        val wrapper = inputContentInfo.delegate as ContentInfoImpl
        val description = wrapper.getDescription()
        val item = ClipData.Item(wrapper.contentUri())
        val clip = ClipData(description, item)
        val builder: ContentBuilder
        // On API 31 and above a ContentWrapper builder is used; below that, the legacy builder
        // gets its clip and source set directly. Both use source 2.
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            builder = ContentWrapper(clip, 2)
        } else {
            val compatBuilder = ContentBuilderLegacy()
            builder = compatBuilder
            compatBuilder.clip = clip
            compatBuilder.source = 2
        }
        val linkUri = wrapper.linkUri()
        builder.setLinkUri(linkUri)
        builder.setExtras(opts)
        val payload = builder.build()
        val contentView = target as View
        val remaining = ContentInserter.receive(contentView, payload)
        // True only when ContentInserter.receive returns null for the payload.
        return remaining == null
    }
}
