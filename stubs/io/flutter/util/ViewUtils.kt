// Stand-in for Flutter's io.flutter.util.ViewUtils (ViewVisitor, and the R8 bodies a/b of its lambdas).
package io.flutter.util

import android.view.View

object ViewUtils {
    interface ViewVisitor {
        fun run(view: View): Boolean
    }

    /** The hasFocus visitor. */
    @JvmStatic
    fun a(view: View) = view.hasFocus()

    /** The hasChildViewOfType visitor: the view is of one of the given classes. */
    @JvmStatic
    fun b(types: Array<Class<*>>, view: View) = types.any { it.isInstance(view) }
}
