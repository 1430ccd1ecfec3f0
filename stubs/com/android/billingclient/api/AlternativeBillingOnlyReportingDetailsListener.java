// Stand-in for Play Billing's AlternativeBillingOnlyReportingDetailsListener (outside library, not on Maven Central).
package com.android.billingclient.api;

public interface AlternativeBillingOnlyReportingDetailsListener {
    void onAlternativeBillingOnlyTokenResponse(BillingResult billingResult, AlternativeBillingOnlyReportingDetails details);
}
