/*
 * Precondition helper that throws a message-less IllegalStateException on false.
 */
package checks

object Guards {
    /** Throws IllegalStateException when [state] is false. */
    @JvmStatic
    fun requireState(state: Boolean) {
        if (!state) throw IllegalStateException()
    }
}
