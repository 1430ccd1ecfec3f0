/*
 * Wraps an existing content object or, when built from a clip and a source, fills the inherited
 * builder fields.
 */
package app.plugin.bridge

import android.content.ClipData
import content.ContentBuilderLegacy

/** An IME's committed content ([delegate] is its ContentInfoImpl); built from a clip and source, it is a content builder. */
class ContentWrapper(val delegate: Any?) : ContentBuilderLegacy() {
    /**
     * delegate stays null on this path; only the builder fields are set.
     */
    constructor(clip: ClipData, source: Int) : this(null) {
        this.clip = clip
        this.source = source
    }
}
