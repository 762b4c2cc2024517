/* Stand-in for the Facebook SDK (sign-in service, not available here): a successful login. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken mAccessToken;

    public LoginResult(AccessToken pAccessToken) {
        mAccessToken = pAccessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
