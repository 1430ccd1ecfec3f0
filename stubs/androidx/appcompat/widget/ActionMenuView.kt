// Stand-in for appcompat's ActionMenuView (its presenter `z`, the presenter's overflow and sub-menu popup).
package androidx.appcompat.widget

class ActionMenuView(@JvmField var z: Presenter?) {
    class Presenter(var overflowPopup: PopupHelper?) {
        var overflowShowing = true

        fun hideOverflow(): Boolean {
            val wasShowing = overflowShowing
            overflowShowing = false
            return wasShowing
        }
    }

    class PopupHelper(val popupWindow: Popup) {
        fun isShowing() = popupWindow.showing
    }

    class Popup(var showing: Boolean) {
        fun dismiss() {
            showing = false
        }
    }
}
