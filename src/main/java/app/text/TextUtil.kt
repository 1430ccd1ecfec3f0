/*
 * Concatenates three strings; a null part becomes the text null, e.g. "nullxnull".
 */
package app.text

object TextUtil {
    @JvmStatic
    fun concat(a: String?, b: String?, c: String?) = a + b + c
}
