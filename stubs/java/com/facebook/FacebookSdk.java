/* Stand-in for the Facebook SDK (sign-in service, not available here): set-up entry point. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** The stand-in needs nothing to start. */
    public static synchronized void sdkInitialize(Context pContext) {
    }
}
