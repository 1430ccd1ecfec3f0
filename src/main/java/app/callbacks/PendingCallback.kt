/*
 * An empty class with no state or behavior.
 */
package app.callbacks

class PendingCallback
