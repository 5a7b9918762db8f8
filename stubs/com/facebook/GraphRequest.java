// Stand-in for the Facebook SDK's GraphRequest ("me" request): answers the id, name and e-mail of the token's account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final String TAG = "GraphRequest";
    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * No Graph API request is sent here: id, name and a made-up e-mail come from the token
     * whatever fields were asked for, and the callback is posted on the main looper.
     */
    public void executeAsync() {
        Log.i(TAG, "me, fields " + (mParameters == null ? null : mParameters.getString("fields")));
        final JSONObject me = new JSONObject();
        try {
            me.put("id", mAccessToken.mUserId);
            me.put("name", mAccessToken.mUserName);
            me.put("email", mAccessToken.mUserName + "@facebook.example");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCompleted(me, new GraphResponse());
                }
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
