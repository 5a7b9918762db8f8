/*
 * Base holder of authentication state for subclasses: a session, a cached user and OAuth data,
 * each created fresh per instance, plus an unassigned result slot and a fixed redirect URI.
 */
package vn.sytavo.gamesdk.model.impl;

import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.entities.UserOAuth;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.network.entities.graph.UserSession;

public class BaseAuthModel {
    protected UserSession userSession = new UserSession();
    protected UserCache userCache = new UserCache();
    protected UserOAuth userOAuth = new UserOAuth();
    protected SdkResult sdkResult;

    protected static final String REDIRECT_URI = "http://localhost";

}
