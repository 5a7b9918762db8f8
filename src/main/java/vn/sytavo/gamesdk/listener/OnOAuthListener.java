/*
 * OAuth sign-in callbacks: success, failure with a message, or opening registration.
 */
package vn.sytavo.gamesdk.listener;

public interface OnOAuthListener {

    void onOAuthSuccess();

    void onOAuthFailure(String message);

    void onOpenRegisterOAuth();
}
