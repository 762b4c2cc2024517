/* Stand-in for Google Play services (Google+ sign-in service, not available here): an OAuth scope. */
package com.google.android.gms.common.api;

public final class Scope {
    private final String mScopeUri;

    public Scope(String pScopeUri) {
        mScopeUri = pScopeUri;
    }

    @Override
    public String toString() {
        return mScopeUri;
    }
}
