/*
 * Opens a store search for one publisher's apps through an ACTION_VIEW intent started from the
 * held activity.
 */
package com.zalratra.yellibmyapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the maker's apps in the store.
 */
public class YELLibMyApps {
    private Activity mActivity;

    public YELLibMyApps(Activity pActivity) {
        mActivity = pActivity;
    }

    public void showMyApps() {
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ZalraTra")));
    }
}
