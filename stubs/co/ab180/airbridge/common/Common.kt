// Stand-in for the Airbridge Android SDK's callback and tracking-link types (outside library, not on Maven Central).
package co.ab180.airbridge.common

import android.net.Uri

interface OnSuccess<T> {
    fun invoke(result: T)
}

interface OnFailure<T> {
    fun invoke(error: T)
}

data class AirbridgeTrackingLink(val shortURL: Uri, val qrcodeURL: Uri)
