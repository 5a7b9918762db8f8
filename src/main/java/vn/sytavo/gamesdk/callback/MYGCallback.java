/*
 * Base failure hook, extended by BalanceFinished, that reports errors as an SdkResult rather than
 * IBaseCallback's code-and-message pair.
 */
package vn.sytavo.gamesdk.callback;

import vn.sytavo.gamesdk.result.SdkResult;

public interface MYGCallback {

    void onFailure(SdkResult sdkResult);
}
