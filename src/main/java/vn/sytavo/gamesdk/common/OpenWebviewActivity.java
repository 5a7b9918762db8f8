/*
 * Dialog-sized activity that displays a web page under a title bar. The caller passes the title
 * and URL as intent extras under BUNDLE_HEADER_NAME and BUNDLE_URL_WEB, and the close icon
 * finishes the activity. onCreate turns off closing by outside touch and inflates the layout. It
 * then binds the views, sizes the window and reads the extras. Only after that does it configure
 * the WebView and load the URL. setupConfiguration runs again on every configuration change, so
 * the window size follows rotation.
 */
package vn.sytavo.gamesdk.common;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import vn.sytavo.R;
import vn.sytavo.gamesdk.common.viewscustom.AppWebViewClient;

public class OpenWebviewActivity extends BaseActivity{

	TextView textViewTitleHeader;
	WebView mWebView;
	ImageView imageViewClose;
	String mHeaderName = "";
	String mUrlWebview = "";
	public static final String BUNDLE_HEADER_NAME = "bundle_header_view_name";
	public static final String BUNDLE_URL_WEB = "bundle_url_web";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		disableCloseDialog();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vn_sytavo_activity_forgot_password);
		initView();
		setupConfiguration();
		// getExtras() is null when the intent carries no extras, which throws here; a missing key
		// leaves a null title or URL.
		mHeaderName = getIntent().getExtras().getString(BUNDLE_HEADER_NAME);
		mUrlWebview = getIntent().getExtras().getString(BUNDLE_URL_WEB);
		textViewTitleHeader.setText(mHeaderName);
		setupWebView();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setupConfiguration();
	};

	private void initView(){
		textViewTitleHeader = (TextView) findViewById(R.id.text_view_title_header_regular);
		mWebView = (WebView) findViewById(R.id.webview_fotgot_password);
		imageViewClose = (ImageView) findViewById(R.id.image_view_close);
		imageViewClose.setOnClickListener(imageViewCloseClick);
	}

	View.OnClickListener imageViewCloseClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}

	};
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		mWebView.setWebViewClient(new AppWebViewClient(this));
		mWebView.loadUrl(mUrlWebview);
		mWebView.setPadding(0, 0, 0, 0);
		// A 1 percent initial scale, together with overview mode and a wide viewport, starts the
		// page zoomed out to fit the window width.
		mWebView.setInitialScale(1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);
		mWebView.requestFocus();
	}
	
	private void setupConfiguration() {
		// Landscape takes the landscape width and height dimensions; any other orientation value
		// falls back to portrait. getDimension gives pixels as a float, which the cast truncates.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setLayout((int) this.getResources().getDimension(R.dimen.myg_screen_width_landscape),
					(int) this.getResources().getDimension(R.dimen.myg_screen_height_landscape));
		} else {
			getWindow().setLayout((int) this.getResources().getDimension(R.dimen.myg_screen_width_portrait),
					(int) this.getResources().getDimension(R.dimen.myg_screen_height_portrait));
		}
	}
	
}
