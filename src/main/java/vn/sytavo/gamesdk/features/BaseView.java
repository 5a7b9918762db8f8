/*
 * View side of a screen: receives its presenter and failure messages.
 */
package vn.sytavo.gamesdk.features;

public interface BaseView<T> {
    void setPresenter(T presenter);

    void onFailure(String message);
}
