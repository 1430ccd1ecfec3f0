/*
 * Reads the device's API level once, when the object is first initialized.
 */
package app.trace

import android.os.Build

object TraceState {
    @JvmField val version = Build.VERSION.SDK_INT
}
