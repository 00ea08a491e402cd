// Stand-in for Google Pay com.google.android.gms.wallet.PaymentDataRequest (a host service not served here).
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class PaymentDataRequest {
    TransactionInfo transactionInfo;
    CardRequirements cardRequirements;
    PaymentMethodTokenizationParameters tokenizationParameters;
    final List<Integer> allowedPaymentMethods = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    public static final class Builder {
        private final PaymentDataRequest request = new PaymentDataRequest();

        public Builder setTransactionInfo(TransactionInfo info) {
            request.transactionInfo = info;
            return this;
        }

        public Builder addAllowedPaymentMethod(int method) {
            request.allowedPaymentMethods.add(method);
            return this;
        }

        public Builder setCardRequirements(CardRequirements requirements) {
            request.cardRequirements = requirements;
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            request.tokenizationParameters = parameters;
            return this;
        }

        public PaymentDataRequest build() {
            return request;
        }
    }
}
