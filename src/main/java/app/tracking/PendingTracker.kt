/*
 * Holds a mutable pending counter; nothing here bounds or checks it.
 */
package app.tracking

class PendingTracker(var pendingCount: Int)
