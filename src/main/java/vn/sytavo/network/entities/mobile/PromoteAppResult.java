/*
 * Wraps the promote_app list from a JSON response and caches such lists in the SDK's shared
 * preferences. saveListPromoteAppsToPref writes the list as JSON together with the current time,
 * and getListPromoteAppFromPref reads it back. isPromoteExpired checks that saved time against a
 * one-day lifetime.
 */
package vn.sytavo.network.entities.mobile;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.helper.HttpHelper;
import vn.sytavo.utils.DateTimeUtil;
import vn.sytavo.utils.SDKDebug;

public class PromoteAppResult{

	@SerializedName("promote_app")
	private List<PromoteApp> listPromoteApps;

	public List<PromoteApp> getListPromoteApps() {
		return listPromoteApps;
	}

	public static void saveListPromoteAppsToPref(List<PromoteApp> listPromoteApps) {
		// Convert list to string json
		String strPromoteApp = HttpHelper.getInstance().getGson().toJson(listPromoteApps);

		MYGMobileSdk.getInstance().getSharePref().setPref("myg_pref_promote_app", strPromoteApp);
		// The timestamp is written on every save, which restarts the one-day window that
		// isPromoteExpired measures.
		MYGMobileSdk.getInstance().getSharePref().setPref("myg_pref_promote_expire", System.currentTimeMillis());
	}

	/**
	 * Returns null when nothing is stored or the stored JSON array cannot be parsed.
	 * Callers must handle null.
	 */
	public static List<PromoteApp> getListPromoteAppFromPref() {
		List<PromoteApp> list = null;
		String strList = MYGMobileSdk.getInstance().getSharePref().getPref("myg_pref_promote_app");
		if (!TextUtils.isEmpty(strList)) {
			try{
				list = HttpHelper.getInstance().getGson().fromJson(strList, new TypeToken<List<PromoteApp>>(){}.getType());
			}catch (Exception ex) {
				SDKDebug.w("Promote App exception: \n\r" + Log.getStackTraceString(ex));
				// fromJson threw before the assignment, so list is still null here.
				return list;
			}
		}

		return list;
	}

	public static boolean isPromoteExpired() {
		long promoteExpire = MYGMobileSdk.getInstance().getSharePref().getPref("myg_pref_promote_expire", 0L);
		// Saved time plus 86,400,000 ms, which is one day; with nothing saved, the default 0 gives
		// 86,400,000.
		return  DateTimeUtil.isExpired(promoteExpire + 24 * 60 * 60 * 1000l);
	}
}
