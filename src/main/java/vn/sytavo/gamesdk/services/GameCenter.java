/*
 * Runs account login, registration and profile updates for the SDK against the graph web service,
 * and reports each outcome through the caller's callback. Password login is a chain of three
 * steps: fetch a salt, trade a salted hash for an authorization code, then trade that code for a
 * UserSession. Registration and OAuth calls join the same code-for-token step. Profile updates
 * first check the network, the server config and the cached session. An expired session starts a
 * silent re-login that stores the new session and then replays the pending command through the
 * shared mCommand, mUserProfileData and mDoUpdateProfileCallback fields.
 */
package vn.sytavo.gamesdk.services;

import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.IBaseCallback;
import vn.sytavo.gamesdk.config.CampainSetup;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.entities.UserOAuth;
import vn.sytavo.network.entities.ServerResult;
import vn.sytavo.network.entities.graph.AuthResult;
import vn.sytavo.network.entities.graph.UserProfileData;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.network.entities.mobile.ServerConfig;
import vn.sytavo.network.rest.graph.GraphService;
import vn.sytavo.network.rest.graph.IGraphService;
import vn.sytavo.utils.DateTimeUtil;
import vn.sytavo.utils.MD5;
import vn.sytavo.utils.NetworkUtil;
import vn.sytavo.utils.SDKDebug;

public class GameCenter implements IGameCenter {

	/**
	 * Redirect URI sent with every code-for-token exchange in
	 * doLoginGetAccessTokenAfterCodeSuccess.
	 */
	private static final String REDIRECT_URI = "http://localhost";
	private static GameCenter mInstance;
	private static final int CMD_SHOW_WIDGET = 0;
	private static final int CMD_UPDATE_PROFILE = 1;
	/**
	 * Static and shared across calls: doUpdateProfile sets it and doTaskByCommand reads it after a
	 * re-login. The value -1 matches no case, so a re-login with no command set only refreshes the
	 * cached session.
	 */
	private static int mCommand = -1;
	// Update Profile
	private UserProfileData mUserProfileData;
	/**
	 * Receives the update result, including when the update is replayed after an automatic
	 * re-login.
	 */
	private IDoUpdateProfileCallback mDoUpdateProfileCallback;

	/**
	 * Creates one shared instance lazily, checking for null again inside the lock so two threads
	 * that both pass the first check don't both construct it.
	 */
	public static GameCenter getInstance() {
		if (mInstance == null) {
			synchronized (GameCenter.class) {
				if (mInstance == null) {
					mInstance = new GameCenter();
				}
			}
		}

		return mInstance;
	}

	/**
	 * Re-authenticates the given cached user, then hands the fresh session to doTaskByCommand.
	 * Only login failures go to callback; after a successful re-login the replayed task does the
	 * reporting.
	 */
	private void loginByCommandToDoTask(final UserCache userCache,
			final IBaseCallback callback) {
		IDoLoginCallback onLoginCallback = new IDoLoginCallback() {

			@Override
			public void onSuccess(UserSession userSession) {
				SDKDebug.d("login by command thanh cong roi nhe.");
				doTaskByCommand(userCache, userSession);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				callback.onFailure(errorCode, errorMessage);
			}

		};

		// user type 0: account logged in with username and password
		if (userCache.getUserType() == 0) {
			// Password accounts rerun the full salt login with the cached user name and password;
			// any other user type logs in again through OAuth with the stored OAuth details.
			doLogin(userCache.getUserSession().getUser(),
					userCache.getPassword(), onLoginCallback);
		} else {
			doLoginOAuth(userCache.getUserOAuth(), onLoginCallback);
		}
	}

	private void doTaskByCommand(UserCache userCache, UserSession userSession) {
		// The renewed session is stored first, so the task below sends its access token.
		userCache.setUserSession(userSession);
		UserCache.addUser(userCache);
		// Only CMD_UPDATE_PROFILE triggers work, and it uses the profile data saved by the last
		// doUpdateProfile call.
		switch (mCommand) {
		case CMD_UPDATE_PROFILE:
			doUpdateProfileAfterCheckError(mUserProfileData);
			break;
		default:
			break;
		}
	}

	@Override
	public void doFastLogin(UserOAuth userOAuth, IDoLoginCallback callback) {
		// Fast login is the OAuth login path with no extra steps.
		this.doLoginOAuth(userOAuth, callback);
	}
	
