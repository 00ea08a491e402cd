// Stand-in for PayPal Android SDK com.paypal.android.sdk.payments.PaymentConfirmation (a payment service not usable here).
package com.paypal.android.sdk.payments;

public class PaymentConfirmation {
    private final ProofOfPayment proofOfPayment;

    public PaymentConfirmation(ProofOfPayment proofOfPayment) {
        this.proofOfPayment = proofOfPayment;
    }

    public ProofOfPayment getProofOfPayment() {
        return proofOfPayment;
    }
}
