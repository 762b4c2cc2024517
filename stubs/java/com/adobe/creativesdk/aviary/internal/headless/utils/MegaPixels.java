/* Stand-in for the Adobe image editor SDK (not served by any registry): output sizes. */
package com.adobe.creativesdk.aviary.internal.headless.utils;

public enum MegaPixels {
    Mp5(5);

    public final int mMegaPixels;

    MegaPixels(int pMegaPixels) {
        mMegaPixels = pMegaPixels;
    }
}
