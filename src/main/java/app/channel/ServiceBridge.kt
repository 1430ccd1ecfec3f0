/*
 * Records every intent it is asked to handle, in arrival order, without acting on any of them.
 */
package app.channel

import android.content.Intent

class ServiceBridge {
    val handled = ArrayList<Intent>()

    fun handleIntent(intent: Intent) {
        handled.add(intent)
    }
}
