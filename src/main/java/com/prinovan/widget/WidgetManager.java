/*
 * Shows a draggable floating button in a window of the activity. A touch that stays within the
 * system touch slop is a tap for the click listener. A longer move drags the button and shows a
 * trash view at the bottom centre. On release over the trash, both views are hidden; otherwise the
 * button snaps to the nearer side, and that position is saved for initialize to restore. Use
 * Builder, then call initialize once, then showWidget and hideWidget.
 */
package com.prinovan.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import vn.sytavo.utils.SharedPref;

/**
 * Floating button over the game, in a window of the activity (no overlay permission needed).
 * It can be dragged; let go it snaps to the nearer side wall, dropped on the trash it hides.
 */
public class WidgetManager {

    private static final String PREF_WIDGET_X = "myg_pref_widget_x";
    private static final String PREF_WIDGET_Y = "myg_pref_widget_y";

    private final Activity mActivity;
    private final int mWidgetLayout;
    private final int mTrashLayout;
    private final SharedPref mSharedPref;

    private WindowManager mWindowManager;
    private View mWidgetView;
    private View mTrashView;
    private WindowManager.LayoutParams mWidgetParams;
    private WindowManager.LayoutParams mTrashParams;
    private int mTouchSlop;
    private OnWidgetClickListener mOnWidgetClickListener;

    // The position is stored once the widget sits on a wall, so it comes back there.
    private final OnWidgetGoWall mOnWidgetGoWall = new OnWidgetGoWall() {
        @Override
        public void onWallPosition(int x, int y) {
            mSharedPref.setPref(PREF_WIDGET_X, (long) x);
            mSharedPref.setPref(PREF_WIDGET_Y, (long) y);
        }
    };

    /**
     * Dropping the button on the trash hides both views; the trash is already gone by then, so
     * removing it again does nothing.
     */
    private final OnWidgetOverTrashListener mOnWidgetOverTrashListener = new OnWidgetOverTrashListener() {
        @Override
        public void onWidgetOverTrash() {
            hideWidget();
        }
    };

    /**
     * Copies the builder's settings only; showWidget and hideWidget need the views and window
     * manager that initialize creates.
     */
    private WidgetManager(Builder builder) {
        mActivity = builder.mActivity;
        mWidgetLayout = builder.mWidgetLayout;
        mTrashLayout = builder.mTrashLayout;
        mSharedPref = builder.mSharedPref;
    }

    public void initialize() {
        mWindowManager = mActivity.getWindowManager();
        mTouchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mWidgetView = inflater.inflate(mWidgetLayout, null);
        mTrashView = inflater.inflate(mTrashLayout, null);
        // Measured now so the wall and the trash area are known before the first layout.
        mWidgetView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mTrashView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mWidgetView.setOnTouchListener(mOnTouchListener);

        // TOP|LEFT makes x and y offsets from the top-left corner, the same axes as the raw touch
        // coordinates the drag adds to them. With nothing saved yet, the button starts at 0,0.
        mWidgetParams = createParams(Gravity.TOP | Gravity.LEFT);
        mWidgetParams.x = (int) mSharedPref.getPref(PREF_WIDGET_X, 0L);
        mWidgetParams.y = (int) mSharedPref.getPref(PREF_WIDGET_Y, 0L);
        mTrashParams = createParams(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The trash window takes no touches itself; it only marks the drop area.
        mTrashParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public void setOnWidgetClickListener(OnWidgetClickListener listener) {
        mOnWidgetClickListener = listener;
    }

    public void showWidget() {
        // Adding a view that already has a window parent would fail, so a second showWidget does
        // nothing.
        if (mWidgetView.getParent() == null) {
            mWindowManager.addView(mWidgetView, mWidgetParams);
        }
    }

    public void hideWidget() {
        removeView(mTrashView);
        removeView(mWidgetView);
    }

    /**
     * Only attached views are removed, so hideWidget does nothing for a view already off screen.
     */
    private void removeView(View view) {
        if (view.getParent() != null) {
            mWindowManager.removeViewImmediate(view);
        }
    }

    /**
     * Both windows use these params, and FLAG_NOT_FOCUSABLE leaves key input with the activity
     * window underneath.
     */
    private WindowManager.LayoutParams createParams(int gravity) {
        // TYPE_APPLICATION takes the activity's token from its window manager.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    /**
     * Tests the screen point against the trash's rectangle at the bottom centre. Example: a
     * 1080x1920 display and a 200x150 trash give left 440, so x from 440 to 640 with y at least
     * 1770 is over it.
     */
    private boolean isOverTrash(float rawX, float rawY) {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        float left = (metrics.widthPixels - mTrashView.getMeasuredWidth()) / 2f;
        return rawX >= left && rawX <= left + mTrashView.getMeasuredWidth()
                && rawY >= metrics.heightPixels - mTrashView.getMeasuredHeight();
    }

    /**
     * Snaps by the button's centre. With screen 1080 and button 120, x 400 gives centre 460, left
     * of 540, so x becomes 0; x 600 gives 660, so x becomes 960. y is kept and the new position
     * saved.
     */
    private void goWall() {
        int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        int widgetWidth = mWidgetView.getMeasuredWidth();
        mWidgetParams.x = mWidgetParams.x + widgetWidth / 2 < screenWidth / 2 ? 0 : screenWidth - widgetWidth;
        mWindowManager.updateViewLayout(mWidgetView, mWidgetParams);
        mOnWidgetGoWall.onWallPosition(mWidgetParams.x, mWidgetParams.y);
    }

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        private float mDownX;
        private float mDownY;
        private int mStartX;
        private int mStartY;
        private boolean mDragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float dx = event.getRawX() - mDownX;
            float dy = event.getRawY() - mDownY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = mWidgetParams.x;
                    mStartY = mWidgetParams.y;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Until the drag starts, moves within the slop are ignored; once dragging,
                    // every move follows the finger. With a slop of 24, a move of 10,20 is 22.4
                    // away and still a tap.
                    if (!mDragging && Math.hypot(dx, dy) < mTouchSlop) {
                        break;
                    }
                    if (!mDragging) {
                        mDragging = true;
                        mWindowManager.addView(mTrashView, mTrashParams);
                    }
                    mWidgetParams.x = mStartX + (int) dx;
                    mWidgetParams.y = mStartY + (int) dy;
                    mWindowManager.updateViewLayout(mWidgetView, mWidgetParams);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A gesture that never became a drag is a tap only when it ends with
                    // ACTION_UP; a cancelled one is dropped.
                    if (!mDragging) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP && mOnWidgetClickListener != null) {
                            mOnWidgetClickListener.onWidgetClickListener(v);
                        }
                        break;
                    }
                    mDragging = false;
                    removeView(mTrashView);
                    // A cancelled drag is also resolved here, by the position of the cancel event.
                    if (isOverTrash(event.getRawX(), event.getRawY())) {
                        mOnWidgetOverTrashListener.onWidgetOverTrash();
                    } else {
                        goWall();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * initialize reads the saved position from the SharedPref, so setSharedPref must be called
     * before build.
     */
    public static class Builder {
        private final Activity mActivity;
        private int mWidgetLayout;
        private int mTrashLayout;
        private SharedPref mSharedPref;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setWidgetLayout(int layoutRes) {
            mWidgetLayout = layoutRes;
            return this;
        }

        public Builder setTrashLayout(int layoutRes) {
            mTrashLayout = layoutRes;
            return this;
        }

        public Builder setSharedPref(SharedPref sharedPref) {
            mSharedPref = sharedPref;
            return this;
        }

        public WidgetManager build() {
            return new WidgetManager(this);
        }
    }
}
