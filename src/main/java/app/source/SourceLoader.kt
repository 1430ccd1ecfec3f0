// Stand-in for media3's player (Google Maven only): it keeps the video size and format it is given and records playback updates.
package app.source

import app.analytics.AnalyticsCollector
import app.analytics.ListenerSet
import app.model.MediaSessionInfo
import app.playback.PlaybackEvent
import format.StorageEntry

/**
 * Holds whatever session info and storage entry are set on it and keeps every playback event;
 * eventLoop defaults to a fresh collector.
 */
class SourceLoader(val eventLoop: AnalyticsCollector = AnalyticsCollector()) {
    var sessionInfo: MediaSessionInfo? = null
    var storageEntry: StorageEntry? = null
    val listeners = ListenerSet()
    val playbackEvents = mutableListOf<PlaybackEvent>()

    /**
     * Events are appended in arrival order; nothing here reads or clears the list.
     */
    fun onPlaybackEvent(event: PlaybackEvent) {
        playbackEvents.add(event)
    }
}

/** Identifies one media period of the timeline. */
class SourceInfo
