// Stand-in for the Facebook SDK's LoginManager: no Facebook app or service here, so a login reports
// onError to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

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

    // The real login answers later, through the activity result; the error is likewise posted to the
    // main thread and reaches the callback registered by then.
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.w(TAG, "logInWithReadPermissions " + permissions + ": Facebook login not available");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> callback = mCallback;
                if (callback != null) {
                    callback.onError(new FacebookException("Facebook login not available"));
                }
            }
        });
    }

    public void logOut() {
        Log.i(TAG, "logOut");
    }
}
