// Stand-in for the firebase_crashlytics Flutter plugin's FlutterError (outside library, not on Maven Central).
package io.flutter.plugins.firebase.crashlytics

class FlutterError(message: String) : Exception(message)
