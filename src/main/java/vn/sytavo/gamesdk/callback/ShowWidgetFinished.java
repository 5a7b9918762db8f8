/*
 * Reports showing the widget as a single SdkResult, since there is no separate success or failure
 * method.
 */
package vn.sytavo.gamesdk.callback;

import vn.sytavo.gamesdk.result.SdkResult;

public interface ShowWidgetFinished {
    void onResult(SdkResult result);
}
