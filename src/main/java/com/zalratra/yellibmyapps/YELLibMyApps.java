package com.zalratra.yellibmyapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the maker's apps in the store, or on the store's web page when no store app is there.
 */
public class YELLibMyApps {
    public static final String PUBLISHER = "ZalraTra";

    private Activity mActivity;

    public YELLibMyApps(Activity pActivity) {
        mActivity = pActivity;
    }

    public void showMyApps() {
        Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + PUBLISHER));
        try {
            mActivity.startActivity(lIntent);
        } catch (ActivityNotFoundException e) {
            Intent lWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + PUBLISHER));
            try {
                mActivity.startActivity(lWebIntent);
            } catch (ActivityNotFoundException e2) {
                // Neither a store nor a browser is installed.
            }
        }
    }
}
