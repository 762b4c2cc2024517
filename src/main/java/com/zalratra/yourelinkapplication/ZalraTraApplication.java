/*
 * Keeps ad settings at application scope and hands out one shared ad controller. setAdsController
 * stores the context, IDs and debug flag, then getAdsController builds the controller lazily on
 * its first call.
 */
package com.zalratra.yourelinkapplication;

import android.app.Application;
import android.content.Context;

import com.zalratra.yourelinkapplication.classes.YELAdController;
import com.zalratra.yourelinkapplication.interfaces.ZalraTraApplicationInterface;

public class ZalraTraApplication extends Application implements ZalraTraApplicationInterface {
    private String appID;
    private boolean isDebug;
    private Context context;
    private String interstitialID;
    private String bannerId;
    /**
     * Static and built once, so later setAdsController calls store new values but still return the
     * controller made from the first ones.
     */
    private static YELAdController ads;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public YELAdController setAdsController(Context context, String appID, String interstitialID,String bannerId, boolean isDebug) {
        this.appID = appID;
        this.context = context;
        this.interstitialID = interstitialID;
        this.bannerId = bannerId;
        this.isDebug = isDebug;
        return getAdsController();
    }

    public YELAdController getAdsController(){
        if(ads == null){
            ads = new YELAdController(context,appID,bannerId,interstitialID,isDebug);
        }
        return ads;
    }
}
