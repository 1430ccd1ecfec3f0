/*
 * A null token makes every fetch throw IOException with SERVICE_NOT_AVAILABLE.
 */
package app.share

import java.io.IOException

/** Holds the current messaging token; fetching without one fails. */
class TokenStore(val token: String?) {
    fun fetchToken(): String = token ?: throw IOException("SERVICE_NOT_AVAILABLE")
}
