package app.playback

/** A playback state update handed from the playback thread to the player. */
class PlaybackEvent
