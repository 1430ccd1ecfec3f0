/*
 * Media value types for audio tracks and FLAC stream info, plus a hook that maps seek times to
 * stream positions.
 */
package media

/** Settings of one audio track. */
class AudioTrackConfig

/** FLAC stream info: samples per second and the total sample count. */
class CameraConfig(val sampleRate: Int, val blockCount: Long)

/** Converts a seek time in microseconds to a position in the stream. */
interface EventListener {
    fun scaleAndClamp(value: Long): Long
}
