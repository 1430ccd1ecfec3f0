package widget

typealias ReceiverView = android.view.View
