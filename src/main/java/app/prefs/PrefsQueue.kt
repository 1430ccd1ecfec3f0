package app.prefs

import android.content.SharedPreferences
import java.util.ArrayDeque

/** A queue of strings kept in [prefs] under [key], each followed by [separator] (FCM SharedPreferencesQueue). */
class PrefsQueue(val prefs: SharedPreferences, val key: String, val separator: String) {
    /** Starts with what is stored; empty pieces are skipped. */
    val entries: ArrayDeque<String> =
        ArrayDeque(prefs.getString(key, "").orEmpty().split(separator).filter { it.isNotEmpty() })
}
