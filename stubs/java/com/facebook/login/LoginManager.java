/* Stand-in for the Facebook SDK (sign-in service, not available here): starts the login.
 *
 * logInWithReadPermissions(activity, permissions) starts "the Facebook app's login" with
 *   activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE_LOGIN)
 * the intent carrying the permissions as a string list in EXTRA_PERMISSIONS.
 * The Facebook app is played by returning a result to that activity (which forwards it to
 * CallbackManager.onActivityResult):
 *   RESULT_OK with the signed-in profile in the String extras
 *     EXTRA_USER_ID ("com.facebook.stub.extra.USER_ID", required),
 *     EXTRA_USER_NAME ("com.facebook.stub.extra.USER_NAME"),
 *     EXTRA_USER_EMAIL ("com.facebook.stub.extra.USER_EMAIL"),
 *     EXTRA_USER_PICTURE_URL ("com.facebook.stub.extra.USER_PICTURE_URL")
 *       -> the token becomes current and the callback hears onSuccess;
 *   RESULT_CANCELED -> onCancel; RESULT_OK without EXTRA_USER_ID -> onError.
 * logOut() clears the current token. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE_LOGIN = 0xFB01;
    public static final String EXTRA_PERMISSIONS = "com.facebook.stub.extra.PERMISSIONS";
    public static final String EXTRA_USER_ID = "com.facebook.stub.extra.USER_ID";
    public static final String EXTRA_USER_NAME = "com.facebook.stub.extra.USER_NAME";
    public static final String EXTRA_USER_EMAIL = "com.facebook.stub.extra.USER_EMAIL";
    public static final String EXTRA_USER_PICTURE_URL = "com.facebook.stub.extra.USER_PICTURE_URL";

    private static LoginManager sInstance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager pCallbackManager, FacebookCallback<LoginResult> pCallback) {
        pCallbackManager.setLoginCallback(pCallback);
    }

    public void logInWithReadPermissions(Activity pActivity, Collection<String> pPermissions) {
        Intent lIntent = new Intent(ACTION_LOGIN);
        lIntent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                pPermissions == null ? new ArrayList<String>() : new ArrayList<String>(pPermissions));
        pActivity.startActivityForResult(lIntent, REQUEST_CODE_LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
