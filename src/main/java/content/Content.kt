/*
 * Carries content offered to a view, builds it with a legacy builder, and on API 31 and above
 * passes it to the platform's receive-content call, turning the leftover back into a payload.
 */
package content

import android.content.ClipData
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import android.view.View

/** Content offered to a view: clip, source, link and extras. */
class ContentPayload(val clip: ClipData, val source: Int, val linkUri: Uri?, val extras: Bundle?)

interface ContentBuilder {
    fun setLinkUri(uri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): ContentPayload
}

open class ContentBuilderLegacy : ContentBuilder {
    var clip: ClipData? = null
    var source = 0
    private var linkUri: Uri? = null
    private var extras: Bundle? = null

    override fun setLinkUri(uri: Uri?) {
        linkUri = uri
    }

    override fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    /**
     * clip must be set before build, else the !! throws NullPointerException.
     */
    override fun build() = ContentPayload(clip!!, source, linkUri, extras)
}

object ContentInserter {
    /** Offers the payload to the view; returns what it did not consume (null = all). Below API 31 nothing is consumed. */
    @JvmStatic
    fun receive(view: View, payload: ContentPayload): ContentPayload? {
        // Below API 31 the whole payload is returned as unconsumed.
        if (Build.VERSION.SDK_INT < 31) return payload
        val info = ContentInfo.Builder(payload.clip, payload.source).setLinkUri(payload.linkUri).setExtras(payload.extras).build()
        // A null result means the view consumed everything.
        val rest = view.performReceiveContent(info) ?: return null
        // The unconsumed part is copied into a new payload.
        return ContentPayload(rest.clip, rest.source, rest.linkUri, rest.extras)
    }
}
