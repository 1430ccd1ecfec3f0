// Stand-in for Play Billing's Purchase (outside library, not on Maven Central): a plain holder a test fills.
package com.android.billingclient.api;

import java.util.List;

/**
 * Each field is set on its own, whereas Play Billing's Purchase parses its values from
 * originalJson.
 */
public class Purchase {
    public String orderId, packageName, purchaseToken, signature, originalJson, developerPayload;
    public long purchaseTime;
    public List<String> products;
    public boolean isAutoRenewing, isAcknowledged;
    public int quantity, purchaseState;
}
