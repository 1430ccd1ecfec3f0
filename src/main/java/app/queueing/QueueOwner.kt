/*
 * Holds one executor reference of unchecked type, possibly null, read-only.
 */
package app.queueing

class QueueOwner(val executor: Any?)
