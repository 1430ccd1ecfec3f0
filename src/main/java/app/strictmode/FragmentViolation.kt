/*
 * Open RuntimeException carrying a nullable message, so subclasses can extend it.
 */
package app.strictmode

open class FragmentViolation(message: String?) : RuntimeException(message)
