// Stand-in for OneSignal ApplicationService's lambda holder (R8 name a_2): b wakes the waiter.
package com.onesignal.core.internal.application.impl

import com.onesignal.common.threading.c_2

object a_2 {
    @JvmStatic
    fun b(waiter: c_2) = waiter.wake()
}
