/* Stand-in for Google Play services (Google+ sign-in service, not available here): receives a
 * PendingResult's result on the main looper. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
