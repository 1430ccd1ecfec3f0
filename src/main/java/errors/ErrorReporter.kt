/*
 * Maps a failed host-API task onto the one error type the completion callback accepts.
 */
package errors

import app.analytics.CompletionCallback
import billing.ChannelError

/** Answers a failed host-API task: a ChannelError as it is, anything else wrapped in one. */
class ErrorReporter {
    fun reportFailure(callback: CompletionCallback, e: Exception?) {
        // A null e still gives code "unknown" with the generic message.
        callback(Result.failure(e as? ChannelError ?: ChannelError("unknown", e?.message ?: "An unknown error occurred", null)))
    }
}
