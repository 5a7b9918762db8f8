/*
 * Sets up a spinner dialog with the SDK's themed progress drawable. Neither back nor an outside
 * tap closes it, so any code that shows it must also dismiss it.
 */
package vn.sytavo.gamesdk.common.viewscustom;

import android.app.Activity;
import android.app.ProgressDialog;

import vn.sytavo.R;

public class SDKProgressDialog extends ProgressDialog {

    public SDKProgressDialog(Activity mContext)
    {
        super(mContext, R.style.MygTheme_ProgressDialog);
        setIndeterminate(true);
        setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.myg_progress));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(null);
    }
}
