/* Stand-in for the Facebook SDK (sign-in service, not available here): response of a GraphRequest. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mJSONObject;

    GraphResponse(JSONObject pJSONObject) {
        mJSONObject = pJSONObject;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + mJSONObject + "}";
    }
}
