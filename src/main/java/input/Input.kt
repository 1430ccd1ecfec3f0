/*
 * Wraps two pieces of input plumbing: sending an unhandled key event out again from the root view,
 * and exposing the URIs, description and permission request of content an IME commits.
 */
package input

import android.content.ClipDescription
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputContentInfo

/** Sends a key event nobody handled back through the view hierarchy. */
class KeyDispatcher(val view: View) {
    fun dispatch(event: KeyEvent) {
        // Starting at the root view gives the event to the window's whole hierarchy, not only this
        // view's subtree.
        view.rootView.dispatchKeyEvent(event)
    }
}

/** The framework InputContentInfo that an IME commits. */
open class ContentInfoImpl(private val info: InputContentInfo) {
    open fun requestPermission() = info.requestPermission()
    fun unwrap(): Any? = info
    fun getDescription(): ClipDescription = info.description
    fun contentUri(): Uri = info.contentUri
    fun linkUri(): Uri? = info.linkUri
}
