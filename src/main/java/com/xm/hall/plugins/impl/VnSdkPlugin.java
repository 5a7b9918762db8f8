/*
 * Wraps MobileSdk for Lua: it connects at construction, then runs login, logout, widget and
 * payment calls on the UI thread. Login and payment results go back to Lua through LuaAnswer as
 * one JSON string on the GL thread; logout and widget events are only logged. Payment reads price
 * and order id from the shared ThirdPayData, so ThirdSDKUtils.pay must fill it before pay or
 * callVnPay runs.
 */
package com.xm.hall.plugins.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brameren.fun.R;
import com.xm.hall.ThirdPayData;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

import vn.sytavo.MobileSdk;
import vn.sytavo.gamesdk.callback.AuthFinished;
import vn.sytavo.gamesdk.callback.MYGConnectFinished;
import vn.sytavo.gamesdk.callback.MygWidgetCallback;
import vn.sytavo.gamesdk.callback.PaymentFinished;
import vn.sytavo.gamesdk.callback.ShowWidgetFinished;
import vn.sytavo.gamesdk.config.MobileSdkConfig;
import vn.sytavo.gamesdk.entities.InputPaymentData;
import vn.sytavo.gamesdk.result.ActiveCardResult;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.network.entities.graph.PaymentData;
import vn.sytavo.network.entities.graph.UserSession;

/**
 * The game's bridge to the SDK. Answers Lua as ThirdSDKUtils.login does:
 * {"success":bool,"uniqueFlag":...,"params":...}.
 */
public class VnSdkPlugin {

    private static final String TAG = "VnSdkPlugin";

    private Activity mActivity;

    /**
     * Must be constructed after AppActivity.mAppActivity is set, since every SDK call later runs
     * on that activity. The client id and secret come from string resources; the connect result is
     * only logged.
     */
    public VnSdkPlugin() {
        mActivity = AppActivity.mAppActivity;
        Context context = AppActivity.getContext();
        MobileSdkConfig config = new MobileSdkConfig(context.getString(R.string.client_id),
                context.getString(R.string.client_secret));
        MobileSdk.getInstance().create(mActivity, config, new MYGConnectFinished() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "sdk connect success");
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "sdk connect failed");
            }
        });
    }

    public void login(int luaFunc) {
        final LuaAnswer answer = new LuaAnswer(luaFunc);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A success answers the user id as uniqueFlag and the access token as params;
                // cancel and failure answer an empty uniqueFlag.
                MobileSdk.getInstance().doAuth(mActivity, 0, new AuthFinished() {
                    @Override
                    public void onCancel() {
                        answer.send(false, "", "cancel");
                    }

                    @Override
                    public void onSuccess(UserSession session) {
                        answer.send(true, session.getUserId(), session.getAccessToken());
                    }

                    @Override
                    public void onFailure(SdkResult error) {
                        answer.send(false, "", error.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread like every SDK call here; nothing is sent back to Lua.
     */
    public void logout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileSdk.getInstance().doLogout();
            }
        });
    }

    public void showWidget() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logout and switch-user events from the widget are logged only; Lua is not told.
                MobileSdk.getInstance().doShowWidget(mActivity, new MygWidgetCallback() {
                    @Override
                    public void onLogout(UserSession userSession) {
                        Log.d(TAG, "widget logout " + userSession.getUserId());
                    }

                    @Override
                    public void onSwitchUser(UserSession userSession) {
                        Log.d(TAG, "widget switch user " + userSession.getUserId());
                    }
                }, new ShowWidgetFinished() {
                    @Override
                    public void onResult(SdkResult result) {
                        // Only called when the widget could not be shown.
                        Log.w(TAG, "showWidget failed: " + result.getStatus() + " " + result.getMessage());
                    }
                });
            }
        });
    }

    public void hideFlowWindow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileSdk.getInstance().doHideWidget();
            }
        });
    }

    /**
     * ThirdSDKUtils.pay has already put price and order id into ThirdPayData; data is the raw Lua
     * JSON, read here only for the role and server fields.
     */
    public void pay(String data, int luaFunc) {
        JSONObject json;
        try {
            // Unparseable data falls back to an empty object, so the form still opens with empty
            // role and server fields, since optString gives an empty string for missing keys.
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }
        showPaymentForm(json, luaFunc);
    }

    /**
     * Opens the payment form again for the order ThirdPayData holds. Its Lua function hears the
     * result only if no answer has released it yet (pay's own form answers it once).
     */
    public void callVnPay() {
        showPaymentForm(new JSONObject(), ThirdPayData.mThirdPayData.getLuaFunc());
    }

    private void showPaymentForm(JSONObject json, int luaFunc) {
        // Read once now, so the callbacks report this order id even if a later pay overwrites
        // ThirdPayData before the form closes.
        final String orderId = ThirdPayData.mThirdPayData.getOrderid();
        final InputPaymentData inputPaymentData = new InputPaymentData(json.optString("roleId"),
                json.optString("characterName"), json.optString("serverId"), json.optString("serverName"),
                ThirdPayData.mThirdPayData.getPrice(), orderId, false);
        final LuaAnswer answer = new LuaAnswer(luaFunc);
        // In-app purchase, bitxu purchase and card activation all count as success, with the order
        // id and empty params.
        final PaymentFinished paymentFinished = new PaymentFinished() {
            @Override
            public void onInAppPurchaseSuccess(PaymentData data) {
                answer.send(true, orderId, "");
            }

            @Override
            public void onBuyBitxuSuccess(PaymentData data) {
                answer.send(true, orderId, "");
            }

            @Override
            public void onActiveCardSuccess(ActiveCardResult activeCardResult) {
                answer.send(true, orderId, "");
            }

            @Override
            public void onClose() {
                // Closing the form answers failure with params close.
                answer.send(false, orderId, "close");
            }

            @Override
            public void onFailure(SdkResult error) {
                answer.send(false, orderId, error.getMessage());
            }
        };
        // The callbacks are built on the calling thread; only showing the form is posted to the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileSdk.getInstance().doShowPaymentForm(mActivity, paymentFinished, inputPaymentData);
            }
        });
    }

    /**
     * One Lua function: the first answer is sent and the function released, later ones are dropped,
     * from this LuaAnswer (the SDK can report onClose from several places) or another one for the
     * same function (callVnPay). The SDK answers on the UI thread, and Lua runs on the engine's GL
     * thread alone, so the answer goes there.
     */
    private static class LuaAnswer {
        /**
         * Static and keyed by the function number, so answers from different LuaAnswer objects for
         * one function are counted together; a number, once added, stays for the life of the
         * process.
         */
        private static final Set<Integer> sReleased = Collections.synchronizedSet(new HashSet<Integer>());
        private final int mLuaFunc;

        LuaAnswer(int luaFunc) {
            mLuaFunc = luaFunc;
        }

        synchronized void send(boolean success, String uniqueFlag, String params) {
            // add returns false when the number is already there, which makes check and mark one
            // atomic step. Example: pay's form answers function 7; callVnPay later opens a form
            // for 7, and its answer is dropped here.
            if (!sReleased.add(mLuaFunc)) {
                Log.d(TAG, "already answered " + mLuaFunc);
                return;
            }
            JSONObject result = new JSONObject();
            try {
                result.put("success", success);
                result.put("uniqueFlag", uniqueFlag);
                result.put("params", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, result.toString());
            // The string is built now, on the SDK's thread; only the Lua call is posted.
            final String value = result.toString();
            AppActivity.mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaFunc, value);
                    // Released after the call, matching the single answer the set allows.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaFunc);
                }
            });
        }
    }
}
