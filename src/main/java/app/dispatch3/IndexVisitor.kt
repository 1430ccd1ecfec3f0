/*
 * Declares a callback that receives a possibly null item with its index, and an empty item class.
 */
package app.dispatch3

interface IndexVisitor {
    fun appendTo(item: IndexedItem?, i: Int)
}

class IndexedItem
