/*
 * An open IOException built from either a message or a cause, used to report RTSP session
 * failures.
 */
package app.pipeline

import java.io.IOException

/** An RTSP session failure reported to the client's listener. */
open class ResponseError : IOException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
