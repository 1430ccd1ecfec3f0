/*
 * Holds shared builders for the media tests. `player` wraps a collector whose queue has both a
 * current and a reading period, so sent events can be tied to a period and read back with
 * `period`. `group` turns flat width,height numbers into video entries, and `suitable` checks
 * those entries against viewport options.
 */
package test.media

import app.analytics.AnalyticsCollector
import app.analytics.CallbackAdapter
import app.source.SourceInfo
import app.source.SourceLoader
import format.StorageEntry
import format.StorageOptions
import selection.ItemOptions
import selection.ViewportItem

// Shared setup of the media tests.

fun player() = SourceLoader(AnalyticsCollector().apply { queue.current = SourceInfo(); queue.reading = SourceInfo() })

/**
 * Gives the period recorded for the event id.
 */
fun AnalyticsCollector.period(eventId: Int) = (eventTimes[eventId] as AnalyticsCollector.EventTime).periodId

/**
 * Reads sizes in pairs, so group(320, 240, 640, 480) gives 320x240 and 640x480. Integer division
 * drops an odd trailing value.
 */
fun group(vararg sizes: Int) = StorageOptions(*Array(sizes.size / 2) { StorageEntry("video/avc", sizes[2 * it], sizes[2 * it + 1]) })

/** Runs kind 24 on a group of width,height pairs and tells which tracks suit the viewport. */
fun suitable(options: ItemOptions, vararg sizes: Int): List<Boolean> {
    val g = group(*sizes)
    // Support levels are all zeros, one per entry in the group.
    return CallbackAdapter(24, options, intArrayOf(0, 8)).createItems(1, g, IntArray(g.length))
        .map { (it as ViewportItem).isSuitableForViewport }
}
