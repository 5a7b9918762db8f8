// Stand-in for the Facebook SDK's AccessToken: the token the stand-in sign-in makes, with the account it signs in.
package com.facebook;

public final class AccessToken {
    final String mToken;
    final String mUserId;
    final String mUserName;

    public AccessToken(String token, String userId, String userName) {
        mToken = token;
        mUserId = userId;
        mUserName = userName;
    }
}
