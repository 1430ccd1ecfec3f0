/*
 * Drives the store-country lookup over one billing client connection, answering the callback once
 * on each path.
 */
package store

import app.analytics.CallbackAdapter
import callback.ResultCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams

/**
 * Once the billing client is set up it asks for the billing config, whose listener answers the
 * country and ends the connection. A failed setup answers null and ends the connection here.
 */
class StoreConnectionListener(val client: BillingClient, val callback: ResultCallback) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            client.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(), CallbackAdapter(21, callback, client))
        } else {
            // A failed setup answers null at once, so the caller is not left waiting.
            callback(null)
            client.endConnection()
        }
    }

    // The answer was already given when setup finished.
    override fun onBillingServiceDisconnected() {
    }
}
