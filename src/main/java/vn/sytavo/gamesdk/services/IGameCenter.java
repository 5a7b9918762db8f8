/*
 * Declares the account operations that GameCenter provides, each asynchronous and reporting
 * through a callback that extends IBaseCallback. Login-style calls deliver a UserSession, while
 * profile updates return the UserProfileData that was sent.
 */
package vn.sytavo.gamesdk.services;

import vn.sytavo.gamesdk.callback.IBaseCallback;
import vn.sytavo.gamesdk.entities.UserOAuth;
import vn.sytavo.network.entities.graph.UserProfileData;
import vn.sytavo.network.entities.graph.UserSession;

public interface IGameCenter {

	static interface IDoLoginCallback extends IBaseCallback {
		void onSuccess(UserSession user);
	}

	static interface IDoUpdateProfileCallback extends IBaseCallback {
		void onSuccess(UserProfileData userProfileData);
	}

	void doLogin(String username, String password, IDoLoginCallback onLoginCallback);

	void doRegister(String username, String password, IDoLoginCallback onLoginCallback);

	void doLoginOAuth(UserOAuth userOAuth, IDoLoginCallback onLoginCallback);

	/**
	 * Takes the same OAuth details as doLoginOAuth.
	 */
	void doFastLogin(UserOAuth userOAuth,  IDoLoginCallback onLoginCallback);

	void doUpdateProfile(UserProfileData userProfileData,
			IDoUpdateProfileCallback callback);
}
