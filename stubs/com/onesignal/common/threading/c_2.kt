// Stand-in for OneSignal's Waiter (R8 name c_2).
package com.onesignal.common.threading

class c_2 {
    @Volatile var woken = false

    fun wake() {
        woken = true
    }
}
