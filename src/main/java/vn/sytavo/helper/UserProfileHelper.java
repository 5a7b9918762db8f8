package vn.sytavo.helper;

import vn.sytavo.network.entities.graph.UserProfileData;

/**
 * The current user's profile, kept in memory only. It is removed whenever the user changes.
 */
public final class UserProfileHelper {
    private static UserProfileData mCurrentProfile;

    private UserProfileHelper() {
    }

    /**
     * May return null.
     */
    public static UserProfileData getCurrentProfile() {
        return mCurrentProfile;
    }

    public static void setCurrentProfile(UserProfileData profile) {
        mCurrentProfile = profile;
    }

    public static void removeCurrentProfile() {
        mCurrentProfile = null;
    }
}
