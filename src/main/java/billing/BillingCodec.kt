/*
 * One shared codec instance; the private constructor leaves INSTANCE as the only way to get one.
 */
package billing

import io.flutter.plugin.common.MessageCodec

/** The billing channels' codec; the in-memory messenger hands message objects over as they are. */
class BillingCodec private constructor() : MessageCodec<Any?> {
    companion object {
        @JvmField
        val INSTANCE = BillingCodec()
    }
}
