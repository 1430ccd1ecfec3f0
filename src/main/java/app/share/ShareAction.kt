package app.share

/** Listener event carrying an event time and the decoder counters; [id] names it. */
class ShareAction(val eventTime: Any?, val counters: Any?, val id: Int)
