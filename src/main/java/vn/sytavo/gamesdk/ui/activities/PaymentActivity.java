/*
 * Dialog-sized payment screen that shows the player's coin balance and character, hosts
 * PaymentFragment for the payment options, and reports closing or a finished web payment to the
 * SDK's payment listener. A PaymentPresenter fetches the balance and calls back
 * onUpdateBalanceSuccess or onUpdateBalanceFailure. Activity results are split: a successful web
 * payment under RC_PM_WEB ends the screen, and the shared IabHelper gets the other results for
 * Play billing.
 */
package vn.sytavo.gamesdk.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.common.BaseActivity;
import vn.sytavo.gamesdk.common.viewscustom.MYGToast;
import vn.sytavo.gamesdk.entities.InputPaymentData;
import vn.sytavo.gamesdk.presenter.IPaymentPresenter;
import vn.sytavo.gamesdk.presenter.impl.PaymentPresenter;
import vn.sytavo.gamesdk.ui.fragments.PaymentFragment;
import vn.sytavo.gamesdk.ui.view.IPaymentView;
import vn.sytavo.inapputilities.IabHelper;
import vn.sytavo.network.entities.graph.PaymentData;
import vn.sytavo.utils.SDKDebug;

public class PaymentActivity extends BaseActivity implements IPaymentView{
	private ImageView imageViewClose;
	private TextView textViewBalance;
	private LinearLayout llPaymentFooter;
	private TextView chacracterName;
	private TextView serverName;
	
	private IPaymentPresenter presenter;
	private IabHelper mIabHelper;
	
	/**
	 * Intent extra key under which the web payment screen returns its PaymentData.
	 */
	public static final String PM_WEB_DATA = "pm_web_data";
	/**
	 * Request code for the web payment; only results with this code and RESULT_OK are read as a
	 * web payment.
	 */
	public static final int RC_PM_WEB = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableCloseDialog();

		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.vn_sytavo_activity_payment);
		
		this.initViews();
		
		// Sizes the window for the current orientation after the layout is set.
		this.setConfigurationChanged();
		
		this.presenter = new PaymentPresenter(this);
		
		// May be null; in that case onActivityResult drops any result it can't match to the web
		// payment.
		this.mIabHelper = MYGMobileSdk.getIabHelper();
		
		// Reads the input data from the SDK, so that data must be set before this screen opens.
		this.doShowChacracterInfo();
		
		FragmentManager fragmentManager=getSupportFragmentManager();
      	FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
      	// replace puts a fresh PaymentFragment in the container each time onCreate runs.
      	fragmentTransaction.replace(R.id.fl_payment_activity, new PaymentFragment());
      	fragmentTransaction.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the balance every time the screen comes back to the foreground, such as after
		// the web payment screen or the Play purchase dialog closes.
		this.presenter.requestUpdateBalance();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Closing with the back key reports onClose to the payment listener when one is
		// registered, the same as the close button.
		this.finish();
		if(MYGMobileSdk.getInstance().getPaymentFinished() != null)
		MYGMobileSdk.getInstance().getPaymentFinished().onClose();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result under RC_PM_WEB also falls through to the IabHelper branch.
		if(requestCode == RC_PM_WEB && resultCode == Activity.RESULT_OK){
			// -- Payment result From web
			PaymentData paymentData = (PaymentData) data.getSerializableExtra(PM_WEB_DATA);
			SDKDebug.w("Data: " + paymentData.toString());
			this.finish();
			// Reports the purchase after the screen starts finishing, and only when a listener is
			// registered.
			if(MYGMobileSdk.getInstance().getPaymentFinished() != null)
			MYGMobileSdk.getInstance().getPaymentFinished().onInAppPurchaseSuccess(paymentData);
		}else if(mIabHelper != null){
			mIabHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.setConfigurationChanged();
	}
	
	private void initViews() {
		textViewBalance = (TextView)findViewById(R.id.text_view_balance);
		imageViewClose = (ImageView)findViewById(R.id.image_view_close);
		llPaymentFooter = (LinearLayout)findViewById(R.id.ll_payment_footer);
		chacracterName = (TextView)findViewById(R.id.text_view_chacracter_name);
		serverName = (TextView)findViewById(R.id.text_view_server_name);
		
		imageViewClose.setOnClickListener(imageViewCloseClick);
	}
	
	/**
	 * Takes the window size from dimension resources for each orientation. It is applied again
	 * whenever onConfigurationChanged reports a change.
	 */
	private void setConfigurationChanged(){
		if(getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setLayout(
            		(int)getResources().getDimension(R.dimen.myg_screen_width_landscape), 
            		(int)getResources().getDimension(R.dimen.myg_screen_height_landscape));
        } else {
        	getWindow().setLayout(
        			(int)getResources().getDimension(R.dimen.myg_screen_width_portrait), 
        			(int)getResources().getDimension(R.dimen.myg_screen_height_portrait));
        } 
	}
	
	View.OnClickListener imageViewCloseClick = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			PaymentActivity.this.finish();
			if(MYGMobileSdk.getInstance().getPaymentFinished() != null)
			MYGMobileSdk.getInstance().getPaymentFinished().onClose();
		}
	};
	
	private void doShowChacracterInfo(){
		InputPaymentData input = MYGMobileSdk.getInstance().getInputPaymentData();
		// The footer shows only when both names are non-empty; for example, character "A" with an
		// empty server name hides it.
		if(!TextUtils.isEmpty(input.getCharacterName()) 
				&& !TextUtils.isEmpty(input.getServerName())){
			this.chacracterName.setText(input.getCharacterName());
			this.serverName.setText(" - " + input.getServerName());
		}else{
			llPaymentFooter.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same balance refresh as onResume, but callable from outside the activity.
	 */
	public void requestUpdateBalance(){
		SDKDebug.w("update balance____________________________________");
		this.presenter.requestUpdateBalance();
	}
	
	@Override
	public void onUpdateBalanceSuccess(int balance) {
		SDKDebug.w("update balance success, test");
		// Formats with grouping and no decimals, then swaps commas for dots. Under a locale that
		// groups with commas, 1234567 becomes " 1,234,567" and shows as " 1.234.567 BIT xu".
		textViewBalance.setText((String.format(" %,.0f", (double)balance).replace(",", ".")) + " BIT xu");
	}
	
	@Override
	public void onUpdateBalanceFailure(String error) {
		new MYGToast(this, error).show();
	}
}
