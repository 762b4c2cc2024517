/*
 * Wraps Facebook SDK calls: initializing the SDK with the stored context, checking for a current
 * access token, and producing a Base64 SHA digest of a package's signing certificate.
 */
package com.zalratra.photox.classes;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.zalratra.photox.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class YELFacebook {
    Context mContext = null;
    public YELFacebook(Context pContext) {
        mContext = pContext;
    }

    public void initialize() {
        FacebookSdk.sdkInitialize(mContext);
    }

    public String getHashKey() {
        try {
            // Looks up the package whose name comes from the app_id string resource and asks for
            // its signatures.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getResources().getString(R.string.app_id), PackageManager.GET_SIGNATURES);
            // only the first signature is hashed
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        // Reached when the package is not found, SHA is unavailable or no signature is listed, so
        // callers get an empty string instead of an exception.
        return "";
    }

    public boolean isSignedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }
}
