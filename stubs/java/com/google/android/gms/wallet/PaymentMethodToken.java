// Stand-in for Google Pay com.google.android.gms.wallet.PaymentMethodToken (a host service not served here).
package com.google.android.gms.wallet;

public final class PaymentMethodToken {
    private final String token;

    PaymentMethodToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
