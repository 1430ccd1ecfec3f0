/*
 * Bridges Dart calls to Firebase Analytics. setUp binds one message channel per host-API method
 * name, and each channel's handler is a MessageRouter tagged with that method's index. Finished
 * tasks become Result values passed to a callback, and ReplyCallback encodes them into the list
 * shape the Dart side reads. createBundleFromMap turns Dart maps into Bundles for events and
 * default parameters. onAttachedToEngine must run first, because analytics is lateinit and the
 * tasks read it.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import billing.ChannelError
import com.google.firebase.analytics.FirebaseAnalytics
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import tasks.TaskResult

/** The Pigeon callback a host-API handler answers through. */
typealias CompletionCallback = (Result<Any?>) -> Unit

/** Firebase Analytics plugin: serves the analytics host API for the Dart side. */
class AnalyticsPlugin {
    lateinit var analytics: FirebaseAnalytics

    fun onAttachedToEngine(messenger: BinaryMessenger, context: Context) {
        // analytics is assigned before setUp, so it is already set once any channel has a handler.
        analytics = FirebaseAnalytics.getInstance(context)
        setUp(messenger)
    }

    /** Registers [MessageRouter] on each host-API channel; the list index is the router type. */
    fun setUp(messenger: BinaryMessenger) {
        val codec = object : MessageCodec<Any?> {}
        // The list index becomes the router type, so reordering METHODS changes the type each
        // channel gets. For example, logEvent at index 2 gets type 2.
        METHODS.forEachIndexed { type, method ->
            BasicMessageChannel(messenger, "$CHANNEL_PREFIX$method", codec).setMessageHandler(MessageRouter(this, type))
        }
    }

    /** Answers the task's value (the getters). */
    fun handleTaskResult(task: TaskResult, callback: CompletionCallback) {
        // getResult is read only after a successful task. On failure, the task's exception message
        // is wrapped instead.
        callback(if (task.isSuccessful()) Result.success(task.getResult()) else failure(task))
    }

    /** Answers Unit (the methods without a value). */
    fun handleVoidTask(task: TaskResult, callback: CompletionCallback) {
        callback(if (task.isSuccessful()) Result.success(Unit) else failure(task))
    }

    /**
     * The error code is always firebase_analytics, and a missing exception message falls back to a
     * fixed text.
     */
    private fun failure(task: TaskResult): Result<Any?> =
        Result.failure(ChannelError("firebase_analytics", task.getException()?.message ?: "An unknown error occurred", null))

    /** Converts event parameters; nested maps become bundles and lists of maps lists of bundles. */
    fun createBundleFromMap(map: Map<String, Any?>?): Bundle? {
        // A null map gives null, so an event without a parameters entry is logged with a null
        // bundle.
        if (map == null) return null
        val bundle = Bundle()
        // Each value is mapped by its runtime type. Int widens to long, so an entry count to 3 is
        // stored as the long 3. Strings, doubles and booleans are kept as they are, and maps
        // recurse into nested bundles. Any other type throws and aborts the whole bundle.
        for ((key, value) in map) {
            when (value) {
                // A null value is stored as a null string, so the key is still present in the
                // bundle.
                null -> bundle.putString(key, null)
                is String -> bundle.putString(key, value)
                is Int -> bundle.putLong(key, value.toLong())
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Map<*, *> -> @Suppress("UNCHECKED_CAST") bundle.putParcelable(key, createBundleFromMap(value as Map<String, Any?>))
                is Iterable<*> -> bundle.putParcelableArrayList(key, value.mapTo(ArrayList<Parcelable>()) {
                    // Lists may hold only maps, and each map becomes a bundle. Any other element,
                    // null included, throws with the key named in the message. The non-null
                    // assertion holds because a non-null map always produces a bundle.
                    @Suppress("UNCHECKED_CAST")
                    if (it is Map<*, *>) createBundleFromMap(it as Map<String, Any?>)!!
                    else throw IllegalArgumentException("Unsupported value type: ${it?.javaClass?.name} in list at key $key")
                })
                else -> throw IllegalArgumentException("Unsupported value type: ${value.javaClass.name}")
            }
        }
        return bundle
    }

    private companion object {
        /**
         * A channel's name is this prefix followed by the method name, for example the prefix
         * followed by setUserId.
         */
        const val CHANNEL_PREFIX = "dev.flutter.pigeon.firebase_analytics_platform_interface.FirebaseAnalyticsHostApi."
        /**
         * The order matters, because each name's index is the type its MessageRouter receives.
         */
        val METHODS = listOf(
            "getAppInstanceId", "getSessionId", "logEvent", "initiateOnDeviceConversionMeasurement", "setUserId",
            "setUserProperty", "setAnalyticsCollectionEnabled", "resetAnalyticsData", "setSessionTimeoutDuration",
            "setConsent", "setDefaultEventParameters"
        )
    }
}

/** Answers a host-API message: `[value]` on success (Unit as null), `[code, message, details]` on failure (a ChannelError). */
class ReplyCallback(val reply: BasicMessageChannel.Reply<Any?>, val kind: Int) : CompletionCallback {
    override fun invoke(result: Result<Any?>) {
        val e = result.exceptionOrNull() as ChannelError?
        reply.reply(if (e == null) listOf(result.getOrNull().takeUnless { it == Unit }) else listOf(e.code, e.message, e.details))
    }
}
