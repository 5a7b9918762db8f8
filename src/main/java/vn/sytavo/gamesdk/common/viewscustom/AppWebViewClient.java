package vn.sytavo.gamesdk.common.viewscustom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vn.sytavo.utils.SDKDebug;

/**
 * Keeps http(s) pages inside the WebView and hands other schemes (tel:, sms:, mailto:, market:)
 * to the apps that handle them. A progress dialog shows while a page loads; Back cancels it.
 */
public class AppWebViewClient extends WebViewClient {

    private Activity mActivity;
    private SDKProgressDialog mProgressDialog;

    public AppWebViewClient(Activity activity) {
        mActivity = activity;
        mProgressDialog = new SDKProgressDialog(activity);
        mProgressDialog.setCancelable(true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ex) {
            SDKDebug.w(Log.getStackTraceString(ex));
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!mActivity.isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
