package events

/** A key-event reply's capture: the responder to complete. */
class ShareAction(val responder: Any?)
