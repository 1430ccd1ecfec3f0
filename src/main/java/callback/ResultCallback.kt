/*
 * Invoking it casts target to a MethodChannel result and reports the value as success; kind is
 * stored but not read here.
 */
package callback

import io.flutter.plugin.common.MethodChannel

/**
 * Answers a Flutter method call later with the value it is invoked with. Kind 3 is the
 * store-country answer, the only one in the app.
 */
class ResultCallback(val target: Any?, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        (target as MethodChannel.Result).success(value)
    }
}
