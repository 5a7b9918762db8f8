/*
 * Gson maps this class by field, so what a setter stores, surrounding spaces and null included, is
 * what gets saved, while the string getters clean it up only on read.
 */
package vn.sytavo.gamesdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Account data from a Facebook, Google or fast login (types 1, 2, 6). Fast login sets only
 * the user name and type, so the getters return "" for unset strings.
 */
public class UserOAuth {
    @SerializedName("oauth_email")
    private String oauthEmail;

    /**
     * An int, so it reads 0 when never set or absent from the JSON.
     */
    @SerializedName("oauth_type")
    private int oauthType;

    @SerializedName("oauth_username")
    private String oauthUsername;

    @SerializedName("oauth_userid")
    private String oauthUserid;

    @SerializedName("oauth_fullname")
    private String oauthFullName;

    public String getOAuthEmail() {
        return oauthEmail == null ? "" : oauthEmail.trim();
    }

    public int getOAuthType() {
        return oauthType;
    }

    public String getOAuthUsername() {
        return oauthUsername == null ? "" : oauthUsername.trim();
    }

    public String getOAuthUserid() {
        return oauthUserid == null ? "" : oauthUserid.trim();
    }

    public String getOAuthFullName() {
        return oauthFullName == null ? "" : oauthFullName.trim();
    }

    /**
     * Setters do not trim; the untrimmed text is what Gson writes out, and only the getters trim.
     */
    public void setOAuthEmail(String oauthEmail) {
        this.oauthEmail = oauthEmail;
    }

    public void setOAuthType(int oauthType) {
        this.oauthType = oauthType;
    }

    public void setOAuthUsername(String oauthUsername) {
        this.oauthUsername = oauthUsername;
    }

    public void setOAuthUserid(String oauthUserid) {
        this.oauthUserid = oauthUserid;
    }

    public void setOAuthFullName(String oauthFullName) {
        this.oauthFullName = oauthFullName;
    }
}
