package vn.sytavo.gamesdk.features.auth;

/**
 * What the login and register pages ask of the activity that hosts them.
 */
public interface IAuthDelegate {
    void onUserTapLogin(String username, String password);

    void onUserTapRegister(String username, String password, String re_password);

    void onUserTapGoToRegister();

    void onUserTapGoToLogin();

    void onUserTapLoginGoogle();

    void onUserTapLoginFacebook();
}
