/*
 * Login callbacks: empty username or password, success, an error message, cancel, or opening OAuth
 * registration.
 */
package vn.sytavo.gamesdk.listener;

public interface OnLoginListener {
    public void onUsernameEmpty();

    public void onPasswordEmpty();

    public void onLoginSuccess();

    public void onLoginError(String message);

    public void onCancel();

    public void onOpenRegisterOAuth();
}
