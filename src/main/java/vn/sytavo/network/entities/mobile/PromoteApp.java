/*
 * An app entry with a name and a link; both getters trim and never return null, even when the JSON
 * sends null.
 */
package vn.sytavo.network.entities.mobile;

import com.google.gson.annotations.SerializedName;

/**
 * Game được giới thiệu
 */
public class PromoteApp {

    @SerializedName("app_name")
    private String appName = "";

    @SerializedName("link")
    private String link = "";

    public String getAppName() {
        return appName == null ? "" : appName.trim();
    }

    public String getLink() {
        return link == null ? "" : link.trim();
    }
}
