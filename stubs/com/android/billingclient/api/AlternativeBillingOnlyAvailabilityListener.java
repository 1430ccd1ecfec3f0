// Stand-in for Play Billing's AlternativeBillingOnlyAvailabilityListener (outside library, not on Maven Central).
package com.android.billingclient.api;

public interface AlternativeBillingOnlyAvailabilityListener {
    void onAlternativeBillingOnlyAvailabilityResponse(BillingResult billingResult);
}
