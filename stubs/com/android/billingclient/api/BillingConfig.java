// Stand-in for Play Billing's BillingConfig (outside library, not on Maven Central).
package com.android.billingclient.api;

public class BillingConfig {
    private final String countryCode;

    public BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
