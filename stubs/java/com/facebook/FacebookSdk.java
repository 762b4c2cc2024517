/* Stand-in for the Facebook SDK (sign-in service, not available here): set-up entry point. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sApplicationContext;

    private FacebookSdk() {
    }

    /** Remembers the application context; the stand-in needs nothing else to start. */
    public static synchronized void sdkInitialize(Context pContext) {
        sApplicationContext = pContext.getApplicationContext() != null
                ? pContext.getApplicationContext() : pContext;
    }
}
