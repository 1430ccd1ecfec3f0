// Stand-in for Flutter's PlatformViewsController (its static lambda body `c` counts its calls).
package io.flutter.plugin.platform

class PlatformViewsController {
    var calls = 0

    companion object {
        @JvmStatic
        fun c(controller: PlatformViewsController) {
            controller.calls++
        }
    }
}
