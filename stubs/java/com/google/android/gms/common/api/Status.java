/* Stand-in for Google Play services (Google+ sign-in service, not available here): outcome of a call. */
package com.google.android.gms.common.api;

public final class Status {
    private final int mStatusCode;

    public Status(int pStatusCode) {
        mStatusCode = pStatusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + "}";
    }
}
