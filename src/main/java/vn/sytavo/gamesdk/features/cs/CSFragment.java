/*
 * Shows a customer-support web page inside the SDK's user screen. onCreateView inflates the layout
 * and reads the support button from the server config. setupWebView then loads the button's URL
 * with the user's access token, platform and app version appended. A configuration change inflates
 * a new layout and loads the page into the new web view. goBackInWebView lets the host step back
 * through page history before it leaves.
 */
package vn.sytavo.gamesdk.features.cs;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.common.BaseFragment;
import vn.sytavo.gamesdk.common.viewscustom.AppWebViewClient;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.ui.activities.UserActivity;
import vn.sytavo.helper.AndroidHelper;
import vn.sytavo.network.entities.mobile.TabButton;
import vn.sytavo.utils.ClientUtils;
import vn.sytavo.utils.SDKDebug;

public class CSFragment extends BaseFragment {

    private View mView;
    private WebView mWebView;
    private LinearLayout llCsWrapper;
    /**
     * Support button taken from the server config; it stays null if the config read throws, and
     * then a configuration change does not load the page again.
     */
    private TabButton mTabButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.vn_sytavo_webview, container, false);

        initViews();
        llCsWrapper.setMinimumHeight(UserActivity.getLayoutHeight());
        // A failure reading the config or building the URL is only printed, and the view is still
        // returned; if the failure came before loadUrl, no page is shown.
        try {
            mTabButton = MYGMobileSdk.getInstance().getServerConfig().getButtons().getBtnCs();
            setupWebView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.clearCache(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup v = (ViewGroup) getView();

        // The fragment's root view is kept and its children are replaced by a new layout, so
        // initViews must run again to bind mWebView and llCsWrapper to the new views before they
        // are used.
        mView = inflater.inflate(R.layout.vn_sytavo_webview, container, false);
        v.removeAllViews();
        v.addView(mView);
        initViews();
        llCsWrapper.setMinimumHeight(UserActivity.getLayoutHeight());
        if (mTabButton != null) {
            setupWebView();
        }
    }

    private void initViews() {
        mWebView = (WebView) mView.findViewById(R.id.web_view);
        llCsWrapper = (LinearLayout) mView.findViewById(R.id.ll_cs_wapper);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Cookies are cleared before each load, so no earlier web session carries into the support
        // page.
        ClientUtils.clearCookies(getActivity());
        mWebView.setWebViewClient(new AppWebViewClient(getActivity()));

        Uri uri = Uri.parse(mTabButton.getBtnUrl()).buildUpon()
                .appendQueryParameter("access_token", UserCache.getCurrentUser().getUserSession().getAccessToken())
                .appendQueryParameter("os", "android")
                .appendQueryParameter("version", AndroidHelper.getVersionName(getActivity()))
                .build();

        // the full url carries the access token, so only the base url is logged
        SDKDebug.w("CS url: " + mTabButton.getBtnUrl());
        mWebView.loadUrl(uri.toString());

        mWebView.setPadding(0, 0, 0, 0);
        // A scale of 1 with overview mode and a wide viewport opens the page zoomed out to fit its
        // content width.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.requestFocus();
    }

    /**
     * The back/forward list's current index counts the pages behind the current one. For example,
     * after the start page and one link the index is 1, so this goes back and returns true; a
     * second call sees 0 and returns false.
     */
    public boolean goBackInWebView() {
        int steps = mWebView.copyBackForwardList().getCurrentIndex();
        if (steps > 0) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

}
