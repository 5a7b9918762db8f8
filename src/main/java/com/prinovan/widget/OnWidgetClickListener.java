package com.prinovan.widget;

/**
 * Receives a tap on the widget (a touch that did not turn into a drag).
 */
public interface OnWidgetClickListener {
    void onWidgetClickListener(android.view.View v);
}
