// Stand-in for Play Billing's UserChoiceBillingListener (outside library, not on Maven Central).
package com.android.billingclient.api;

public interface UserChoiceBillingListener {
    void userSelectedAlternativeBilling(UserChoiceDetails details);
}
