/*
 * Two lifecycle calls, onCreate and onDestroy, each presenter implements.
 */
package vn.sytavo.gamesdk.features;

public interface BasePresenter {
    void onCreate();

    void onDestroy();
}
