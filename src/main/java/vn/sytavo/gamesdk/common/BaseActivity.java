/*
 * Base for SDK activities that hides the title bar and gives each activity one SDKProgressDialog.
 * The dialog is created in onCreate and dismissed in onDestroy. showProgress and hideProgress do
 * nothing while the activity is finishing, so the dialog is not shown on a window that is going
 * away.
 */
package vn.sytavo.gamesdk.common;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import vn.sytavo.gamesdk.common.viewscustom.SDKProgressDialog;

public class BaseActivity extends FragmentActivity {

    protected SDKProgressDialog mProgressDialog;
    protected DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // super.onCreate and any setContentView in subclasses.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (mProgressDialog == null) {
            mProgressDialog = new SDKProgressDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    protected void disableCloseDialog() {
        // From Honeycomb on, touching outside a dialog-styled window no longer finishes it; older
        // versions instead stop watching outside touches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setFinishOnTouchOutside(false);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }

    protected void showProgress() {
        if (!isFinishing() && mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void hideProgress() {
        // Uses hide rather than dismiss, so the same dialog can be shown again; only onDestroy
        // dismisses it.
        if (!isFinishing() && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
    }


}
