/*
 * Plain mutable message classes carried between the billing plugin and Dart. Each answer pairs a
 * BillingResultMessage with its payload, and product details nest one-time offers, subscription
 * offers, pricing phases and installment plans. Every field starts null, zero or false, so an
 * unset field cannot be told from a real zero.
 */
package billing

enum class ProductType { INAPP, SUBS }

/**
 * How a pricing phase repeats: without end, for a fixed number of billing cycles, or not at all.
 */
enum class RecurrenceKind { INFINITE_RECURRING, FINITE_RECURRING, NON_RECURRING }

class BillingResultMessage {
    /**
     * Play Billing's Int response code, widened to Long by fromBillingResult.
     */
    var responseCode: Long = 0
    var debugMessage: String? = null
}

class PurchaseMessage {
    var orderId: String? = null
    var packageName: String? = null
    var purchaseTime: Long = 0
    var purchaseToken: String? = null
    var signature: String? = null
    var products: List<String>? = null
    var isAutoRenewing = false
    var originalJson: String? = null
    var developerPayload: String? = null
    var isAcknowledged = false
    /**
     * quantity and purchaseState hold Play Billing Ints widened to Long.
     */
    var quantity: Long = 0
    var purchaseState: Long = 0
}

class PurchaseQueryMessage {
    var billingResult: BillingResultMessage? = null
    var purchases: List<PurchaseMessage>? = null
}

class PurchaseHistoryRecordMessage {
    var quantity: Long = 0
    var purchaseTime: Long = 0
    var developerPayload: String? = null
    var originalJson: String? = null
    var purchaseToken: String? = null
    var signature: String? = null
    var products: List<String>? = null
}

class PurchaseHistoryMessage {
    var billingResult: BillingResultMessage? = null
    var purchases: List<PurchaseHistoryRecordMessage>? = null
}

class AltTokenMessage {
    var billingResult: BillingResultMessage? = null
    var externalTransactionToken: String? = null
}

class BillingConfigMessage {
    var billingResult: BillingResultMessage? = null
    var countryCode: String? = null
}

class OneTimeOfferInfo {
    /**
     * Price in micro-units of the currency, e.g. 1990000 for 1.99.
     */
    var priceAmountMicros: Long = 0
    var formattedPrice: String? = null
    var priceCurrencyCode: String? = null
}

class PricingPhaseInfo {
    var billingCycleCount: Long = 0
    var recurrenceMode: RecurrenceKind? = null
    var priceAmountMicros: Long = 0
    /**
     * An ISO 8601 duration as Play Billing reports it, e.g. P1M for one month.
     */
    var billingPeriod: String? = null
    var formattedPrice: String? = null
    var priceCurrencyCode: String? = null
}

class InstallmentPlanInfo {
    var commitmentPaymentsCount: Long = 0
    var subsequentCommitmentPaymentsCount: Long = 0
}

class SubscriptionOfferInfo {
    var basePlanId: String? = null
    var offerId: String? = null
    /**
     * Token that selects this offer when a purchase is started.
     */
    var offerToken: String? = null
    var offerTags: List<String>? = null
    var pricingPhases: List<PricingPhaseInfo>? = null
    var installmentPlanDetails: InstallmentPlanInfo? = null
}

class ProductDetailsInfo {
    var description: String? = null
    var name: String? = null
    var productId: String? = null
    var title: String? = null
    var productType: ProductType? = null
    var oneTimePurchaseOfferDetails: OneTimeOfferInfo? = null
    var subscriptionOfferDetails: List<SubscriptionOfferInfo>? = null
}

class ProductDetailsResponseInfo {
    var billingResult: BillingResultMessage? = null
    var productDetails: List<ProductDetailsInfo>? = null
}

/**
 * One product of a user-choice billing selection, with its offer token when it has one.
 */
class UserChoiceProductInfo {
    var id: String? = null
    var offerToken: String? = null
    var type: ProductType? = null
}

class UserChoiceInfo {
    var originalExternalTransactionId: String? = null
    var externalTransactionToken: String? = null
    var products: List<UserChoiceProductInfo>? = null
}
