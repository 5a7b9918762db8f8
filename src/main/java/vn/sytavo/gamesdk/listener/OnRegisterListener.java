/*
 * Registration callbacks: one for each empty or mismatched field check, then success or an error
 * message.
 */
package vn.sytavo.gamesdk.listener;

public interface OnRegisterListener {
    public void onUsernameEmpty();

    public void onPasswordEmpty();

    public void onRePasswordEmpty();

    public void onRePasswordNotSame();

    public void onRegisterSuccess();

    public void onRegisterError(String message);

}
