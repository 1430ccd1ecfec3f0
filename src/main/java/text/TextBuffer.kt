/*
 * Collects strings in a resizable char array and grows it before each append.
 */
package text

/** A growable char buffer: [chars] holds [length] written chars. */
class TextBuffer {
    var chars = CharArray(128)
    var length = 0

    fun ensureCapacity(oldSize: Int, additional: Int) {
        val needed = oldSize + additional
        // Grows to at least double: with 128 slots and 120 used, adding 10 needs 130, so the array
        // becomes max(130, 240) = 240.
        if (chars.size <= needed) chars = chars.copyOf(maxOf(needed, oldSize * 2))
    }

    fun appendString(s: String) {
        ensureCapacity(length, s.length)
        s.toCharArray(chars, length)
        length += s.length
    }

    override fun toString() = String(chars, 0, length)
}
