// Stand-in for the Flutter embedding's MessageCodec (the in-memory messenger passes objects as they are).
package io.flutter.plugin.common

interface MessageCodec<T>
