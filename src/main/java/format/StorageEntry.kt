/*
 * Media format types: one format entry, and a track's group of formats, which keeps its own copy
 * of the entries it is given.
 */
package format

/** One media format: its sample mime type and, for video, its size (-1 when unknown). */
class StorageEntry(val mimeType: String?, val width: Int = -1, val height: Int = -1) {
    /** width * height, or -1 when either side is unknown. */
    fun pixelCount(): Int = if (width == -1 || height == -1) -1 else width * height
}

/** A group of formats of one track. */
class StorageOptions(vararg formats: StorageEntry) {
    val entries: Array<StorageEntry> = arrayOf(*formats)
    val length: Int get() = entries.size
}
