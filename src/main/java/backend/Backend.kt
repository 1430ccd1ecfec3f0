package backend

import adapters.BackendAdapter
import android.os.Build
import json.EncoderConfig
import transport.EventPayload
import java.net.URL
import java.util.Locale
import java.util.TimeZone

/** One upload: the body is encoded as JSON and posted to [url] (CctTransportBackend.HttpRequest). */
data class HttpRequest(val url: URL, val body: Any?, val apiKey: String?)

/** Encodes request bodies with its [config]. */
class DataEncoder(val config: EncoderConfig)

/** The HTTP transport backend (CctTransportBackend); NativeCallbackHandler.sendRequest does its uploads. */
class TransportBackend(
    val readTimeout: Int = 130000,
    val dataEncoder: DataEncoder = DataEncoder(EncoderConfig(ignoreNullValues = true))
) : BackendAdapter {

    /** Adds the device's metadata to the event. */
    override fun decorate(event: EventPayload): EventPayload = event.copy(
        metadata = event.metadata + mapOf(
            "sdk-version" to Build.VERSION.SDK_INT.toString(),
            "model" to Build.MODEL,
            "manufacturer" to Build.MANUFACTURER,
            "locale" to Locale.getDefault().language,
            "tz-offset" to (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000).toString()
        )
    )
}
