/*
 * Copies Play Billing results and purchases field by field into plain message objects, widening
 * Int values to Long, and maps product-type strings to the enum.
 */
package billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/** Converts Play Billing objects into the messages sent to Dart. */
object BillingResultMapper {
    fun fromBillingResult(result: BillingResult): BillingResultMessage {
        val msg = BillingResultMessage()
        // Widened to Long because the message fields are Long, as with quantity and purchaseState
        // below.
        msg.responseCode = result.responseCode.toLong()
        msg.debugMessage = result.debugMessage
        return msg
    }

    /**
     * Keeps the purchases' order; an empty list maps to an empty list.
     */
    fun fromPurchases(purchases: List<Purchase>): List<PurchaseMessage> = purchases.map { p ->
        val msg = PurchaseMessage()
        msg.orderId = p.orderId
        msg.packageName = p.packageName
        msg.purchaseTime = p.purchaseTime
        msg.purchaseToken = p.purchaseToken
        msg.signature = p.signature
        msg.products = p.products
        msg.isAutoRenewing = p.isAutoRenewing
        msg.originalJson = p.originalJson
        msg.developerPayload = p.developerPayload
        msg.isAcknowledged = p.isAcknowledged
        msg.quantity = p.quantity.toLong()
        msg.purchaseState = p.purchaseState.toLong()
        msg
    }

    /** "subs" is a subscription; any other type string is read as a one-time product ("inapp"). */
    fun toProductType(type: String?): ProductType = if (type == "subs") ProductType.SUBS else ProductType.INAPP
}
