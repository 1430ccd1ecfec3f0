// Stand-in for Play Billing's PurchaseHistoryRecord (outside library, not on Maven Central).
package com.android.billingclient.api;

import java.util.List;

public class PurchaseHistoryRecord {
    private final long purchaseTime;
    private final String purchaseToken, signature, developerPayload, originalJson;
    private final List<String> products;
    private final int quantity;

    /**
     * Each value is taken separately, so it can disagree with originalJson; Play Billing's
     * PurchaseHistoryRecord parses them all from that JSON.
     */
    public PurchaseHistoryRecord(long purchaseTime, String purchaseToken, String signature, List<String> products,
            String developerPayload, String originalJson, int quantity) {
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.products = products;
        this.developerPayload = developerPayload;
        this.originalJson = originalJson;
        this.quantity = quantity;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public int getQuantity() {
        return quantity;
    }
}
