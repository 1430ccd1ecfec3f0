/*
 * Its one method is what events.ListenerCall calls when it runs.
 */
package playback

import media.AudioTrackConfig

/** Audio output listener. */
interface PlaybackListener {
    fun onAudioTrackReleased(config: AudioTrackConfig)
}
