// Stand-in for the Airbridge Flutter plugin's airbridge.json option loader (outside library, not on Maven Central).
package co.ab180.airbridge.flutter.common

import android.content.Context
import org.json.JSONObject
import java.io.IOException

object AirbridgeJSON {
    // The option file ships among the Flutter assets; an app without one gets null.
    fun a(context: Context): Any? = try {
        context.assets.open("flutter_assets/airbridge.json").bufferedReader().use { JSONObject(it.readText()) }
    } catch (e: IOException) {
        null
    }
}
