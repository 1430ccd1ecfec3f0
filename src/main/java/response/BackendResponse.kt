package response

import java.net.URL

/** What an upload got back: the status, a redirect target, and when the next upload may run. */
data class BackendResponse(val code: Int, val redirectUrl: URL?, val nextRequestMillis: Long)
