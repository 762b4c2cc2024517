/*
 * Lets an application configure and return the shared ad controller from a context, ad IDs and a
 * debug flag.
 */
package com.zalratra.yourelinkapplication.interfaces;

import android.content.Context;

import com.zalratra.yourelinkapplication.classes.YELAdController;

public interface ZalraTraApplicationInterface {
    public YELAdController setAdsController(Context context, String appID, String interstitialID,String bannerId, boolean isDebug);

}
