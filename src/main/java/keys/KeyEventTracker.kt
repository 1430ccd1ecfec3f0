/*
 * Per-event record: the event, its count of pending replies and a handled flag.
 */
package keys

/** One key event awaiting [pendingCount] responder replies. */
class KeyEventTracker(val event: Any?, var pendingCount: Int, val dispatcher: Any?) {
    var handled = false
}
