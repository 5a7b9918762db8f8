/*
 * Imitates a toast with a full-width dialog that dismisses itself a fixed time after it appears.
 * The constructor inflates the message layout and sets the window gravity and offset. show()
 * removes the dim behind the dialog, sets the popup animation, displays it at once and posts the
 * dismissal after _timeOut milliseconds.
 */
package vn.sytavo.gamesdk.common.viewscustom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import vn.sytavo.R;

/**
 * there is a Toast class in Android SDK,
 * so I implement a class like as Toast.
 */
public class MYGToast extends Dialog {

    public static final int TOAST_NORMAL_TIME = 2000;// two seconds
    public static final int TOAST_LONG_TIME = 3000;// three seconds

    /**
     * Dismissal delay in milliseconds used by show(); it starts at the two-second default.
     */
    private int _timeOut = TOAST_NORMAL_TIME;

    public MYGToast(Activity context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.vn_sytavo_toast, null);
        TextView tv = (TextView) layout.findViewById(R.id.textView_Toast_Message);
        tv.setText(text);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        getWindow().setGravity(Gravity.BOTTOM);

        int topClearance = context.getActionBar() != null ? context.getActionBar().getHeight() : 0;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.FILL_HORIZONTAL | Gravity.TOP;
        lp.y = topClearance;
    }

    // gravity to bottom
    private final int GRAVITY = Gravity.BOTTOM;

    @Override
    public void show() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().getAttributes().windowAnimations = R.style.MygAnimationPopup;
        // The dialog is shown before the timer is posted, so the delay counts from display.
        super.show();

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                dismiss();
            }
        }, _timeOut);
    }
}
