// Stand-in for PayPal Android SDK com.paypal.android.sdk.payments.ProofOfPayment (a payment service not usable here).
package com.paypal.android.sdk.payments;

public class ProofOfPayment {
    private final String paymentId;

    public ProofOfPayment(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
