/*
 * Lists the payment options the server config allows and starts the one the user chooses. onCreate
 * builds the menu once: an in-app purchase entry when showIap is set, and a second entry whose
 * label and target URL are AES-decrypted from the game config when showBit is set. Tapping the
 * second entry opens PMWebActivity with those two values. Tapping the in-app entry matches the
 * SDK's packet price to a server product, then that product's store id to a loaded SkuDetails, and
 * launches the purchase flow. A finished purchase is consumed and reported to GameServices, and
 * the host activity closes once the report succeeds.
 */
package vn.sytavo.gamesdk.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.common.BaseFragment;
import vn.sytavo.gamesdk.common.viewscustom.MYGToast;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.features.payment.PMWebActivity;
import vn.sytavo.gamesdk.services.GameServices;
import vn.sytavo.gamesdk.ui.activities.PaymentActivity;
import vn.sytavo.gamesdk.ui.adapter.PaymentMenuAdapter;
import vn.sytavo.gamesdk.ui.entities.PaymentMenuEntity;
import vn.sytavo.inapputilities.IabHelper;
import vn.sytavo.inapputilities.IabResult;
import vn.sytavo.inapputilities.Purchase;
import vn.sytavo.inapputilities.SkuDetails;
import vn.sytavo.network.entities.mobile.IAPProduct;
import vn.sytavo.network.entities.mobile.ServerConfig;
import vn.sytavo.utils.AESDecrypt;
import vn.sytavo.utils.SDKDebug;

public class PaymentFragment extends BaseFragment {
	/**
	 * Request code that iabPurchase launches the purchase flow with.
	 */
	public static final int REQUEST_CODE_BUY_ITEM_IAB = 12345;
	/**
	 * Menu ids stored in each PaymentMenuEntity and switched on in onItemMenuClick; the in-app
	 * entry, when present, comes before the second entry.
	 */
	private static final int PM_INAPP = 1;
	private static final int PM_BITXU = 2;
	
	private IabHelper mHelper;
	private View mView;
	private ListView listViewPaymentMenu;
	private List<PaymentMenuEntity> listPaymentMenu;
	private ArrayAdapter<PaymentMenuEntity> adapter;
	
