package app.metadata

import java.nio.ByteBuffer

object MetadataReader {
    /** Stand-in for the font's metadata list: the font buffer itself (its meta table is not parsed). */
    @JvmStatic
    fun read(buffer: ByteBuffer): Any = buffer
}
