package app.event

import app.rtsp.RangeValue

/** Two values travelling together: a DESCRIBE response (headers, SDP) or a pair of counters. */
class RtspPair(val first: Any?, val second: Any?)

/** A PLAY response: the session timing from Range and the per-track RTP-Info timings. */
class RangeResponse(val timing: RangeValue, val trackTimings: List<*>)
