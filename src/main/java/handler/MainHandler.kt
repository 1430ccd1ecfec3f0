package handler

import android.os.Handler
import android.os.Looper

/**
 * A Handler bound to the given looper. [kind] names which of the merged handler classes was built;
 * they all post alike.
 */
class MainHandler @JvmOverloads constructor(looper: Looper, kind: Int = 0) : Handler(looper)
