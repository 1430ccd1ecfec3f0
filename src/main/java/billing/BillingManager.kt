/*
 * Keeps product details keyed by product id in a plain HashMap, and a handle for calling Dart
 * through a binary messenger.
 */
package billing

import com.android.billingclient.api.ProductDetails
import io.flutter.plugin.common.BinaryMessenger

/** The billing plugin's state: product details seen so far, by product id. */
class BillingManager {
    val productDetailsCache: MutableMap<String, ProductDetails> = HashMap()
}

/** The Dart-side callback API, reached through [messenger]. */
class CallbackApi(val messenger: BinaryMessenger)
