/*
 * Defines the auth presenter, whose request methods the auth screen calls on user actions, and the
 * view callbacks the presenter uses to report success or to ask for an OAuth username.
 */
package vn.sytavo.gamesdk.features.auth;

import vn.sytavo.gamesdk.features.BasePresenter;
import vn.sytavo.gamesdk.features.BaseView;

public interface AuthContract {
    interface Presenter extends BasePresenter {
        /*login game, for provider (game, facebook, google)*/
        void requestLogin(String username, String password);
        void requestLoginFacebook(String email, String name, String id, String avatar);
        void requestLoginGoogle(String email, String name, String id);

        void requestRegister(String username, String password, String re_password);
        void requestRegisterOAuth(String username);
    }

    interface View extends BaseView<Presenter> {
        void onOpenRegisterOAuthForm();
        void onSuccess();
    }
}
