package io.klleon.almigo

import app.analytics.AnalyticsPlugin
import app.plugin.bridge.NativeCallbackHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/** The app's activity: serves the store-country channel and the analytics host API. */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, "store_country").setMethodCallHandler(NativeCallbackHandler(this, 0))
        AnalyticsPlugin().onAttachedToEngine(messenger, this)
    }

    companion object {
        @JvmField
        val state: Any? = null
    }
}
