package com.zalratra.yellibbaselibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Small helpers for the network state, the screen size and unique ids.
 */
public class YELTools {
    private Context mContext;

    public YELTools(Context pContext) {
        mContext = pContext;
    }

    /**
     * True when the device has an active network that is connected or connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager lManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo lInfo = lManager.getActiveNetworkInfo();
        return lInfo != null && lInfo.isConnectedOrConnecting();
    }

    public static int getScreenWidth(Context pContext) {
        DisplayMetrics lMetrics = pContext.getResources().getDisplayMetrics();
        return lMetrics.widthPixels;
    }

    public static int getScreenHeight(Context pContext) {
        DisplayMetrics lMetrics = pContext.getResources().getDisplayMetrics();
        return lMetrics.heightPixels;
    }

    /**
     * The display density, e.g. 1.0 for mdpi and 2.0 for xhdpi.
     */
    public static float getScaleFactor(Context pContext) {
        return pContext.getResources().getDisplayMetrics().density;
    }

    public static String GenerateUniqueUID() {
        return UUID.randomUUID().toString();
    }
}
