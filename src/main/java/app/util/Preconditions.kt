package app.util

/** Argument and null checks that throw without a message. */
object Preconditions {
    fun checkArgument(condition: Boolean) {
        if (!condition) throw IllegalArgumentException()
    }

    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException()
}
