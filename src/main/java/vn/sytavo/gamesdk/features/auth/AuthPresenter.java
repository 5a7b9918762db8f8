/*
 * Drives sign-in for the auth screens: it checks input, calls GameCenter for password, register
 * and OAuth logins, and reports each result back to the view. Every successful path ends in
 * executeAfterLoginFinish, which records the session in the shared userCache, clears the current
 * profile, fires the SDK-wide auth callback if one is set and then tells the view. Facebook and
 * Google logins first fill the single userOAuth instance, and when the server answers with
 * CODE_LOGIN_OAUTH_FAILED, requestRegisterOAuth reuses that same object, so it must be filled
 * before that call. Google needs two async steps, token then profile, before the server call.
 */
package vn.sytavo.gamesdk.features.auth;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.IBaseCallback;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.entities.UserOAuth;
import vn.sytavo.gamesdk.services.GameCenter;
import vn.sytavo.gamesdk.services.IGameCenter;
import vn.sytavo.helper.UserProfileHelper;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.utils.LoginGoogleOAuth2;
import vn.sytavo.utils.SDKDebug;

public class AuthPresenter implements AuthContract.Presenter {
    /**
     * Logs are tagged with the activity's simple name, not this class's.
     */
    private static final String TAG = AuthActivity.class.getSimpleName();

    private AuthContract.View view;
    private Activity context;
    /**
     * userCache and userOAuth are created once in onCreate and shared by every login path; each
     * path overwrites only the fields it sets.
     */
    private UserCache userCache;
    private UserOAuth userOAuth;
    /**
     * Set only by requestLoginGoogle and read by getUserProfile, so the token step must run before
     * the profile step.
     */
    LoginGoogleOAuth2 loginGoogleOAuth2;

    /**
     * Registers itself with the view and creates the shared cache objects at once, so the
     * presenter is usable as soon as it is built.
     */
    public AuthPresenter(@NonNull Activity context, @NonNull AuthContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        onCreate();
    }

