/*
 * Builds RTSP header sets. add stores each value under the name that RtspHeaders.normalizeName
 * returns and appends to any existing list, so repeated headers keep all their values in order.
 * build wraps the builder in RtspHeaders. The three-argument constructor pre-fills the per-request
 * headers, and addAll parses raw response lines.
 */
package app.plugin.bridge

import app.rtsp.RtspHeaders

/**
 * Collects RTSP headers (names in canonical spelling, values in arrival order). Built from a
 * method list it is an OPTIONS response carrying the server's public methods.
 */
class HeaderBuilder(val methods: List<Int>) {
    val values = LinkedHashMap<String, MutableList<String>>()

    /** An empty builder; the id only tells merged classes apart. */
    constructor(id: Int) : this(emptyList())

    /** The headers every message carries: User-Agent, CSeq and, when there is a session, Session. */
    constructor(userAgent: String, sessionId: String?, cSeq: Int) : this(emptyList()) {
        add("User-Agent", userAgent)
        add("CSeq", cSeq.toString())
        if (sessionId != null) add("Session", sessionId)
    }

    fun add(name: String, value: String) {
        // Names that normalizeName maps to the same spelling share one list.
        values.getOrPut(RtspHeaders.normalizeName(name)) { ArrayList() }.add(value)
    }

    /** Adds each "name: value" line; a line without a colon is skipped. */
    fun addAll(lines: List<*>) {
        for (line in lines) {
            // The limit of 2 keeps later colons in the value: "X: a:b" gives the name X and the
            // value a:b.
            val parts = (line as String).split(Regex(":\\s?"), 2)
            if (parts.size == 2) add(parts[0].trim(), parts[1].trim())
        }
    }

    fun build() = RtspHeaders(this)
}