	@Override
	public void doUpdateProfile(UserProfileData userProfileData,
			IDoUpdateProfileCallback callback) {
		// Command, data and callback are stored before the checks because an expired session puts
		// the update off until the re-login finishes.
		mCommand = CMD_UPDATE_PROFILE;
		mUserProfileData = userProfileData;
		mDoUpdateProfileCallback = callback;
		// When this returns true the update is not sent here: an offline network or a missing
		// config has already been reported to callback, and an expired session has started a
		// re-login that will replay the update.
		if (!isGameCenterError(callback)) {
			doUpdateProfileAfterCheckError(userProfileData);
		}
	}

	/**
	 * Sends the profile fields plus the campaign values. Both outcomes go to the stored
	 * mDoUpdateProfileCallback rather than to a parameter, and success hands back the stored
	 * mUserProfileData, not a copy from the server.
	 */
	private void doUpdateProfileAfterCheckError(UserProfileData userProfileData) {
		// CallAPI updateProfile
		GraphService
				.getInstance()
				.updateProfile(
						userProfileData.getName(),
						userProfileData.getGender(),
						userProfileData.getAddress(),
						userProfileData.getMobile(),
						userProfileData.getEmail(),
						userProfileData.getBirthday(),
						CampainSetup.getUserAgent(),
						CampainSetup.getChanelId(),
						CampainSetup.getRefCode(), CampainSetup.getAgent(),
						CampainSetup.getPlatform(),
						new IGraphService.IServerResultCallback() {
							@Override
							public void onFailure(int code, String message) {
								mDoUpdateProfileCallback.onFailure(code,
										message);
							}

							@Override
							public void onSuccess(ServerResult serverResult) {
								mDoUpdateProfileCallback
										.onSuccess(mUserProfileData);
							}
						});

	}

	/**
	 * Returns true when the caller must stop: the basic checks failed, there is no cached current
	 * user, or the access token has expired. Only the expiry case starts the re-login that later
	 * replays mCommand.
	 */
	private boolean isGameCenterError(IBaseCallback onLoginCallback) {
		boolean isError = false;
		if (isErrorFirst(onLoginCallback)) {
			isError = true;
		} else {
			UserCache user = UserCache.getCurrentUser();
			if (user == null) {
				isError = true;
				SDKDebug.e("User is null.");
			} else {
				if (DateTimeUtil
						.isExpired(user.getUserSession().getExpires())) {
					isError = true;
					SDKDebug.e("Accesstoken expired -- auto login by command from there");
					this.loginByCommandToDoTask(user, onLoginCallback);
				}
			}
		}

		return isError;
	}

	/**
	 * Checks connectivity first and server config second, and reports the first problem found to
	 * the callback itself, so callers only need to test the returned flag.
	 */
	private boolean isErrorFirst(IBaseCallback onLoginCallback) {
		boolean isError = false;
		if (!NetworkUtil.isOnline(MYGMobileSdk.getInstance().getActivity()
				.getApplicationContext())) {
			isError = true;
			SDKDebug.e("Network is offline.");
			onLoginCallback.onFailure(
					IBaseCallback.CODE_NETWORK_OFFLINE,
					IBaseCallback.MSG_NETWORK_OFFLINE);
		} else {
			if (ServerConfig.getConfig() == null) {
				isError = true;
				SDKDebug.e("Serverconfig is NOT available to use.");
				onLoginCallback.onFailure(
						IBaseCallback.CODE_SERVER_CONFIG_NULL,
						IBaseCallback.MSG_SERVER_CONFIG_NULL);
			}
		}
		return isError;
	}

	@Override
	public void doLogin(final String username, final String password,
			final IDoLoginCallback onLoginCallback) {
		// Nothing is sent when the device is offline or has no server config, because that failure
		// was already reported.
		if (!isErrorFirst(onLoginCallback)) {
			GraphService.getInstance().getSalt(username,
					new IGraphService.ISaltCallback() {
						@Override
						public void onFailure(int errorCode, String errorMessage) {
							onLoginCallback.onFailure(errorCode, errorMessage);
						}

						@Override
						public void onSuccess(String salt) {
							doLoginGetCodeAfterSaltSuccess(username, password,
									salt, onLoginCallback);
						}
					});
		}
	}

