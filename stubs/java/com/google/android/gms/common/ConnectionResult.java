/* Stand-in for Google Play services (Google+ sign-in service, not available here): why a
 * GoogleApiClient could not connect. With no Google account on the device the error is
 * SIGN_IN_REQUIRED and the resolution is a PendingIntent for the system's add-account screen
 * (Settings.ACTION_ADD_ACCOUNT, account type "com.google"). */
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mStatusCode;
    private final PendingIntent mResolution;

    public ConnectionResult(int pStatusCode, PendingIntent pResolution) {
        mStatusCode = pStatusCode;
        mResolution = pResolution;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    public PendingIntent getResolution() {
        return mResolution;
    }

    @Override
    public String toString() {
        String lCode = mStatusCode == SIGN_IN_REQUIRED ? "SIGN_IN_REQUIRED" : String.valueOf(mStatusCode);
        return "ConnectionResult{statusCode=" + lCode + ", resolution=" + mResolution + "}";
    }
}
