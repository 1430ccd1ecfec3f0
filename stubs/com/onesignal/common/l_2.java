// Stand-in for an R8 API outline (notification delegate setters).
package com.onesignal.common;

import android.app.NotificationManager;

public final class l_2 {
    private l_2() {}

    public static void n(NotificationManager manager) {
        manager.setNotificationDelegate("com.google.android.gms");
    }

    public static void w(NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }
}
