// Stand-in for Google Play services com.google.android.gms.identity.intents.model.UserAddress (Google Pay shipping address).
package com.google.android.gms.identity.intents.model;

public final class UserAddress {
}
