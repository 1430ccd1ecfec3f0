/*
 * Two callback shapes for answering Dart, one with a value and one without, both reporting failure
 * as a nullable Throwable.
 */
package registry

/** Answer to Dart for a call without a value (Pigeon VoidResult). */
interface ResultReporter {
    fun onSuccess()
    fun onError(error: Throwable?)
}

/** Answer to Dart for a call with a value (Pigeon Result). */
interface SuccessReporter {
    fun success(value: Any?)
    fun onError(error: Throwable?)
}
