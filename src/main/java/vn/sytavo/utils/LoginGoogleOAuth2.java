/*
 * A chain of setters for client id, secret and scopes must run before getAccessToken, because the
 * authorization URL and token form read those fields when the call is made. getUserProfile and
 * doLogoutGoogle need only a token and can be used on their own. Every HTTP call goes through send
 * on one shared OkHttpClient, and every outcome, from the WebView or the network, ends in post,
 * which delivers it once to the caller's callback on the main looper.
 */
package vn.sytavo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Google sign-in with the OAuth 2 flow of an installed app: the authorization page opens in a
 * WebView dialog, the redirect to http://localhost brings the code, and the code is exchanged
 * for an access token. Callbacks arrive on the main thread.
 * When the system property vn.sytavo.google.url is set, every request goes to that base URL
 * with the same path.
 */
public class LoginGoogleOAuth2 {
    private static final String AUTH_URL = "https://accounts.google.com/o/oauth2/v2/auth";
    private static final String TOKEN_URL = "https://oauth2.googleapis.com/token";
    private static final String USERINFO_URL = "https://www.googleapis.com/oauth2/v2/userinfo";
    private static final String REVOKE_URL = "https://oauth2.googleapis.com/revoke";
    private static final String REDIRECT_URI = "http://localhost";
    /**
     * Read by url() on each request, so setting the property affects later calls without a new
     * instance.
     */
    private static final String PROPERTY_URL = "vn.sytavo.google.url";

    /**
     * Static, so all instances share one connection pool and thread pool.
     */
    private static final OkHttpClient mHttpClient = new OkHttpClient();

    private final Activity mActivity;
    /**
     * Bound to the main looper, so results from OkHttp's worker threads reach the callback on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mGoogleAppId = "";
    private String mGoogleAppSecret = "";
    private String mScope = "";

    public interface ILoginGoogleCallback {
        void onSuccess(String result);

        void onFailure(String message);
    }

    public LoginGoogleOAuth2(Activity context) {
        mActivity = context;
    }

    public LoginGoogleOAuth2 setGoogleAppId(String googleAppId) {
        mGoogleAppId = googleAppId;
        return this;
    }

    public LoginGoogleOAuth2 setGoogleAppSecret(String googleAppSecret) {
        mGoogleAppSecret = googleAppSecret;
        return this;
    }

    /**
     * For example, setScope("email", "profile") gives "email profile"; no arguments give "".
     */
    public LoginGoogleOAuth2 setScope(String... scopes) {
        mScope = TextUtils.join(" ", scopes);
        return this;
    }

    /**
     * Shows the authorization page; onSuccess gets the access token.
     */
    public void getAccessToken(final ILoginGoogleCallback cb) {
        // HttpUrl percent-encodes each value. If the property gives a malformed base, HttpUrl.get
        // throws here, before any dialog is shown.
        String authUrl = HttpUrl.get(url(AUTH_URL)).newBuilder()
                .addQueryParameter("client_id", mGoogleAppId)
                .addQueryParameter("redirect_uri", REDIRECT_URI)
                .addQueryParameter("response_type", "code")
                .addQueryParameter("scope", mScope)
                .build().toString();

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Belongs to this one dialog. The same redirect can reach both
            // shouldOverrideUrlLoading and onPageStarted, and this flag makes the code get handled
            // only once.
            private boolean mDone = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for the redirect keeps the WebView from trying to load localhost.
                return catchRedirect(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Catches a redirect that did not pass through shouldOverrideUrlLoading; pages
                // that are not the redirect start normally.
                if (!catchRedirect(url)) {
                    super.onPageStarted(view, url, favicon);
                }
            }

            private boolean catchRedirect(String url) {
                // Scheme and host:port as a whole, so a page served from localhost:port is not it.
                Uri uri = url == null ? null : Uri.parse(url);
                if (uri == null || !REDIRECT_URI.equals(uri.getScheme() + "://" + uri.getEncodedAuthority())) {
                    return false;
                }
                if (!mDone) {
                    mDone = true;
                    dialog.setOnCancelListener(null);
                    dialog.dismiss();
                    String code = uri.getQueryParameter("code");
                    if (TextUtils.isEmpty(code)) {
                        // If the redirect has neither code nor error, the message ends in "null".
                        post(cb, false, "Google login failed: " + uri.getQueryParameter("error"));
                    } else {
                        exchangeCode(code, cb);
                    }
                }
                return true;
            }
        });
        dialog.setContentView(webView);
        // A back press or outside touch cancels the dialog and reports failure. After a redirect
        // has been handled, this listener is removed.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                post(cb, false, "Google login cancelled.");
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl(authUrl);
    }

    /**
     * onSuccess gets the v2 userinfo JSON text (id, email, name).
     */
    public void getUserProfile(String accessToken, ILoginGoogleCallback cb) {
        Request request = new Request.Builder().url(url(USERINFO_URL))
                .header("Authorization", "Bearer " + accessToken).build();
        // With no jsonKey, the whole JSON text is passed on.
        send(request, null, cb);
    }

    /**
     * Revokes the token. cb may be null.
     */
    public void doLogoutGoogle(String accessToken, ILoginGoogleCallback cb) {
        Request request = new Request.Builder().url(url(REVOKE_URL))
                .post(new FormBody.Builder().add("token", accessToken).build()).build();
        // With a null cb the request is still sent and its result is dropped in post.
        send(request, null, cb);
    }

    private void exchangeCode(String code, ILoginGoogleCallback cb) {
        FormBody body = new FormBody.Builder()
                .add("code", code)
                .add("client_id", mGoogleAppId)
                .add("client_secret", mGoogleAppSecret)
                .add("redirect_uri", REDIRECT_URI)
                .add("grant_type", "authorization_code")
                .build();
        // Only the access_token value is passed on; other fields of the answer are discarded. If
        // that key is missing, the JSONException becomes a failure.
        send(new Request.Builder().url(url(TOKEN_URL)).post(body).build(), "access_token", cb);
    }

    /**
     * Runs the request on OkHttp's thread. On success cb gets the body, or the value of jsonKey
     * in it when jsonKey is set.
     */
    private void send(Request request, final String jsonKey, final ILoginGoogleCallback cb) {
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                post(cb, false, "Google request failed: " + ex.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before checking the status so an error answer can be
                    // logged. The finally block closes the response on every path.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        SDKDebug.w("Google answered " + response.code() + ": " + body);
                        post(cb, false, "Google request failed: HTTP " + response.code());
                    } else {
                        // A body that is not JSON, or lacks jsonKey, throws and is reported as a
                        // failure below.
                        post(cb, true, jsonKey == null ? body : new JSONObject(body).getString(jsonKey));
                    }
                } catch (Exception ex) {
                    post(cb, false, "Google request failed: " + ex.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void post(final ILoginGoogleCallback cb, final boolean success, final String text) {
        // A null callback means the result is discarded.
        if (cb == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    cb.onSuccess(text);
                } else {
                    cb.onFailure(text);
                }
            }
        });
    }

    private static String url(String address) {
        String base = System.getProperty(PROPERTY_URL);
        if (TextUtils.isEmpty(base)) {
            return address;
        }
        return base.replaceAll("/+$", "") + HttpUrl.get(address).encodedPath();
    }
}
