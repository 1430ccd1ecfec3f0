/*
 * Static helpers for rounding up, clamping and formatting that does not depend on the locale.
 */
package util

import java.util.Locale

/** Number and text helpers for the media code. */
object NumberUtils {
    /** Division rounded up, for non-negative operands: 7 / 2 gives 4. */
    @JvmStatic
    fun divide(numerator: Int, denominator: Int): Int = (numerator + denominator - 1) / denominator

    /**
     * Expects min <= max: clamp(15, 0, 10) gives 10, and when min > max the result is always min.
     */
    @JvmStatic
    fun clamp(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))

    /** Formats with Locale.US, so digits and separators do not follow the device locale. */
    @JvmStatic
    fun format(format: String, vararg args: Any?): String = String.format(Locale.US, format, *args)
}
