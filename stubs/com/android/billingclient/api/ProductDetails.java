// Stand-in for Play Billing's ProductDetails (outside library, not on Maven Central): plain holders a test fills.
package com.android.billingclient.api;

import java.util.List;

/**
 * Public fields take the place of the getters on Play Billing's ProductDetails, such as
 * getProductId, and nothing here fills or checks them.
 */
public class ProductDetails {
    public String productId, productType, title, name, description;
    public OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    public List<SubscriptionOfferDetails> subscriptionOfferDetails;

    public static class OneTimePurchaseOfferDetails {
        public long priceAmountMicros;
        public String formattedPrice, priceCurrencyCode;
    }

    public static class SubscriptionOfferDetails {
        public String basePlanId, offerId, offerToken;
        public List<String> offerTags;
        public PricingPhases pricingPhases;
        public InstallmentPlanDetails installmentPlanDetails;
    }

    public static class PricingPhases {
        public List<PricingPhase> pricingPhaseList;
    }

    public static class PricingPhase {
        public long priceAmountMicros;
        public int billingCycleCount, recurrenceMode;
        public String billingPeriod, formattedPrice, priceCurrencyCode;
    }

    public static class InstallmentPlanDetails {
        public int installmentPlanCommitmentPaymentsCount, subsequentInstallmentPlanCommitmentPaymentsCount;
    }
}
