/* Stand-in for Google Play services (Google+ sign-in service, not available here): a result
 * delivered later, on the main looper, to the callback set here. */
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {
    public abstract void setResultCallback(ResultCallback<R> pCallback);
}