    @Override
    public void onCreate() {
        userCache = new UserCache();
        userOAuth = new UserOAuth();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void requestLogin(String username, String password) {
        SDKDebug.w("________________________________ AuthPresenter:requestLogin _________________");
        // Checks run in order, so with both fields empty only the username error is shown; isEmpty
        // is called directly, so both inputs must be non-null.
        if (username.isEmpty()) {
            view.onFailure(context.getString(R.string.myg_err_username_empty));
        } else if (password.isEmpty()) {
            view.onFailure(context.getString(R.string.myg_err_password_empty));
        } else {
            GameCenter.getInstance().doLogin(username, password, new IGameCenter.IDoLoginCallback() {
                @Override
                public void onSuccess(UserSession userSession) {
                    // User type 0 marks a password login, and the typed password is stored with
                    // the cached session.
                    executeAfterLoginFinish(userSession, 0, password);
                }

                @Override
                public void onFailure(int code, String message) {
                    // Server failures reach the view as "code : message".
                    view.onFailure(code + " : " + message);
                }
            });
        }
    }

    @Override
    public void requestRegister(String username, String password, String re_password) {
        // Validation stops at the first failing rule: username, password, confirmation, then
        // equality; TextUtils.isEmpty treats null like empty.
        if (TextUtils.isEmpty(username)) {
            view.onFailure(context.getString(R.string.myg_err_username_empty));
            return;
        } else if (TextUtils.isEmpty(password)) {
            view.onFailure(context.getString(R.string.myg_err_password_empty));
            return;
        } else if (TextUtils.isEmpty(re_password)) {
            view.onFailure(context.getString(R.string.myg_err_re_password_empty));
            return;
        } else if (!TextUtils.equals(password, re_password)) {
            view.onFailure(context.getString(R.string.myg_err_re_password_not_same));
            return;
        }
        // Password and re_password are equal by this point, so sending re_password and caching
        // password store the same value.
        GameCenter.getInstance().doRegister(username, re_password, new IGameCenter.IDoLoginCallback() {
            @Override
            public void onSuccess(UserSession userSession) {
                // A successful registration signs the user in directly, as a password login with
                // type 0.
                executeAfterLoginFinish(userSession, 0, password);
            }

            @Override
            public void onFailure(int code, String message) {
                view.onFailure(code + " : " + message);
            }
        });
    }

    @Override
    public void requestLoginGoogle(String email, String full_name, String id) {
        loginGoogleOAuth2 = new LoginGoogleOAuth2(context)
                .setGoogleAppId(MYGMobileSdk.getInstance().getServerConfig().getGameConfig().getGoogleAppId())
                .setGoogleAppSecret(MYGMobileSdk.getInstance().getServerConfig().getGameConfig().getGoogleAppSecrets())
                .setScope("openid", "email");

        // Step one of two: the token string returned here is handed to getUserProfile.
        loginGoogleOAuth2.getAccessToken(new LoginGoogleOAuth2.ILoginGoogleCallback() {
            @Override
            public void onSuccess(String result) {
                getUserProfile(result);
            }

            @Override
            public void onFailure(String message) {
                view.onFailure(message);
            }
        });
    }

    @Override
    public void requestLoginFacebook(final String email, final String full_name, String id, final String avatar_url) {
        String username, email_known;
        if (email.isEmpty()) {
            username = "fb_" + id;
            email_known = id + "@facebook.com";
        } else {
            String[] emailParts = email.split("@");
            username = "fb_" + emailParts[0];
            email_known = email;
        }

        SDKDebug.w("login fb, username: " + username + ", email: " + email_known);

        // OAuth type 1 marks Facebook here (Google uses 2); this filled userOAuth is what
        // doLoginOAuth and any later requestRegisterOAuth both send.
        userOAuth.setOAuthEmail(email_known);
        userOAuth.setOAuthType(1);
        userOAuth.setOAuthUsername(username);
        userOAuth.setOAuthUserid(id);
        userOAuth.setOAuthFullName(full_name);

        userCache.setUserOAuth(userOAuth);
        userCache.setUserType(1);

        GameCenter.getInstance().doLoginOAuth(userOAuth, new IGameCenter.IDoLoginCallback() {
            @Override
            public void onSuccess(UserSession userSession) {
                SDKDebug.e(TAG, "Login OAuth facebook success, UserSession: " + userSession.toString());
                // The server session gets the Facebook name and avatar before it is cached.
                userSession.setFullName(full_name);
                userSession.setAvatarUrl(avatar_url);
                // An empty string is stored as the password because OAuth users type none.
                executeAfterLoginFinish(userSession, userOAuth.getOAuthType(), "");
            }

            @Override
            public void onFailure(int code, String message) {
                SDKDebug.e(TAG, "Login OAuth facebook failed, code:" + code + ", message:" + message);
                // 4999: account not registered yet
                if (code == IBaseCallback.CODE_LOGIN_OAUTH_FAILED) {
                    // Falls through to registration with the derived username; on success that
                    // ends in the same finish step.
                    requestRegisterOAuth(userOAuth.getOAuthUsername());
                } else {
                    view.onFailure(code + " : " + message);
                }
            }
        });
    }

    @Override
    public void requestRegisterOAuth(String username) {
        // Relies on userOAuth already being filled by the Facebook or Google path; the username
        // argument is sent alongside it.
        GameCenter.getInstance().doRegisterOAuth(username, userOAuth, new IGameCenter.IDoLoginCallback() {
            @Override
            public void onSuccess(UserSession userSession) {
                executeAfterLoginFinish(userSession, userOAuth.getOAuthType(), "");
            }

            @Override
            public void onFailure(int code, String message) {
                // Unlike the login paths, only the message is shown, without the code.
                view.onFailure(message);
            }
        });
    }

    /**
     * Shared finish step for every successful login; a null session is the only case treated as a
     * bad server reply.
     */
    private void executeAfterLoginFinish(UserSession userSession, int user_type, String password) {
        if (userSession == null) {
            view.onFailure("Data from server is incorrect.");
        } else {
            // Type and password are written before the session so the entry is complete when
            // addUser receives it.
            userCache.setUserType(user_type);
            userCache.setPassword(password);
            userCache.setUserSession(userSession);
            UserCache.addUser(userCache);
            UserProfileHelper.removeCurrentProfile();

            // The SDK-wide callback is optional; the view is notified either way, after it.
            if (MYGMobileSdk.getInstance().getOnAuthFinished() != null) {
                MYGMobileSdk.getInstance().getOnAuthFinished().onSuccess(userSession);
            }
            view.onSuccess();
        }
    }

    /**
     * Step two of the Google flow: fetches the profile JSON for the token, then logs in to the
     * game server with it.
     */
    private void getUserProfile(final String access_token) {
        loginGoogleOAuth2.getUserProfile(access_token, new LoginGoogleOAuth2.ILoginGoogleCallback() {

            @Override
            public void onSuccess(String result) {
                SDKDebug.d("user profile: " + result);
                try {
                    JSONObject jso = new JSONObject(result);

                    // getString throws if email, id or name is missing, which lands in the catch
                    // below with a fixed message.
                    String email = jso.getString("email");
                    String id = jso.getString("id");
                    String full_name = jso.getString("name");
                    String username;
                    // Same username rule as Facebook but with a gg_ prefix; the email is kept as
                    // received even when empty.
                    if (email.isEmpty()) {
                        username = "gg_" + id;
                    } else {
                        String[] emailParts = email.split("@");
                        username = "gg_" + emailParts[0];
                    }

                    SDKDebug.w("login gg, username: " + username + ", email: " + email);

                    userOAuth.setOAuthEmail(email);
                    // OAuth type 2 marks Google.
                    userOAuth.setOAuthType(2);
                    userOAuth.setOAuthUsername(username);
                    userOAuth.setOAuthUserid(id);
                    userOAuth.setOAuthFullName(full_name);

                    userCache.setUserOAuth(userOAuth);
                    userCache.setUserType(2);

                    GameCenter.getInstance().doLoginOAuth(userOAuth, new IGameCenter.IDoLoginCallback() {
                        @Override
                        public void onSuccess(UserSession userSession) {
                            executeAfterLoginFinish(userSession, userOAuth.getOAuthType(), "");
                            // Once the game login succeeds the Google token is logged out, with no
                            // callback supplied.
                            loginGoogleOAuth2.doLogoutGoogle(access_token, null);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // 4999: account not registered yet
                            if (code == IBaseCallback.CODE_LOGIN_OAUTH_FAILED) {
                                requestRegisterOAuth(userOAuth.getOAuthUsername());
                            } else {
                                view.onFailure(code + " : " + message);
                            }
                        }
                    });
                } catch (JSONException e) {
                    SDKDebug.e("Google User profile FAILED: " + Log.getStackTraceString(e));
                    // Shows a fixed message rather than the exception text.
                    view.onFailure("Lấy thông tin thất bại. Đăng nhập bằng facebook, hoặc tài khoản myG.");
                }
            }

            @Override
            public void onFailure(String message) {
                SDKDebug.d("Profile Failed: " + message);

                view.onFailure("Get Info Failed: " + message);
            }
        });
    }
}
