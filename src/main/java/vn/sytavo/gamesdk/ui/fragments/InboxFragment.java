/*
 * Shows the inbox tab as a web page. The URL comes from the server config's inbox button and is
 * loaded in a WebView with the current user's access token, the OS name and the app version as
 * query parameters. onCreateView inflates the layout, binds the WebView and then configures and
 * loads it. If reading the config or the setup fails, the exception is printed and the unloaded
 * view is still returned.
 */
package vn.sytavo.gamesdk.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.common.BaseFragment;
import vn.sytavo.gamesdk.common.viewscustom.AppWebViewClient;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.helper.AndroidHelper;
import vn.sytavo.network.entities.mobile.TabButton;
import vn.sytavo.utils.ClientUtils;

public class InboxFragment extends BaseFragment {
	private View mView;
	private WebView mWebView;
	private TabButton mTabButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView =  inflater.inflate(R.layout.vn_sytavo_webview, container,false);
		initViews(mView);
		try {
			mTabButton = MYGMobileSdk.getInstance().getServerConfig().getButtons().getBtnInbox();
			setupWebView();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mView;
	}

	private void initViews(View v){
		mWebView = (WebView) v.findViewById(R.id.web_view);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		// Cookies are cleared through ClientUtils each time the view is created, before the page
		// loads.
		ClientUtils.clearCookies(getActivity());
		mWebView.setWebViewClient(new AppWebViewClient(getActivity()));
		// The base URL must carry no query string of its own, since '?' is appended directly: base
		// B becomes B?access_token=<token>&os=android&version=<versionName>.
		mWebView.loadUrl(mTabButton.getBtnUrl()+"?access_token="+UserCache.getCurrentUser().getUserSession().getAccessToken()+"&os=android&version="+AndroidHelper.getVersionName(getActivity()));
		mWebView.setPadding(0, 0, 0, 0);
		mWebView.setInitialScale(1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);
		mWebView.requestFocus();
	}
}
