// Stand-in for an audio player plugin's wrapped player (outside library, not on Maven Central).
package A8

import android.media.MediaPlayer

class p_2 {
    // Whether playback was requested.
    var n = false
    var e: MediaPlayer? = null
}
