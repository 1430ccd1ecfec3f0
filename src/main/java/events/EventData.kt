/*
 * Declares the media load data type and a runnable that forwards an audio-track release to a
 * playback listener.
 */
package events

import media.AudioTrackConfig
import playback.PlaybackListener

/** Data of one media load. */
class EventData

/** Runnable that tells [listener] that the audio track of [config] was released; [kind] names it. */
class ListenerCall(val kind: Int, val listener: Any?, val config: Any?) : Runnable {
    override fun run() {
        (listener as PlaybackListener).onAudioTrackReleased(config as AudioTrackConfig)
    }
}