	/**
	 * Builds the login hash from the user name, the MD5 of the password and the salt, joined in
	 * that order. For user name u, password p and salt s it sends MD5(u + MD5(p) + s), then asks
	 * for an authorization code.
	 */
	private void doLoginGetCodeAfterSaltSuccess(String username,
			String password, String salt,
			final IDoLoginCallback onLoginCallback) {
		// Auth to get Code
		String pass = MD5.crypt(username + MD5.crypt(password) + salt);
		GraphService
				.getInstance()
				.login(username, pass, CampainSetup.getUserAgent(),
						CampainSetup.getChanelId(), CampainSetup.getRefCode(),
						CampainSetup.getAgent(), CampainSetup.getPlatform(),
						new IGraphService.IAuthCallback() {
							@Override
							public void onFailure(int errorCode,
									String errorMessage) {
								// A failed login clears any cached current user before the failure
								// is reported.
								if (UserCache.getCurrentUser() != null) {
									UserCache.logout();
								}
								onLoginCallback.onFailure(errorCode,
										errorMessage);
							}

							@Override
							public void onSuccess(AuthResult authResult) {
								doLoginGetAccessTokenAfterCodeSuccess(
										authResult.get_data().getCode(),
										onLoginCallback);
							}

						});
	}
	
	
	/**
	 * Final step shared by every login and register path: trades the authorization code for a
	 * UserSession.
	 */
	private void doLoginGetAccessTokenAfterCodeSuccess(String code,
			final IDoLoginCallback onLoginCallback) {
		GraphService.getInstance().getAccessToken(code, REDIRECT_URI,
				new IGraphService.IUserSessionCallback() {
					@Override
					public void onFailure(int errorCode,
							String errorMessage) {
						onLoginCallback.onFailure(errorCode, errorMessage);
					}

					@Override
					public void onSuccess(UserSession userSession) {
						// The caller is told first; the login log is sent afterwards with the
						// session's user.
						onLoginCallback.onSuccess(userSession);
						
						// send log myg when login success
						MYGMobileSdk.getInstance().doSendMygLog(MYGMobileSdk.getInstance().getActivity(), 2, userSession.getUser());
					}
				});
	}
	
	

	@Override
	public void doRegister(final String username, final String password,
			final IDoLoginCallback onLoginCallback) {
		// Registration sends a single unsalted MD5 of the password, not the salted hash that
		// doLogin builds.
		String pass = MD5.crypt(password);
		GraphService
				.getInstance()
				.register(username, pass, CampainSetup.getUserAgent(),
						CampainSetup.getChanelId(), CampainSetup.getRefCode(),
						CampainSetup.getAgent(), CampainSetup.getPlatform(),
						new IGraphService.IAuthCallback() {

							@Override
							public void onFailure(int errorCode,
									String errorMessage) {
								onLoginCallback.onFailure(errorCode,
										errorMessage);
							}

							@Override
							public void onSuccess(AuthResult authResult) {
								// Registration returns a code directly, so it skips the salt step
								// and goes straight to the token exchange.
								doLoginGetAccessTokenAfterCodeSuccess(
										authResult.get_data().getCode(),
										onLoginCallback);
							}
						});
	}

	@Override
	public void doLoginOAuth(final UserOAuth userOAuth,
			final IDoLoginCallback onLoginCallback) {
		// Sends the OAuth identity with the campaign values; a returned code goes to the shared
		// token exchange.
		GraphService
				.getInstance()
				.loginOAuth(userOAuth.getOAuthEmail(),
						userOAuth.getOAuthType(), userOAuth.getOAuthUsername(),
						userOAuth.getOAuthUserid(),
						userOAuth.getOAuthFullName(),
						CampainSetup.getUserAgent(), CampainSetup.getChanelId(),
						CampainSetup.getRefCode(), CampainSetup.getAgent(),
						CampainSetup.getPlatform(), new IGraphService.IAuthCallback() {
							@Override
							public void onFailure(int errorCode,
									String errorMessage) {
								onLoginCallback.onFailure(errorCode,
										errorMessage);
							}

							@Override
							public void onSuccess(AuthResult authResult) {
								doLoginGetAccessTokenAfterCodeSuccess(
										authResult.get_data().getCode(),
										onLoginCallback);
							}
						});
	}

	/**
	 * Registers a new account tied to the OAuth identity under the chosen user name, then logs in
	 * through the same code-for-token step. It is not declared in IGameCenter.
	 */
	public void doRegisterOAuth(final String username,
			final UserOAuth userOAuth, final IDoLoginCallback onLoginCallback) {
		GraphService
				.getInstance()
				.registerOAuth(username, userOAuth.getOAuthEmail(),
						userOAuth.getOAuthType(), userOAuth.getOAuthUsername(),
						userOAuth.getOAuthUserid(),
						userOAuth.getOAuthFullName(),
						CampainSetup.getUserAgent(), CampainSetup.getChanelId(),
						CampainSetup.getRefCode(), CampainSetup.getAgent(),
						CampainSetup.getPlatform(), new IGraphService.IAuthCallback() {
							@Override
							public void onFailure(int errorCode,
									String errorMessage) {
								onLoginCallback.onFailure(errorCode,
										errorMessage);
							}

							@Override
							public void onSuccess(AuthResult authResult) {
								doLoginGetAccessTokenAfterCodeSuccess(
										authResult.get_data().getCode(),
										onLoginCallback);
							}
						});
	}

	

}
