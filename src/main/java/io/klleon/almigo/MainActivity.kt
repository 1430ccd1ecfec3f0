/*
 * Wires the app's native channels into the Flutter engine when the engine is configured.
 */
package io.klleon.almigo

import app.analytics.AnalyticsPlugin
import app.plugin.bridge.NativeCallbackHandler
import app.processor.ProcessorHolder
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry

/** The app's activity: serves the store-country channel and the analytics host API, and registers the installations plugin. */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Runs first, so the base activity's plugin registration is done before these handlers are
        // added.
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, "store_country").setMethodCallHandler(NativeCallbackHandler(this, 0))
        AnalyticsPlugin().onAttachedToEngine(messenger, this)
        // Registered under the installations channel name, so getPluginConstantsForFirebaseApp,
        // which TaskRunnable calls when it describes an app, also collects this plugin's
        // constants.
        FlutterFirebasePluginRegistry.registerPlugin("plugins.flutter.io/firebase_app_installations", ProcessorHolder())
    }
}
