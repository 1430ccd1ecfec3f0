package encoding

/** A value the JSON encoder cannot write. */
class EncodingFailure(message: String) : RuntimeException(message)
