// Stand-in for an R8-merged static helper (Firebase Messaging's preference access).
package android.support.v4.media.session;

import android.content.Context;
import android.content.SharedPreferences;

public final class b_2 {
    private b_2() {}

    public static SharedPreferences i(Context context) {
        return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }
}
