// Stand-in for Play Billing's UserChoiceDetails (outside library, not on Maven Central): a plain holder a test fills.
package com.android.billingclient.api;

import java.util.List;

/**
 * Public fields take the place of Play Billing's getters, such as getProducts.
 */
public class UserChoiceDetails {
    public String externalTransactionToken, originalExternalTransactionId;
    public List<Product> products;

    public static class Product {
        public String id, offerToken, type;
    }
}
