/* Stand-in for Google Play services ads (ad service, not available here): set-up entry point.
 * There is no ad network: every load gives a blank ad (see AdView and InterstitialAd). */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Nothing is needed to serve blank ads. */
    public static synchronized void initialize(Context pContext, String pApplicationId) {
    }
}
