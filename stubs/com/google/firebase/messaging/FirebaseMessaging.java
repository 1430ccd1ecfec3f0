// Stand-in for Firebase Messaging's FirebaseMessaging (outside library, Google Maven only).
package com.google.firebase.messaging;

import java.io.IOException;

public class FirebaseMessaging {
    private final String token;

    /** [token] is what the instance ID backend would hand out; null means it is unreachable. */
    public FirebaseMessaging(String token) {
        this.token = token;
    }

    /** blockingGetToken */
    public String a() throws IOException {
        if (token == null) throw new IOException("SERVICE_NOT_AVAILABLE");
        return token;
    }
}
