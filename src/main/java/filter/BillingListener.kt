// FilterItem stands in for media3's decoder info (Google Maven only).
package filter

import format.StorageEntry

/** Scores a decoder for a format. */
interface BillingListener {
    fun matchesFilter(item: Any): Int
}

/** A decoder: its mime type and the formats it was told it supports. */
class FilterItem(val mimeType: String, private vararg val supported: StorageEntry) {
    /**
     * Support means membership among the formats given at construction, by equality, and
     * StorageEntry is a plain class, so this compares identity.
     */
    fun supports(entry: StorageEntry, checkPerformance: Boolean): Boolean = entry in supported
}

/**
 * Only these two mime types have an alternative; a null or any other mime type falls to the else
 * branch and gives null.
 */
object FilterUtils {
    /** The mime type of a decoder that can also play [entry], or null when there is none. */
    @JvmStatic
    fun alternativeMimeType(entry: StorageEntry): String? = when (entry.mimeType) {
        "audio/eac3-joc" -> "audio/eac3"
        "video/mv-hevc" -> "video/hevc"
        else -> null
    }
}
