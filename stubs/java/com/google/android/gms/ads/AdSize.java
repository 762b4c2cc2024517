/* Stand-in for Google Play services ads (ad service, not available here): size of a banner. */
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width, 50dp high. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int mWidthDp;
    final int mHeightDp;

    private AdSize(int pWidthDp, int pHeightDp) {
        mWidthDp = pWidthDp;
        mHeightDp = pHeightDp;
    }
}
