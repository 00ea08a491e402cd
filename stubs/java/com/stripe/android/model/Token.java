// Stand-in for Stripe Android com.stripe.android.model.Token (a payment service not usable here):
// the app reads a Google Pay token's JSON into it with Gson and takes its id.
package com.stripe.android.model;

public class Token {
    private String id;

    public String getId() {
        return id;
    }
}
