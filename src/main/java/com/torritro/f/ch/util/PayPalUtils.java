/*
 * The screen forwards its onActivityResult here. Results for other request codes are ignored. A
 * payment result reaches the Back callback either as a confirmation with a null error or as a null
 * confirmation with an error text.
 */
package com.torritro.f.ch.util;

import android.app.Activity;
import android.content.Intent;

import com.paypal.android.sdk.payments.PaymentConfirmation;

/**
 * Hands the PayPal SDK's payment result, which comes back through the screen's onActivityResult, to the screen's
 * callback: the confirmation, or an error text.
 */
public class PayPalUtils {

    /**
     * Other requests from the same screen must use a different code, or their results would be
     * read as payment results.
     */
    public static final int REQUEST_CODE_PAYMENT = 1;
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";

    public interface Back {
        void onResult(PaymentConfirmation confirmation, String errorMessage);
    }

    private final Back back;

    private PayPalUtils(Back back) {
        this.back = back;
    }

    public static PayPalUtils newInstance(Activity activity, String clientId, Back back) {
        return new PayPalUtils(back);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PAYMENT) {
            return;
        }
        Object confirmation = data == null ? null : data.getSerializableExtra(EXTRA_RESULT_CONFIRMATION);
        // Anything else, including a null data intent or a result code other than RESULT_OK, is
        // reported as canceled.
        if (resultCode == Activity.RESULT_OK && confirmation instanceof PaymentConfirmation) {
            back.onResult((PaymentConfirmation) confirmation, null);
        } else {
            back.onResult(null, "Payment canceled");
        }
    }
}
