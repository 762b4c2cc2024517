/* Stand-in for the Facebook SDK (sign-in service, not available here): the signed-in user's token.
 * It holds the profile the login returned (see LoginManager for the result extras), so that
 * GraphRequest.newMeRequest can answer with it. */
package com.facebook;

public final class AccessToken {
    private static AccessToken sCurrentAccessToken;

    final String mUserId;
    final String mName;
    final String mEmail;
    final String mPictureUrl;

    AccessToken(String pUserId, String pName, String pEmail, String pPictureUrl) {
        mUserId = pUserId;
        mName = pName;
        mEmail = pEmail;
        mPictureUrl = pPictureUrl;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    /** Set by a successful login, cleared (null) by LoginManager.logOut. */
    public static synchronized void setCurrentAccessToken(AccessToken pAccessToken) {
        sCurrentAccessToken = pAccessToken;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + mUserId + "}";
    }
}
