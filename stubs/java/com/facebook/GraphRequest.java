/* Stand-in for the Facebook SDK (sign-in service, not available here): the "me" request.
 * executeAsync() answers on the main looper (Handler post) with the profile held by the token:
 *   {"id": ..., "name": ..., "email": ..., "picture": {"data": {"url": ...}}}
 * limited to the fields named in the "fields" parameter (comma separated, "picture.type(large)"
 * counts as "picture"; id and name when no fields are given). Profile values the login did not
 * return are left out. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GraphRequest {
    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken pAccessToken, GraphJSONObjectCallback pCallback) {
        mAccessToken = pAccessToken;
        mCallback = pCallback;
    }

    public static GraphRequest newMeRequest(AccessToken pAccessToken, GraphJSONObjectCallback pCallback) {
        return new GraphRequest(pAccessToken, pCallback);
    }

    public void setParameters(Bundle pParameters) {
        mParameters = pParameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject lObject = buildMe();
                mCallback.onCompleted(lObject, new GraphResponse(lObject));
            }
        });
    }

    private JSONObject buildMe() {
        Set<String> lFields = new HashSet<String>();
        String lFieldList = mParameters.getString("fields");
        if (lFieldList == null || lFieldList.trim().isEmpty()) {
            lFields.addAll(Arrays.asList("id", "name"));
        } else {
            for (String lField : lFieldList.split(",")) {
                lField = lField.trim();
                int lDot = lField.indexOf('.');
                lFields.add(lDot < 0 ? lField : lField.substring(0, lDot));
            }
        }
        JSONObject lObject = new JSONObject();
        try {
            if (lFields.contains("id")) {
                lObject.putOpt("id", mAccessToken.mUserId);
            }
            if (lFields.contains("name")) {
                lObject.putOpt("name", mAccessToken.mName);
            }
            if (lFields.contains("email")) {
                lObject.putOpt("email", mAccessToken.mEmail);
            }
            if (lFields.contains("picture") && mAccessToken.mPictureUrl != null) {
                JSONObject lData = new JSONObject().put("url", mAccessToken.mPictureUrl);
                lObject.put("picture", new JSONObject().put("data", lData));
            }
        } catch (JSONException e) {
            // keys are plain strings and values are strings or objects: not reached
        }
        return lObject;
    }
}
