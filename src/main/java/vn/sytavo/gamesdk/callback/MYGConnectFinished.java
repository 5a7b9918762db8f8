/*
 * Outcome of SDK creation: success or failure only, carrying no data or error detail.
 */
package vn.sytavo.gamesdk.callback;

public interface MYGConnectFinished {
    void onSuccess();

    void onFailure();
}
