/*
 * Static bridge between the Lua layer and SDK plugins kept in PluginsManager. init registers the
 * plugins. Most other methods then look one up by class, cast it and forward the call: analytics
 * events, login, logout, the floating window, or payment. The class also changes file permissions
 * and deletes directories by running chmod and rm as child processes, and sends exceptions to
 * Bugly. Lookups depend on init having run first. pay writes into the shared
 * ThirdPayData.mThirdPayData before handing the request to the VnSdk plugin.
 */
package com.xm.hall;

import android.util.Log;

import com.brameren.fun.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.xm.hall.image.ImagePickerPlugin;
import com.xm.hall.plugins.PluginsManager;
import com.xm.hall.plugins.impl.AliOSSPlugin;
import com.xm.hall.plugins.impl.BuglyCrashPlugin;
import com.xm.hall.plugins.impl.DeviceInfoPlugin;
import com.xm.hall.plugins.impl.NetSignalStrengthPlugin;
import com.xm.hall.plugins.impl.TalkingDataPlugin;
import com.xm.hall.plugins.impl.VibratorPlugin;
import com.xm.hall.plugins.impl.VnSdkPlugin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSDKUtils {

    /**
     * Registers one instance of each plugin; later getPlugin calls find them by their class.
     */
    public static void init()
    {
        PluginsManager.getInstance().addPlugin(new BuglyCrashPlugin());
        PluginsManager.getInstance().addPlugin(new DeviceInfoPlugin());
        PluginsManager.getInstance().addPlugin(new VibratorPlugin());
        PluginsManager.getInstance().addPlugin(new NetSignalStrengthPlugin());
        PluginsManager.getInstance().addPlugin(new ImagePickerPlugin());
        PluginsManager.getInstance().addPlugin(new AliOSSPlugin());

        PluginsManager.getInstance().addPlugin(new TalkingDataPlugin());

		Log.d("ThirdSDKUtils","init");
        PluginsManager.getInstance().addPlugin(new VnSdkPlugin());
    }

    public static void  vibrate()
    {
        // The cast depends on init having added a VibratorPlugin.
        VibratorPlugin vibratorPlugin = (VibratorPlugin) PluginsManager.getInstance().getPlugin(VibratorPlugin.class);
        // Android's pattern format: a 500 ms wait, 500 ms on and 500 ms off; -1 plays it once.
        long [] pattern = {500,500,500};
        vibratorPlugin.vibrate(pattern,-1);
    }

    /**
     * Returns true once the process has run. The exit status is never checked.
     */
    public static boolean chmod777(String filePath) {
        try {
            // Passing an argument array means no shell parses the command, so a path containing
            // spaces stays one argument.
            String[] command = {"chmod", "-R", "777", filePath};
            Log.i("chmod777", "command = chmod -R 777 " + filePath);
            Runtime runtime = Runtime.getRuntime();
            // Blocks until chmod exits, so the permissions are in place when this method returns
            // true.
            waitAndClose(runtime.exec(command));
        } catch (Exception e) {
            Log.i("chmod777", "chmod fail!!!!");
            e.printStackTrace();
            return false;
        }

        return true;
    }
    //清除目录下所有文件
    public static void clearnDir(String path)
    {
        // Each command is waited for, so rm starts after chmod, and the method returns once the
        // deletion has finished.
        Runtime runtime = Runtime.getRuntime();
        try
        {
            waitAndClose(runtime.exec(new String[]{"chmod", "-R", "777", path}));
            waitAndClose(runtime.exec(new String[]{"rm", "-r", path}));
        }
        catch(IOException | InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Waits for the process to exit, then closes the three pipes that Runtime.exec opened so their
     * descriptors are released after each command.
     */
    private static void waitAndClose(Process process) throws IOException, InterruptedException {
        process.waitFor();
        process.getInputStream().close();
        process.getErrorStream().close();
        process.getOutputStream().close();
    }

    /**
     * Sends an event to TalkingData with the JSON object eventData flattened to a string map. If
     * the JSON is malformed, the JSONException is caught and no event is sent.
     */
    public static void onEvent(final String eventId,final String eventData)
    {
        try {
            Log.d("ThirdSDKUtils onEvent",eventData);
            TalkingDataPlugin plugin = (TalkingDataPlugin)PluginsManager.getInstance().getPlugin(TalkingDataPlugin.class);
            JSONObject jsonObject = new JSONObject(eventData);
            HashMap<String,String> map = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext())
            {
                final String key = iterator.next();
                // Each top-level value is turned into text. Example: {"level":3,"win":true}
                // becomes level="3" and win="true"; a nested object becomes its JSON text.
                map.put(key,jsonObject.get(key).toString());
            }
            plugin.onEvent(eventId,map);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts a timed TalkingData event under id; eventData is only logged. onEventTimeEnd with the
     * same id completes it.
     */
    public static void onEventTime(final String id,final String eventData)
    {
        Log.d("ThirdSDKUtils onEvent",eventData);
        TalkingDataPlugin plugin = (TalkingDataPlugin)PluginsManager.getInstance().getPlugin(TalkingDataPlugin.class);
        plugin.onBegin(id);
    }

    public static void onEventTimeEnd(final String id,final String eventData)
    {
        Log.d("ThirdSDKUtils onEvent",eventData);
        TalkingDataPlugin plugin = (TalkingDataPlugin)PluginsManager.getInstance().getPlugin(TalkingDataPlugin.class);
        plugin.onCompleted(id);
    }

    public static void setAppsPlyerAppUserId(final String uid){
        TalkingDataPlugin plugin = (TalkingDataPlugin)PluginsManager.getInstance().getPlugin(TalkingDataPlugin.class);
        plugin.setUserID(uid);
    }

    public static void onAppsPlyerPayEvent(int price) {

    }
    public static void throwException(String ex)
    {
        // Wraps the message in a new Exception and reports it to Bugly as a caught exception, so
        // the app keeps running.
        CrashReport.postCatchedException(new Exception(ex));
    }
    public static void logError(String error)
    {
        Log.e("ERROR",error);
    }

    public static void login(int type,final int luaCallbackFunction)
    {
        Log.d("ThirdSDKUtils",String.format("type:%d params:%d",type,luaCallbackFunction));
        // Types 1, 2, 4 and 5 take no action here; type 10 goes to the VnSdk plugin; any other
        // type is answered at once with the device ID.
        if(type ==1 || type == 2 || type == 4 || type == 5)
        {

        }
        else if(type == 10)
        {
            VnSdkPlugin vnSdkPlugin = (VnSdkPlugin)PluginsManager.getInstance().getPlugin(VnSdkPlugin.class);
            // The VnSdk plugin receives the callback handle and answers Lua itself.
            vnSdkPlugin.login(luaCallbackFunction);
        }

        else
        {
            // Result has the form {"success":true,"uniqueFlag":<device id>,"params":""}. If a put
            // throws, whatever was added so far is still sent.
            JSONObject result = new JSONObject();
            try {
                DeviceInfoPlugin deviceInfoPlugin = (DeviceInfoPlugin)PluginsManager.getInstance().getPlugin(DeviceInfoPlugin.class);
                result.put("success",true);
                result.put("uniqueFlag",deviceInfoPlugin.getDeviceID());
                result.put("params","");

				Log.d("ThirdSDKUtils","type0");
				Log.d("ThirdSDKUtils",result.toString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction,result.toString());
            // Releases the Lua function reference after its single call, so this handle must not
            // be used again.
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
        }

    }

    public static void getRunReason(int luaCallbackFunction)
    {

    }

    public static void getFriends(int luaCallbackFunction)
    {

    }

    public static void share(String params)
    {

    }

    public static void sharePhoto(String params)
    {

    }

    public static void invitableFriends(int luaCallbackFunction)
    {

    }

    public static void request(String params,int luaCallbackFunction)
    {

    }

    public static void appInvite(String title)
	{

    }

	public static void story(String json)
	{

	}

	public static void logout(int type)
	{
        Log.i("","logout type = "+type);
		// Only type 10 reaches the VnSdk logout; other types are only logged.
		if(type==10) {
            VnSdkPlugin vnSdkPlugin = (VnSdkPlugin) PluginsManager.getInstance().getPlugin(VnSdkPlugin.class);
            vnSdkPlugin.logout();
        }
	}

	public static void hideFlowWindow()
    {
        VnSdkPlugin vnSdkPlugin = (VnSdkPlugin) PluginsManager.getInstance().getPlugin(VnSdkPlugin.class);
        vnSdkPlugin.hideFlowWindow();
    }

    public static void showWidget()
    {
        VnSdkPlugin vnSdkPlugin = (VnSdkPlugin) PluginsManager.getInstance().getPlugin(VnSdkPlugin.class);
        vnSdkPlugin.showWidget();
    }

    public static void bindAccountWithXinGePush(String account)
    {

    }

    public static void setTagWithXinGePush(String tag)
    {

    }

    public static void checkPushedParam()
    {

    }

    public static void callVnPay()
    {
        VnSdkPlugin vnSdkPlugin = (VnSdkPlugin) PluginsManager.getInstance().getPlugin(VnSdkPlugin.class);
        vnSdkPlugin.callVnPay();
    }

    /**
     * 支付
     *
     * @param data 相关数据
     */
    public static void pay(String data, int luaCallbackFunction) {
        Log.i("plugin","params = "+data +"  luaCallbackFunction = "+luaCallbackFunction);
        // The callback, app name and product name are stored in the shared ThirdPayData singleton
        // before the JSON is parsed, so they stay set even if parsing then fails.
        ThirdPayData.mThirdPayData.setLuaFunc(luaCallbackFunction);
        ThirdPayData.mThirdPayData.setAppName(AppActivity.getContext().getString(R.string.app_name));
        ThirdPayData.mThirdPayData.setProductName("游戏金币");
        try {
            JSONObject jsonObject = new JSONObject(data);
            // JSONObject.getInt also accepts a numeric string, so a price of 6 or "6" is stored as
            // "6". A missing price, orderID or paytype throws and ends the method.
            ThirdPayData.mThirdPayData.setPrice(jsonObject.getInt("price")+"");
            ThirdPayData.mThirdPayData.setOrderid(jsonObject.getString("orderID"));

            String paytype = jsonObject.getString("paytype");
            if(paytype.equals("wx"))
            {
            }
            else if(paytype.equals("ali"))
            {
            }
            else if(paytype.equals("miwx"))
            {
            }
            else if(paytype.equals("mi"))
            {
            }
            else if(paytype.equals("quick"))
            {
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any parsing failure the request never reaches the SDK, and the Lua callback is
            // not called from here.
            return;
        }
        VnSdkPlugin vnSdkPlugin = (VnSdkPlugin) PluginsManager.getInstance().getPlugin(VnSdkPlugin.class);
        // The SDK receives the raw data string, not the values parsed above.
        vnSdkPlugin.pay(data, luaCallbackFunction);
    }

    public static void quickpay(String purchaseToken,int luaCallbackFunction)
    {

    }
    public static void consumePurchase(String purchaseToken)
    {

    }

    public static void getPurchases(int luaCallbackFunction)
    {

    }

    public static int getChannelID() {
        // The channel_id string resource must hold a decimal integer; anything else makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(AppActivity.getContext().getResources().getString(R.string.channel_id));
    }
}
