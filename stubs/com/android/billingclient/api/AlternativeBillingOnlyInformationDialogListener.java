// Stand-in for Play Billing's AlternativeBillingOnlyInformationDialogListener (outside library, not on Maven Central).
package com.android.billingclient.api;

public interface AlternativeBillingOnlyInformationDialogListener {
    void onAlternativeBillingOnlyInformationDialogResponse(BillingResult billingResult);
}
