// Stand-in for the Flutter embedding's EventChannel (only its EventSink is used).
package io.flutter.plugin.common

class EventChannel {
    fun interface EventSink {
        fun success(event: Any?)
    }
}
