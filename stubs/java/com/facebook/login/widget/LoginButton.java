/* Stand-in for the Facebook SDK (sign-in service, not available here): the login button.
 * A click logs in with read permission "public_profile" from the Activity hosting the button
 * (LoginManager.logInWithReadPermissions, see LoginManager for the result). */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.Collections;

public class LoginButton extends Button {

    public LoginButton(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Activity lActivity = getActivity();
        if (lActivity != null) {
            LoginManager.getInstance().logInWithReadPermissions(lActivity,
                    Collections.singletonList("public_profile"));
        }
        return true;
    }

    private Activity getActivity() {
        Context lContext = getContext();
        while (lContext instanceof ContextWrapper) {
            if (lContext instanceof Activity) {
                return (Activity) lContext;
            }
            lContext = ((ContextWrapper) lContext).getBaseContext();
        }
        return null;
    }
}
