package vn.sytavo.gamesdk.entities;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.utils.DateTimeUtil;
import vn.sytavo.utils.SharedPref;

/**
 * An account this device signed in with. The static part keeps the list of these accounts and
 * the user name of the current one in the SDK's prefs (Gson JSON); each read returns new
 * objects, so a change is kept only through addUser.
 * User types: 0 user name and password, 1 Facebook, 2 Google, 6 fast login.
 */
public class UserCache {
    private static final String PREF_LIST_USER = "myg_pref_list_user";
    private static final String PREF_CURRENT_USER = "myg_pref_current_user";

    @SerializedName("user_type")
    private int userType;

    /** The typed password in plain text, for user type 0. */
    @SerializedName("password")
    private String password;

    @SerializedName("user_session")
    private UserSession userSession;

    @SerializedName("user_oauth")
    private UserOAuth userOAuth;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserSession getUserSession() {
        return userSession;
    }

    public void setUserSession(UserSession userSession) {
        this.userSession = userSession;
    }

    public UserOAuth getUserOAuth() {
        return userOAuth;
    }

    public void setUserOAuth(UserOAuth userOAuth) {
        this.userOAuth = userOAuth;
    }

    /**
     * Stores the account in place of the one with the same user name and makes it current.
     */
    public static void addUser(UserCache user) {
        String username = user.getUserSession().getUser();
        List<UserCache> list = getListUserCache();
        removeByName(list, username);
        list.add(0, user);
        saveList(list);
        getSharedPref().setPref(PREF_CURRENT_USER, username);
    }

    /**
     * The current account, or null when nobody is logged in.
     */
    public static UserCache getCurrentUser() {
        String username = getSharedPref().getPref(PREF_CURRENT_USER);
        if (username.isEmpty()) {
            return null;
        }
        for (UserCache user : getListUserCache()) {
            if (username.equals(user.getUserSession().getUser())) {
                return user;
            }
        }
        return null;
    }

    public static boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    /**
     * true also when nobody is logged in.
     */
    public static boolean isAccesstokenExpired() {
        UserCache user = getCurrentUser();
        return user == null || DateTimeUtil.isExpired(user.getUserSession().getExpires());
    }

    /**
     * Nobody is current afterwards; the account stays in the list for the login form.
     */
    public static void logout() {
        getSharedPref().setPref(PREF_CURRENT_USER, "");
    }

    /**
     * Drops the current account from the list, and nobody is current afterwards.
     */
    public static void removeCurrentUser() {
        List<UserCache> list = getListUserCache();
        removeByName(list, getSharedPref().getPref(PREF_CURRENT_USER));
        saveList(list);
        logout();
    }

    /**
     * The stored accounts, most recently added first; never null.
     */
    public static List<UserCache> getListUserCache() {
        String json = getSharedPref().getPref(PREF_LIST_USER);
        List<UserCache> list = null;
        if (!json.isEmpty()) {
            list = MYGMobileSdk.getInstance().getGson().fromJson(json, new TypeToken<List<UserCache>>() {
            }.getType());
        }
        return list == null ? new ArrayList<UserCache>() : list;
    }

    public static List<String> getListUsername() {
        List<String> names = new ArrayList<>();
        for (UserCache user : getListUserCache()) {
            names.add(user.getUserSession().getUser());
        }
        return names;
    }

    private static void removeByName(List<UserCache> list, String username) {
        Iterator<UserCache> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getUserSession().getUser().equals(username)) {
                iterator.remove();
            }
        }
    }

    private static void saveList(List<UserCache> list) {
        getSharedPref().setPref(PREF_LIST_USER, MYGMobileSdk.getInstance().getGson().toJson(list));
    }

    private static SharedPref getSharedPref() {
        return MYGMobileSdk.getInstance().getSharePref();
    }
}
