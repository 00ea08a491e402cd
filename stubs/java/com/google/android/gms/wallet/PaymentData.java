// Stand-in for Google Pay com.google.android.gms.wallet.PaymentData (a host service not served here).
package com.google.android.gms.wallet;

import android.content.Intent;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class PaymentData {
    private static final String EXTRA_TOKEN = "com.google.android.gms.wallet.PaymentData.token";
    private final String token;

    public PaymentData(String token) {
        this.token = token;
    }

    public static PaymentData getFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_TOKEN)) return null;
        return new PaymentData(data.getStringExtra(EXTRA_TOKEN));
    }

    void putIntoIntent(Intent data) {
        data.putExtra(EXTRA_TOKEN, token);
    }

    public CardInfo getCardInfo() {
        return new CardInfo();
    }

    /**
     * Always null here; Google Pay returns the address when the request asked for one.
     */
    public UserAddress getShippingAddress() {
        return null;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return new PaymentMethodToken(token);
    }
}
