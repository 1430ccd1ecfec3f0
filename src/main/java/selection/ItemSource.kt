/*
 * Declares what track selection works with. An ItemSource builds items for one renderer from a
 * format group and its per-track support values, and returns them typed Any. LabeledItem,
 * ViewportItem and ItemEntry are the items for text, video and image tracks; each records its
 * renderer index, group, track index, options and support. ItemOptions defaults both viewport
 * sides to Int.MAX_VALUE.
 */
package selection

import com.google.common.collect.ImmutableList
import format.StorageOptions

/** Builds one track item per entry of a group, for the renderer at [index]. */
interface ItemSource {
    fun createItems(index: Int, group: StorageOptions, supports: IntArray): ImmutableList<Any>
}

/** Track selection parameters: the viewport size, and whether it may rotate. */
class ItemOptions(
    val viewportWidth: Int = Int.MAX_VALUE,
    val viewportHeight: Int = Int.MAX_VALUE,
    val viewportOrientationMayChange: Boolean = true
)

/** A text track with the label it is matched against. */
class LabeledItem(
    val rendererIndex: Int, val group: StorageOptions, val trackIndex: Int,
    val options: ItemOptions, val support: Int, val label: String?
)

/** A video track, marked whether it fits the viewport. */
class ViewportItem(
    val rendererIndex: Int, val group: StorageOptions, val trackIndex: Int,
    val options: ItemOptions, val support: Int, val mixedMimeTypeSupport: Int, val isSuitableForViewport: Boolean
)

/** An image track. */
class ItemEntry(
    val rendererIndex: Int, val group: StorageOptions, val trackIndex: Int,
    val options: ItemOptions, val support: Int
)
