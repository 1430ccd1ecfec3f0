// Stand-in for Play Billing's BillingConfigResponseListener (outside library, not on Maven Central).
package com.android.billingclient.api;

public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig config);
}
