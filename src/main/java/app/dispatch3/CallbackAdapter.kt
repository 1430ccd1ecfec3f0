/*
 * Acts as one object for several unrelated callbacks, where kind picks the role and target holds
 * the object being worked on. The guard flag changes meaning with the role. It can mark the first
 * element of a join, freeze a key set after a snapshot, block re-entry while a menu closes, or
 * enforce a single call to a key handler. Each method casts target to the type its role needs, so
 * calling a method meant for another role throws ClassCastException.
 */
package app.dispatch3

import android.util.SparseBooleanArray
import android.view.KeyEvent

import androidx.appcompat.widget.ActionMenuView
import androidx.lifecycle.E_2

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity

import appbar.ToolbarMenuHost

import checks.Guards

import flags.FlagSet

import input.KeyDispatcher

import keys.KeyEventTracker

import loaders.LoaderHolder

import menu.MenuCallback
import menu.MenuModel

import owners.LoaderSource

import text.TextBuffer

// Shared callback whose behaviour is chosen by [kind]; [target] is the object it works on.
open class CallbackAdapter private constructor(
    val kind: Int,
    var target: Any?,
    var guard: Boolean = false
) : IndexVisitor, MenuCallback, E_2<Any?> {
    constructor(kind: Int): this(kind, null)
    /**
     * Kind 5 starts with an empty SparseBooleanArray and guard false, so keys can be added until
     * snapshot is called.
     */
    constructor(): this(5, SparseBooleanArray())
    constructor(writer: TextBuffer): this(6, writer, true)
    constructor(tracker: KeyEventTracker): this(7, tracker)
    constructor(source: LoaderSource, holder: LoaderHolder): this(4, holder, false)
    constructor(host: ToolbarMenuHost): this(3, host)

    /**
     * Starting guard as true marks the first element, so no separator goes before it.
     */
    constructor(sb: StringBuilder): this(0, sb, true)

    /**
     * Joins indices with commas. For example, 2, 5 and 7 produce "2, 5, 7", because the first call
     * only clears guard instead of appending ", ".
     */
    override fun appendTo(item: IndexedItem?, i: Int) {
        val first = guard
        val sb = target as StringBuilder
        if (first) { guard = false } else { sb.append(", ") }
        sb.append(i)
    }

    /**
     * putKey and snapshot both check !guard through Guards.requireState. Since snapshot sets
     * guard, the array accepts no keys after one snapshot.
     */
    fun putKey(i: Int) {
        Guards.requireState(!guard)
        (target as SparseBooleanArray).append(i, true)
    }

    /**
     * Sets guard, then finishes the holder's SignInHubActivity with its d and e fields as the
     * result.
     */
    override fun g(value: Any?) {
        guard = true
        val holder = target as LoaderHolder
        val activity = holder.host as SignInHubActivity
        activity.setResult(activity.d, activity.e)
        activity.finish()
    }

    override fun onOpenMenu(m: MenuModel): Boolean {
        val host = target as ToolbarMenuHost
        host.windowCallback.onMenuOpened(108, m)
        return true
    }

    /**
     * While a close is in progress, guard makes nested calls return at once. It is cleared again
     * after onPanelClosed.
     */
    override fun onCloseMenu(m: MenuModel, a: Boolean) {
        if (guard) return
        guard = true
        val host = target as ToolbarMenuHost
        val menuView: ActionMenuView? = host.decorToolbar.toolbar.menuView
        if (menuView != null) {
            val presenter = menuView.z
            if (presenter != null) {
                presenter.hideOverflow()
                val popup = presenter.overflowPopup
                if (popup != null && popup.isShowing()) {
                    popup.popupWindow.dismiss()
                }
            }
        }
        host.windowCallback.onPanelClosed(108, m)
        guard = false
    }

    fun noOp() {}
    fun ignore() {}

    fun snapshot(): FlagSet {
        Guards.requireState(!guard)
        guard = true
        return FlagSet(target as SparseBooleanArray)
    }

    fun markHandled() {
        guard = true
    }

    /**
     * Grows the buffer by at least one slot before storing the character at length and advancing
     * length.
     */
    fun writeChar(c: Char) {
        val p = target as TextBuffer
        p.ensureCapacity(p.length, 1)
        p.chars[p.length++] = c
    }

    fun writeString(s: String) {
        val p = target as TextBuffer
        p.appendString(s)
    }

    fun clearFlag() {
        guard = false
    }

    /**
     * Each adapter may answer only once. Every answer lowers pendingCount and ORs in handled. For
     * example, with two pending answers of false and false, the second brings the count to 0 with
     * nothing handled, so the event is redispatched. If either answer is true, the event is not
     * redispatched.
     */
    fun onKeyEventHandled(handled: Boolean) {
        if (guard) throw IllegalStateException("The onKeyEventHandledCallback should be called exactly once.")
        guard = true
        val tracker = target as KeyEventTracker
        val rem = --tracker.pendingCount
        tracker.handled = handled or tracker.handled
        val anyHandled = tracker.handled
        if (rem == 0 && !anyHandled) {
            (tracker.dispatcher as KeyDispatcher).dispatch(tracker.event as KeyEvent)
        }
    }

    fun resetFlag() {
        guard = false
    }

    /**
     * Only kind 4 delegates toString to its LoaderHolder.
     */
    override fun toString(): String = if (kind == 4) (target as LoaderHolder).toString() else super.toString()
}
