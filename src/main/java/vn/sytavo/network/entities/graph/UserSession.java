/*
 * Holds session data from an authentication JSON response. The token, code, expiry and user
 * identifiers come from annotated keys, while avatarUrl and fullName carry no @SerializedName.
 */
package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

public class UserSession {
    @SerializedName("access_token")
    private String accessToken = "";

    @SerializedName("code")
    private String code = "";

    @SerializedName("expires")
    private String expires = "";

    @SerializedName("User")
    private String user = "";

    @SerializedName("UserId")
    private String userId = "";

    private String avatarUrl = "";

    private String fullName = "";

    /**
     * Trims without a null check, so these fields must stay non-null. The empty-string defaults
     * cover keys missing from the JSON, and the setters should not be given null.
     */
    public String getAccessToken() {
        return accessToken.trim();
    }

    public String getCode() {
        return code.trim();
    }

    public String getExpires() {
        return expires.trim();
    }

    public String getUser() {
        return user.trim();
    }

    public String getUserId() {
        return userId.trim();
    }

    /**
     * Unlike the token and id getters, returns the value untrimmed.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String toString() {
        // Includes every field in its stored, untrimmed form, the access token among them.
        return "UserSession [accessToken=" + accessToken + ", code=" + code
                + ", expires=" + expires + ", user=" + user + ", userId="
                + userId + ", avatarUrl=" + avatarUrl + ", fullName=" + fullName
                + "]";
    }

}
