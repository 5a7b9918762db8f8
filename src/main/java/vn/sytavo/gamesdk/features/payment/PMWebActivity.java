/*
 * Hosts a payment web page and returns its result to the calling activity. onCreate reads the
 * header text and base URL from the intent extras. setupWebView loads that URL with the access
 * token and the role and server fields from the SDK's input payment data, and registers a
 * JavaScript bridge. A plain success from the page is kept until the user closes the screen, while
 * success-and-close returns at once.
 */
package vn.sytavo.gamesdk.features.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.common.BaseActivity;
import vn.sytavo.gamesdk.common.viewscustom.AppWebViewClient;
import vn.sytavo.gamesdk.entities.InputPaymentData;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.ui.activities.PaymentActivity;
import vn.sytavo.helper.AndroidHelper;
import vn.sytavo.network.entities.graph.PaymentData;
import vn.sytavo.utils.ClientUtils;
import vn.sytavo.utils.SDKDebug;

public class PMWebActivity extends BaseActivity {
    /**
     * Header title and base URL, read from the BIT_TEXT and BIT_URL extras.
     */
    String textBitxu = "", textUrl = "";
    /**
     * Latest result from onPMWebSuccess; it is null until the page reports one and is returned
     * when the user closes the screen.
     */
    PaymentData paymentLastData;
    private TextView textViewHeader;
    private ImageView imageViewClose;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vn_sytavo_activity_payment_web);
        initViews();
        Bundle bundle = getIntent().getExtras();
        textBitxu = bundle.getString("BIT_TEXT");
        textUrl = bundle.getString("BIT_URL");

        // A missing or empty header extra keeps the layout's own title.
        if (!TextUtils.isEmpty(textBitxu))
            textViewHeader.setText(textBitxu);

        setupWebView();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; only on the first page does it close with any saved
        // result.
        if (goBackInWebView())
            return;
        closeViewAndBackToPaymentActivity();
    }

    private void initViews() {
        textViewHeader = (TextView) findViewById(R.id.text_view_title_header_regular);
        imageViewClose = (ImageView) findViewById(R.id.image_view_close);
        mWebView = (WebView) findViewById(R.id.web_view_payment);

        //Event Click Close Page Payment Web
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewAndBackToPaymentActivity();
            }
        });
    }

    private void closeViewAndBackToPaymentActivity() {

        // With no saved payment no result is set, so the caller gets Activity.RESULT_CANCELED and
        // no data.
        if (paymentLastData != null) {
            Intent intent = new Intent();
            intent.putExtra(PaymentActivity.PM_WEB_DATA, paymentLastData);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        ClientUtils.clearCookies(this);

        InputPaymentData inputData = MYGMobileSdk.getInstance().getInputPaymentData();

        mWebView.setWebViewClient(new AppWebViewClient(this));
        // TextUtils.isEmpty is also true for null, so each missing input field is sent as an empty
        // parameter, such as roleid with no value. Uri.Builder URL-encodes every value.
        Uri uri = Uri.parse(textUrl).buildUpon()
                .appendQueryParameter("access_token", UserCache.getCurrentUser().getUserSession().getAccessToken())
                .appendQueryParameter("os", "android")
                .appendQueryParameter("version", AndroidHelper.getVersionName(this))

                .appendQueryParameter("roleid", TextUtils.isEmpty(inputData.getRoleId()) ? "" : inputData.getRoleId())
                .appendQueryParameter("characterName", TextUtils.isEmpty(inputData.getCharacterName()) ? "" : inputData.getCharacterName())
                .appendQueryParameter("serverid", TextUtils.isEmpty(inputData.getServerId()) ? "" : inputData.getServerId())
                .appendQueryParameter("serverName", TextUtils.isEmpty(inputData.getServerName()) ? "" : inputData.getServerName())
                .appendQueryParameter("packetprice", TextUtils.isEmpty(inputData.getPacketPrice()) ? "" : inputData.getPacketPrice())
                .appendQueryParameter("extradata", TextUtils.isEmpty(inputData.getExtraData()) ? "" : inputData.getExtraData())

                .build();

        // the full url carries the access token, so only the base url is logged
        SDKDebug.w(" url: " + textUrl);
        mWebView.loadUrl(uri.toString());
        // The bridge is exposed to page JavaScript under the name prinovan.
        mWebView.addJavascriptInterface(new WebAppInterface(new IPMWebDelegate() {
            @Override
            public void onPMWebSuccess(PaymentData paymentData) {
                SDKDebug.w("data: " + paymentData.toString());
                paymentLastData = paymentData;
            }

            @Override
            public void onPMWebSuccessAndClose(PaymentData paymentData) {
                SDKDebug.w("data: " + paymentData.toString());
                Intent intent = new Intent();
                intent.putExtra(PaymentActivity.PM_WEB_DATA, paymentData);
                // Sets RESULT_OK with the data under PM_WEB_DATA and finishes at once, without
                // using any saved paymentLastData.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }), "prinovan");
        mWebView.setPadding(0, 0, 0, 0);
        mWebView.setInitialScale(1);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        // Caching is off, and history, form data and cache are cleared, so each opening starts the
        // page fresh.
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(true);
        mWebView.requestFocus();
    }

    /**
     * Goes back and returns true while the back/forward list's current index is above 0; otherwise
     * it returns false.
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
