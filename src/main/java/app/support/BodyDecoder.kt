package app.support

/** Joins message lines with a separator. The id only tells merged classes apart. */
class BodyDecoder(private val separator: String, id: Int) {
    fun join(parts: List<*>) = parts.joinToString(separator)
}
