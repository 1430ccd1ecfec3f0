// Stand-in for the Flutter embedding's FlutterEngine and DartExecutor (no Dart VM: only the in-memory messenger).
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}

class FlutterEngine {
    val dartExecutor = DartExecutor()
}
