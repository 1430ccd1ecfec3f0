package flags

import android.util.SparseBooleanArray

/** A fixed set of int flags. */
class FlagSet(val flags: SparseBooleanArray)