	/**
	 * Product chosen by the last in-app tap; onIabPurchaseFinished reads it again for the report,
	 * so it must still hold that product when the purchase returns.
	 */
	private SkuDetails mCurrentProduct;
	private List<SkuDetails> listSku;
	private String bitText = "";
	private String bitUrl = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		listPaymentMenu = new ArrayList<PaymentMenuEntity>();
		ServerConfig serverConfig = MYGMobileSdk.getInstance().getServerConfig();
		// With no server config the menu stays empty; getGameConfig() is expected to be non-null
		// once the config exists.
		if(serverConfig != null && serverConfig.getGameConfig().isShowIap()){
			listPaymentMenu.add(new PaymentMenuEntity(PM_INAPP,R.drawable.ic_myg_payment_card,getActivity().getResources().getString(R.string.myg_title_pay_inapp)));	
		}
		if(serverConfig != null && serverConfig.getGameConfig().isShowBit()){
      	String aesSetting = MYGMobileSdk.getInstance().getServerConfig().getGameConfig().getKeyAES();
			// the AES setting holds "IV,KEY"
			String[] arr = aesSetting.split(",");
			// The entry is added only when the setting splits into exactly two parts: "a,b" gives
			// IV a and KEY b, while "a,b,c" gives three parts and no entry. decrypt takes the key
			// before the IV.
			if(arr.length == 2){
				String IV = arr[0];
				String KEY = arr[1];
				bitText = AESDecrypt.decrypt(KEY, 
						IV, 
						MYGMobileSdk.getInstance().getServerConfig().getGameConfig().getTextBtnBit());
				bitUrl = AESDecrypt.decrypt(KEY, 
						IV, 
						MYGMobileSdk.getInstance().getServerConfig().getGameConfig().getUrlBtnBit());
				listPaymentMenu.add(new PaymentMenuEntity(PM_BITXU,R.drawable.ic_myg_payment_card,bitText));	
			}
		}
		// The menu is fixed for the fragment's lifetime; the helper and the SKU list are also read
		// only once here, from the SDK.
		adapter = new PaymentMenuAdapter(getActivity(), listPaymentMenu);
		mHelper = MYGMobileSdk.getIabHelper();
		listSku = MYGMobileSdk.getListSku();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.vn_sytavo_fragment_payment, container,false);
		initViews(mView);
		listViewPaymentMenu.setAdapter(adapter);
		listViewPaymentMenu.setOnItemClickListener(onItemMenuClick);
		return mView;
	}

	private void initViews(View v){
		listViewPaymentMenu = (ListView) v.findViewById(R.id.list_view_payment_menu);
	}

	AdapterView.OnItemClickListener onItemMenuClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			int payment_id = listPaymentMenu.get(position).getPaymentId();
			switch (payment_id) {
			case PM_BITXU:
				onBitxuTap();
				break;

			case PM_INAPP:
				String packetPrice = MYGMobileSdk.getInstance().getPacketPrice();
				IAPProduct product = null;
				// Cleared on every tap, so a product from an earlier tap neither hides the
				// not-found toast nor feeds the next purchase report.
				mCurrentProduct = null;
				// Two lookups run here. First the packet price is matched against server product
				// ids, then that product's store id is matched against the store SKUs. For
				// example, packet price p1 → server product p1 with store id s1 → the SkuDetails
				// whose sku is s1.
				List<IAPProduct> listIAPmyG = MYGMobileSdk.getInstance().getServerConfig().getIap().getListProductId();
				for(int i = 0;i < listIAPmyG.size();i++){
					if(TextUtils.equals(packetPrice, listIAPmyG.get(i).getProductId())){
						product = listIAPmyG.get(i);
						SDKDebug.w("1. Tìm thấy product id trong list của myG");
						break;
					}
				}

				if(product != null){
					for(int i= 0;i < listSku.size();i++){
						if(TextUtils.equals(product.getProductIdStore(),listSku.get(i).getSku())){
							mCurrentProduct = listSku.get(i);
							SDKDebug.w("2. Tìm thấy product id trong list của Store");
							try {
								// purchase
								SDKDebug.w(" Thực hiện thanh  toán, product id store = "+mCurrentProduct.getSku());
								iabPurchase(mCurrentProduct.getSku());
								
							} catch (IllegalStateException e) {
								new MYGToast(getActivity(), getActivity().getResources().getString(R.string.myg_cannot_paid)).show();
								SDKDebug.e(Log.getStackTraceString(e));
							}
							
							// Stops at the first matching SKU, whether or not launching the
							// purchase threw.
							break;
						}
					}
				}

				// Shown when either lookup finds nothing.
				if(mCurrentProduct == null){
					new MYGToast(mActivity, "Không tìm thấy gói nạp, vui lòng liên hệ hỗ trợ.").show();	
				}
				
				break;

			default:
				break;
			}
		}
	};

	private void onBitxuTap(){
		Intent intent = new Intent(getActivity().getApplicationContext(), PMWebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("BIT_TEXT", bitText);
		bundle.putString("BIT_URL", bitUrl);
		intent.putExtras(bundle);
		// Started from the activity, so the result with code RC_PM_WEB goes to the activity's
		// onActivityResult, not to this fragment.
		getActivity().startActivityForResult(intent, PaymentActivity.RC_PM_WEB);
	}

	/**
	 * The current user's name is passed as the developer payload; the report later sends
	 * info.getDeveloperPayload().
	 */
	private final void iabPurchase(String sku){
		if(mHelper != null){
			mHelper.launchPurchaseFlow(getActivity(), 
					sku, 
					REQUEST_CODE_BUY_ITEM_IAB, 
					onIabPurchaseFinished, 
					UserCache.getCurrentUser().getUserSession().getUser());	
		}else{
			SDKDebug.e("PaymentFragment : iabPurchase : mHelper = NULL");
		}
	}	

	private final IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinished = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			// This response code ends the callback before the failure check, so no toast is shown
			// for it.
			if(result.getResponse() == -1005){
				return;
			}
			if (result.isFailure()) {
				SDKDebug.w(result.getMessage());
				new MYGToast(getActivity(), result.getMessage()).show();
				return;
			} else {
				SDKDebug.w("onIabPurchaseFinished SUCCESS");
				// Consumption runs asynchronously and its result is only logged, so the report
				// below is sent whatever the consumption returns.
				consumeProduct(info);
				//send log info to myG API
        showProgress();
				// The purchase time in milliseconds is cut to its first 10 digits: 1500000000123
				// becomes "1500000000", the time in seconds for a 13-digit value. The store SKU is
				// passed in two argument positions.
				GameServices.getInstance().sendLogInAppPurchase(info.getOrderId(),
						mCurrentProduct.getSku(),
						info.getDeveloperPayload(),
						mCurrentProduct.getPrice(),
						mCurrentProduct.getPriceCurrencyCode(),
						String.valueOf(info.getPurchaseTime()).substring(0, 10),
						info.getToken(),
            info.getOriginalJson(),
            info.getSignature(),
						mCurrentProduct.getSku(),
						new GameServices.IPaymentInappFinished() {
							@Override
							public void onSuccess() {
                hideProgress();
								// On a successful report the host activity closes. On failure the
								// toast joins code and message with no separator, e.g. 400 and
								// "Bad" give "400Bad".
								getActivity().finish();
							}

							@Override
							public void onFailure(int code, String message) {
                hideProgress();
                new MYGToast(getActivity(),code+message).show();
							}
						}
				);
				
			}
		}
	};

	private final void consumeProduct(Purchase info) {
		mHelper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				// A missing helper is only logged here, and a failed consume is logged too, with
				// no retry.
				if(mHelper == null){
					SDKDebug.w("inapp helper null. after buy product "+result.getMessage());
				}
				if(result.isFailure()){
					SDKDebug.w("payment failed: "+result.getMessage());
				}
			}
		});
	}
}
