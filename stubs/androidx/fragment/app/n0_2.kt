// Stand-in for androidx.fragment's SpecialEffectsController (n0_2), DefaultSpecialEffectsController (m_2) and Operation (j0_2).
package androidx.fragment.app

import android.view.View

open class n0_2 {
    /** applyContainerChangesToOperation: gives the fragment's view its final visibility, once. */
    fun a(operation: j0_2) {
        if (operation.awaitingContainerChanges) {
            // Unlike the library, a removed fragment's view stays attached here.
            operation.view.visibility = operation.finalVisibility
            operation.awaitingContainerChanges = false
        }
    }
}

class m_2 : n0_2()

class j0_2(val view: View, val finalVisibility: Int) {
    var awaitingContainerChanges = true
}
