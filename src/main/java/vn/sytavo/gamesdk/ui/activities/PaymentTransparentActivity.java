/*
 * Invisible screen that starts a Google Play in-app purchase as soon as it opens and closes when
 * the flow ends. It maps the package the user picked to a product in the server config, then maps
 * that product's store id to a SkuDetails in the SDK's list. It launches the purchase with the
 * current user as developer payload. Results come back through onActivityResult to the shared
 * IabHelper, which calls onIabPurchaseFinished: a success is consumed and logged to the game
 * server, while cancels and failures go to the SDK's payment listener.
 */
package vn.sytavo.gamesdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.common.BaseActivity;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.gamesdk.services.GameServices;
import vn.sytavo.inapputilities.IabHelper;
import vn.sytavo.inapputilities.IabResult;
import vn.sytavo.inapputilities.Purchase;
import vn.sytavo.inapputilities.SkuDetails;
import vn.sytavo.network.entities.mobile.IAPProduct;
import vn.sytavo.utils.SDKDebug;

public class PaymentTransparentActivity extends BaseActivity {

	/**
	 * Static, so every instance shares it; onCreate sets it from the SDK before launchIap uses it.
	 */
	private static IabHelper mHelper;
	/**
	 * Request code given to the purchase flow; onActivityResult passes every result to the helper,
	 * which matches this code.
	 */
	public static final int REQUEST_CODE_BUY_ITEM_IAB = 12345;
	// Mảng chứa các productid
	private List<SkuDetails> listSku;
	/**
	 * The matched store product. It stays null when either lookup fails, and launchIap then
	 * reports a failure and finishes.
	 */
	private SkuDetails mCurrentProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vn_sytavo_activity_payment_transparent);
		mHelper = MYGMobileSdk.getIabHelper();

		launchIap();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the helper is missing, the result is only logged and the activity stays open.
		if (mHelper != null)
			mHelper.handleActivityResult(requestCode, resultCode, data);
		else
			SDKDebug.w("PaymentIapActivity : onActivityResult");
	}

	private void launchIap() {

		// -- Lấy packet user đã click ---------------------
		listSku = MYGMobileSdk.getListSku();

		String packetUserClicked = MYGMobileSdk.getInstance().getPacketPrice();
		IAPProduct currentIAPProductFromList = null;
		// Product list from the server config; each entry maps the SDK's package id to the id used
		// on the store.
		List<IAPProduct> listIAPmyG = MYGMobileSdk.getInstance()
				.getServerConfig().getIap().getListProductId();

		// Kiểm tra xem productid có nằm trong config của m không
		for (int i = 0, size = listIAPmyG.size(); i < size; i++) {
			// productid có nằm trong config của m
			if (TextUtils.equals(packetUserClicked, listIAPmyG.get(i)
					.getProductId())) {

				currentIAPProductFromList = listIAPmyG.get(i);
				SDKDebug.w("1. Tìm thấy product id trong list của myG");
				break;
			}
		}

		// Second lookup: the store id from the config must match a SKU returned by the store, so a
		// config entry with no store listing ends in the not-found branch.
		if (currentIAPProductFromList != null) {
			for (int i = 0, size = listSku.size(); i < size; i++) {
				// Lưu ý: Get product id from store
				if (TextUtils.equals(currentIAPProductFromList.getProductIdStore(), listSku.get(i).getSku())) {
					mCurrentProduct = listSku.get(i);// Publish id
					SDKDebug.w("2. Tìm thấy product id trong list của Store");
					// An IllegalStateException from the helper is logged. mCurrentProduct is
					// already set at this point, so the not-found branch below is skipped.
					try {
						SDKDebug.w(" Thực hiện thanh  toán, product id store = " + mCurrentProduct.getSku());
						iabPurchase(mCurrentProduct.getSku());
						
					} catch (IllegalStateException e) {
						SDKDebug.e(Log.getStackTraceString(e));
					}
					break;
				}
			}
		}

		// If either lookup fails, mCurrentProduct stays null; the listener gets a -1 result and
		// the screen closes.
		if (mCurrentProduct == null) {
			if (MYGMobileSdk.getInstance().getPaymentFinished() != null)
			MYGMobileSdk.getInstance()
					.getPaymentFinished()
					.onFailure(new SdkResult(-1, "Không tìm thấy gói nạp, vui lòng liên hệ hỗ trợ."));
			finish();
		}
	}

	/**
	 * @param skuId : productid
	 */
	private final void iabPurchase(String skuId) {

		// Needs a cached current user, whose name is passed as the developer payload and read back
		// from the Purchase later.
		mHelper.launchPurchaseFlow(PaymentTransparentActivity.this, //
				skuId, //
				REQUEST_CODE_BUY_ITEM_IAB, //
				onIabPurchaseFinished, //
				UserCache.getCurrentUser().getUserSession().getUser());

	}

	/**
	 * Sau khi hoàn tất việc thanh toán đến Google thì gì đó
	 */
	private final IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinished = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// -1005: user cancelled the purchase
			if (result.getResponse() == -1005) {
				if (MYGMobileSdk.getInstance().getPaymentFinished() != null)
					MYGMobileSdk.getInstance().getPaymentFinished().onClose();
				finish();

			} else if (result.isFailure()) {
				// Any other failure passes the helper's message to the listener with code -1.
				SDKDebug.w(result.getMessage());
				if (MYGMobileSdk.getInstance().getPaymentFinished() != null)
				MYGMobileSdk.getInstance().getPaymentFinished()
						.onFailure(new SdkResult(-1, result.getMessage()));
				finish();
			} else {
				// Item đã được mua thành công
				SDKDebug.w("onIabPurchaseFinished SUCCESS");
				// Consumption runs asynchronously alongside the server log that follows. That log
				// sends the purchase time as the first 10 digits of its millisecond value, which
				// gives seconds: 1500000000123 becomes "1500000000".
				consumeProduct(purchase);

				/**
				 * Lấy event thanh toán InApp Purchase ( GPLay )
				 */
				GameServices.getInstance().sendLogInAppPurchase(
								purchase.getOrderId(), // order id
								mCurrentProduct.getSku(), //product id store
								purchase.getDeveloperPayload(),
								mCurrentProduct.getPrice(), // price
								mCurrentProduct.getPriceCurrencyCode(), // currency
								String.valueOf(purchase.getPurchaseTime()).substring(0, 10), // timestamp
								purchase.getToken(),
								purchase.getOriginalJson(), // json
								purchase.getSignature(), mCurrentProduct.getSku(), // product id store
								new GameServices.IPaymentInappFinished() {
									@Override
									public void onSuccess() {
										// Success only closes the screen; the payment listener is
										// not called here.
										finish();
									}

									@Override
									public void onFailure(int errorCode, String errorMessage) {
										// A failed server log still closes the screen and passes
										// the server's message to the listener with code -1.
										finish();
										if (MYGMobileSdk.getInstance().getPaymentFinished() != null)
										MYGMobileSdk.getInstance().getPaymentFinished()
												.onFailure(new SdkResult(-1, errorMessage));
									}

								});

			}
		}
	};

	/**
	 * Tạo purchase consume để lần sau mua được tiếp
	 */
	private final void consumeProduct(final Purchase purchase) {
		// Consume results are only logged; neither outcome reaches the payment listener or closes
		// the activity.
		mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {

			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				if (mHelper == null) {
					SDKDebug.w("inapp helper null. after buy product " + result.getMessage());
				}
				if (result.isFailure()) {
					SDKDebug.w("payment failed: " + result.getMessage());
				}
			}
		});

	}



}
