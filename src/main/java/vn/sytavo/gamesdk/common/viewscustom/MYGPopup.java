/*
 * Shows a message dialog near the top of the screen, just below the owner activity's action bar,
 * that appears after a fixed delay and dismisses itself after a timeout the caller gives. The
 * constructor builds the layout and window position. show() styles the window, then schedules the
 * real display through showPopup(). The dismissal is scheduled from inside that runnable, so the
 * timeout counts from the moment the dialog is on screen.
 */
package vn.sytavo.gamesdk.common.viewscustom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import vn.sytavo.R;

public class MYGPopup extends Dialog{

    public static int LENGTH_SHORT = 1200;
    public static int LENGTH_LONG = 2400;

    private int _timeDelayToShow = 1200;// 1.2s
    private int _timeOut;

    public MYGPopup(final Activity context, String message, int msTimeOut) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.vn_sytavo_popup, null);
        TextView tv = (TextView) layout.findViewById(R.id.text_view_message);
        tv.setText(message);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOwnerActivity(context);

        _timeOut = msTimeOut;

        // The window moves down by the action bar height, or by 0 when the activity has no action
        // bar.
        int topClearance = context.getActionBar() != null ? context.getActionBar().getHeight() : 0;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.y = topClearance;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        // do some pre-show/dialog things.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().getAttributes().windowAnimations = R.style.MygAnimationPopup;

        // The whole wait from show() to dismissal is _timeDelayToShow plus _timeOut; for example,
        // 1200 + 2400 = 3600 ms with LENGTH_LONG.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The delayed runnable can run after the owner activity has started finishing. In
                // that case nothing is shown and no dismissal is scheduled.
                if (getOwnerActivity().isFinishing()) return;
                showPopup();

                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismiss();
                    }
                }, _timeOut);
            }
        },_timeDelayToShow);

    }

    private void showPopup() {
        // Calls the Dialog show() directly, so the overridden show() does not schedule its delay
        // and timer a second time.
        super.show();
    }
}
