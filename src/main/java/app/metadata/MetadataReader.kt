// Stand-in for EmojiCompat's metadata list reader (Google Maven only).
package app.metadata

import java.nio.ByteBuffer

/**
 * Returns the given buffer unchanged, with its position and limit as the caller left them.
 */
object MetadataReader {
    /** The font's metadata list: the font buffer itself (its meta table is not parsed). */
    @JvmStatic
    fun read(buffer: ByteBuffer): Any = buffer
}
