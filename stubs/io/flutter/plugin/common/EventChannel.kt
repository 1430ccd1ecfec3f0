// Stand-in for the Flutter embedding's EventChannel (only its EventSink is used).
package io.flutter.plugin.common

class EventChannel {
    interface EventSink {
        fun success(event: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun endOfStream()
    }
}
