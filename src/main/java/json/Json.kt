/*
 * Encodes values as JSON on top of the platform JsonWriter. EncoderConfig gathers the type-keyed
 * encoder maps, the fallback and the null policy, and JsonEncoderContext takes those same pieces.
 * add(value) recurses through nested values, and an object encoder calls add(name, value) for each
 * field between the object's begin and end. Nothing here flushes the writer except finishNesting,
 * so it must follow the last add.
 */
package json

import android.util.Base64
import encoding.EncodingFailure
import java.io.Writer

/**
 * How values become JSON: object encoders write an instance's fields through [JsonEncoderContext.add]
 * with a name; value encoders turn an instance into a plain value; anything else goes to the fallback.
 */
class EncoderConfig(
    val objectEncoders: Map<Class<*>, (Any, JsonEncoderContext) -> Unit> = emptyMap(),
    val valueEncoders: Map<Class<*>, (Any) -> Any?> = emptyMap(),
    val fallbackEncoder: (Any, JsonEncoderContext) -> Unit = { v, _ ->
        throw EncodingFailure("Couldn't find encoder for type " + v.javaClass.canonicalName)
    },
    val ignoreNullValues: Boolean = false
)

/** Writes values as JSON to [writer]: null, numbers, strings, booleans, enums (by name), byte arrays (Base64), arrays, collections, maps, and what the encoders cover. */
class JsonEncoderContext(
    writer: Writer,
    private val objectEncoders: Map<Class<*>, (Any, JsonEncoderContext) -> Unit>,
    private val valueEncoders: Map<Class<*>, (Any) -> Any?>,
    private val fallbackEncoder: (Any, JsonEncoderContext) -> Unit,
    private val ignoreNullValues: Boolean
) {
    val jsonWriter = android.util.JsonWriter(writer)

    /** Writes [value] as one JSON value. */
    fun add(value: Any?): JsonEncoderContext {
        val w = jsonWriter
        // Built-in types are checked before the encoder maps, so an encoder registered for String,
        // Number or a Collection or Map class is never consulted.
        when (value) {
            null -> w.nullValue()
            is String -> w.value(value)
            is Boolean -> w.value(value)
            is Number -> w.value(value)
            is ByteArray -> w.value(Base64.encodeToString(value, Base64.NO_WRAP))
            is Array<*> -> array(value.asList())
            is IntArray -> array(value.asList())
            is LongArray -> array(value.asList())
            is DoubleArray -> array(value.asList())
            is BooleanArray -> array(value.asList())
            is Collection<*> -> array(value)
            is Map<*, *> -> {
                w.beginObject()
                for ((k, v) in value) {
                    // Keys are checked one at a time after beginObject, so a non-String key throws
                    // after earlier entries are written; a null key throws as well.
                    if (k !is String) throw EncodingFailure("Only String keys are currently supported in maps, got ${k?.javaClass}")
                    // Goes through add(name, value), so the ignoreNullValues rule applies to map
                    // entries too.
                    add(k, v)
                }
                w.endObject()
            }
            else -> {
                // Lookup is by exact runtime class, so a subclass of a registered type does not
                // match and falls through to the enum check or the fallback.
                val objectEncoder = objectEncoders[value.javaClass]
                val valueEncoder = valueEncoders[value.javaClass]
                when {
                    objectEncoder != null -> {
                        w.beginObject()
                        objectEncoder(value, this)
                        w.endObject()
                    }
                    // The encoded value goes back through add, so it may itself be a map, a list
                    // or another encoded type.
                    valueEncoder != null -> add(valueEncoder(value))
                    value is Enum<*> -> w.value(value.name)
                    else -> fallbackEncoder(value, this)
                }
            }
        }
        return this
    }

    /** Writes one field of the object being encoded; a null is left out when nulls are ignored. */
    fun add(name: String, value: Any?): JsonEncoderContext {
        // Returning before name() keeps a skipped null from leaving a key without a value.
        if (value == null && ignoreNullValues) return this
        jsonWriter.name(name)
        return add(value)
    }

    /** Ends the encoding: what was written is flushed to the writer. */
    fun finishNesting() {
        jsonWriter.flush()
    }

    private fun array(items: Collection<*>) {
        jsonWriter.beginArray()
        for (item in items) add(item)
        jsonWriter.endArray()
    }
}
