package app.model

/** A video size reported by the renderer. */
class MediaSessionInfo
