/* Stand-in for Google Play services (Google+ sign-in service, not available here): an API a
 * GoogleApiClient is built for (e.g. Plus.API). */
package com.google.android.gms.common.api;

public final class Api {
    private final String mName;

    public Api(String pName) {
        mName = pName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
