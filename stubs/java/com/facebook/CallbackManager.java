/* Stand-in for the Facebook SDK (sign-in service, not available here): routes the login screen's
 * result to the registered callback. The host activity passes every onActivityResult here; only
 * LoginManager.REQUEST_CODE_LOGIN is handled:
 *   RESULT_OK with LoginManager.EXTRA_USER_ID -> the AccessToken (holding id, name, e-mail and
 *       picture URL from the extras) becomes current, then onSuccess(LoginResult);
 *   RESULT_CANCELED -> onCancel();
 *   anything else (e.g. RESULT_OK without a user id) -> onError(FacebookException). */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> mLoginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> pCallback) {
        mLoginCallback = pCallback;
    }

    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        if (pRequestCode != LoginManager.REQUEST_CODE_LOGIN || mLoginCallback == null) {
            return;
        }
        if (pResultCode == Activity.RESULT_CANCELED) {
            mLoginCallback.onCancel();
            return;
        }
        String lUserId = pData == null ? null : pData.getStringExtra(LoginManager.EXTRA_USER_ID);
        if (pResultCode != Activity.RESULT_OK || lUserId == null) {
            mLoginCallback.onError(new FacebookException("The login returned no user (result " + pResultCode + ")."));
            return;
        }
        AccessToken lToken = new AccessToken(lUserId,
                pData.getStringExtra(LoginManager.EXTRA_USER_NAME),
                pData.getStringExtra(LoginManager.EXTRA_USER_EMAIL),
                pData.getStringExtra(LoginManager.EXTRA_USER_PICTURE_URL));
        AccessToken.setCurrentAccessToken(lToken);
        mLoginCallback.onSuccess(new LoginResult(lToken));
    }
}
