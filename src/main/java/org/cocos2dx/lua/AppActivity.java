/*
 * Game activity that, once created, publishes itself in a static field and runs the third-party
 * SDK setup, then forwards start, stop and destroy to MobileSdk and activity results to the image
 * picker plugin.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.xm.hall.ThirdSDKUtils;
import com.xm.hall.image.ImagePickerPlugin;
import com.xm.hall.plugins.PluginsManager;

import org.cocos2dx.lib.Cocos2dxActivity;

import vn.sytavo.MobileSdk;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Holds the last created instance; nothing here clears it after the activity is destroyed.
     */
    public static AppActivity mAppActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init: the plugins read it in their constructors.
        mAppActivity = this;
        ThirdSDKUtils.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobileSdk.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobileSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // MobileSdk is released before super.onDestroy, while the activity is still alive, whereas
        // start and stop reach the SDK after super.
        MobileSdk.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo and camera pickers wait for their result here.
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin) PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        imagePickerPlugin.onActivityResult(requestCode, resultCode, data);
    }
}
