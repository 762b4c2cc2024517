/* Stand-in for Google Play services (Google+ sign-in service, not available here): status codes. */
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
}
