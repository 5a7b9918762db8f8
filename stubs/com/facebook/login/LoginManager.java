// Stand-in for the Facebook SDK's LoginManager: a login signs in the stand-in Facebook account named by the
// system property com.facebook.user ("player" when unset) with a token made here, and reports onSuccess.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final String TAG = "LoginManager";
    private static LoginManager sInstance;
    private volatile FacebookCallback<LoginResult> mCallback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    // The real login answers later, through the activity result; the result is likewise posted to the
    // main thread and reaches the callback registered by then.
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String user = System.getProperty("com.facebook.user", "player");
        String userId = String.valueOf(user.hashCode() & Integer.MAX_VALUE);
        final AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId, user);
        Log.i(TAG, "logInWithReadPermissions " + permissions + ": " + user);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> callback = mCallback;
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        Log.i(TAG, "logOut");
    }
}
