// Stand-in for Play Billing's BillingClient (outside library, not on Maven Central); no Play service is behind it.
package com.android.billingclient.api;

import android.content.Context;

public class BillingClient {
    // The service's answers: unavailable (3) and no config unless a test's own call sets them.
    private static BillingResult setupResult = new BillingResult(3, "Billing service unavailable on device.");
    private static BillingResult configResult = setupResult;
    private static BillingConfig config;
    private static int openConnections;

    /** Test hook: what the service answers to later setups and billing-config requests. */
    public static void answer(BillingResult setup, BillingResult configResponse, BillingConfig billingConfig) {
        setupResult = setup;
        configResult = configResponse;
        config = billingConfig;
    }

    /** Connections set up and not yet ended. */
    public static int getOpenConnections() {
        return openConnections;
    }

    private boolean ready;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        if (setupResult.getResponseCode() == 0) {
            ready = true;
            openConnections++;
        }
        // The listener runs at once on the caller's thread, while the library usually answers
        // later through its service connection.
        listener.onBillingSetupFinished(setupResult);
    }

    public void endConnection() {
        if (ready) {
            ready = false;
            openConnections--;
        }
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        listener.onBillingConfigResponse(configResult, config);
    }

    public static class Builder {
        // No purchase updates are ever delivered, so the listener is not kept.
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This builds without a listener or enablePendingPurchases, which the library's build()
         * rejects with IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient();
        }
    }
}
