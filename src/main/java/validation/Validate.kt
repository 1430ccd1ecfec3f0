/*
 * An argument check that throws IllegalArgumentException with the caller's message.
 */
package validation

object Validate {
    /** Answers [value]; null or empty throws IllegalArgumentException([message]). */
    @JvmStatic
    fun notEmpty(value: String?, message: String): String {
        if (value.isNullOrEmpty()) throw IllegalArgumentException(message)
        // Returns the same string, now known to be non-null.
        return value
    }
}
