// Stand-in for Google Pay com.google.android.gms.wallet.CardInfo (a host service not served here).
package com.google.android.gms.wallet;

public final class CardInfo {
}
