package app.holder

import app.rtsp.RtspProtocol

/** A SETUP response: its parsed Session header. The id only tells merged classes apart. */
class PipelineState(val sessionHeader: RtspProtocol.SessionHeader, id: Int)
