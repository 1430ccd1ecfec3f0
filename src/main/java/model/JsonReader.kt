/*
 * Reads an upload response into the wait time before the next request.
 */
package model

import java.io.IOException
import java.io.Reader

/** The backend's answer to an upload (CCT LogResponse). */
class JsonReader(val nextRequestMillis: Long) {
    companion object {
        /** Reads `nextRequestWaitMillis` (a number or a numeric string) from a JSON object. */
        @JvmStatic
        fun parse(reader: Reader): JsonReader = android.util.JsonReader(reader).use { json ->
            json.beginObject()
            while (json.hasNext()) {
                // Other fields are skipped, and the first match returns at once; use closes the
                // reader either way.
                if (json.nextName() == "nextRequestWaitMillis") {
                    // nextString also reads a number token, so both 5000 and "5000" give 5000,
                    // while text such as "5000.5" throws NumberFormatException.
                    return JsonReader(json.nextString().toLong())
                }
                json.skipValue()
            }
            throw IOException("Response is missing nextRequestWaitMillis field.")
        }
    }
}
