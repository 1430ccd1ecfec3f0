/*
 * Holds one mutable boolean that update overwrites without checks.
 */
package app.status

class StatusUpdater(var status: Boolean) {
    fun update(value: Boolean) {
        status = value
    }
}
