// Stand-in for OneSignal's TrackGooglePurchase (R8 name a_2): its posted lambda `a` queries the bought items.
package com.onesignal.core.internal.purchases.impl

class a_2 {
    var queries = 0

    fun queryBoughtItems() {
        queries++
    }

    companion object {
        @JvmStatic
        fun a(tracker: a_2) = tracker.queryBoughtItems()
    }
}
