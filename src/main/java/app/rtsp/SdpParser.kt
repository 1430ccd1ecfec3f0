/*
 * Reads an SDP text line by line into session attributes and media sections. Attribute lines go to
 * the current section: the session map until the first m= line, then that media's map. Only v=, a=
 * and m= lines are interpreted; other types are only recorded so the final check can demand o=, s=
 * and t=.
 */
package app.rtsp

import app.model.RtspParseException
import java.util.regex.Pattern

/** Parses an SDP session description (the body of a DESCRIBE answer). */
object SdpParser {
    /**
     * One lowercase type letter, =, an optional space and a non-empty value.
     */
    private val LINE = Pattern.compile("([a-z])=\\s?((?:.|\\f)++)")
    private val ATTRIBUTE = Pattern.compile("([\\x21\\x23-\\x27\\x2a\\x2b\\x2d\\x2e\\x30-\\x39\\x41-\\x5a\\x5e-\\x7e]+)(?::((?:.|\\f)*+))?")
    /**
     * Exactly four space-separated fields: media type, port, protocol, payload; e.g. "video 0
     * RTP/AVP 96" gives type video and payload 96.
     */
    private val MEDIA = Pattern.compile("(\\S+)\\s(\\S+)\\s(\\S+)\\s(\\S+)")
    private val FORMATS = setOf(
        "AC3", "AMR", "AMR-WB", "H263-1998", "H263-2000", "H264", "H265", "L8", "L16",
        "MP4A-LATM", "MP4V-ES", "MPEG4-GENERIC", "OPUS", "PCMA", "PCMU", "VP8", "VP9",
    )

    class SessionDescription(val attributes: Map<String, String>, val media: List<Media>)

    class Media(val type: String, val payloadType: Int) {
        val attributes = HashMap<String, String>()

        /** Playable when its rtpmap names an RTP payload format the player knows. */
        fun isSupported(): Boolean {
            val rtpmap = attributes["rtpmap"] ?: return false
            // Example: rtpmap "96 h264/90000" yields H264 after uppercasing, which is supported.
            return rtpmap.substringAfter(' ').substringBefore('/').uppercase() in FORMATS
        }
    }

    fun parse(sdp: String): SessionDescription {
        val session = HashMap<String, String>()
        val media = ArrayList<Media>()
        var section: MutableMap<String, String>? = session
        val seen = HashSet<String>()
        // CRLF is the separator when any CRLF appears, else LF; the trim below drops stray CR
        // characters.
        for (raw in sdp.split(if ("\r\n" in sdp) "\r\n" else "\n")) {
            val line = raw.trim()
            // A bare i= would fail LINE, whose value must be non-empty, so it is skipped rather
            // than rejected.
            if (line.isEmpty() || line == "i=") continue
            val m = LINE.matcher(line)
            if (!m.matches()) throw RtspParseException.create("Malformed SDP line: $line", null)
            val type = m.group(1)!!
            val value = m.group(2)!!
            seen.add(type)
            when (type) {
                "v" -> if (value != "0") throw RtspParseException.create("SDP version $value is not supported.", null)
                "a" -> {
                    val a = ATTRIBUTE.matcher(value)
                    if (!a.matches()) throw RtspParseException.create("Malformed Attribute line: $line", null)
                    // A repeated attribute name keeps its last value; while section is null the
                    // attribute is dropped.
                    section?.put(a.group(1)!!, a.group(2) ?: "")
                }
                "m" -> {
                    val d = MEDIA.matcher(value)
                    if (!d.matches()) throw RtspParseException.create("Malformed SDP media description line: $line", null)
                    // A section with a bad port or payload number is skipped with its attributes.
                    val port = d.group(2)!!.toIntOrNull()
                    val payloadType = d.group(4)!!.toIntOrNull()
                    section = if (port == null || payloadType == null) null else
                        Media(d.group(1)!!, payloadType).also { media.add(it) }.attributes
                }
            }
        }
        // o=, s= and t= may appear anywhere but must all appear.
        if (!seen.containsAll(listOf("o", "s", "t"))) throw RtspParseException.create("Missing o=, s= or t= line.", null)
        return SessionDescription(session, media)
    }
}
