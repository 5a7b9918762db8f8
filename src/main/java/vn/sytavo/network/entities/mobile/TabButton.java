package vn.sytavo.network.entities.mobile;

import com.google.gson.annotations.SerializedName;

/**
 * One tab of the user page: shown when enabled, with the page it opens.
 */
public class TabButton {

    @SerializedName("enable")
    private boolean enable = false;

    @SerializedName("btn_url")
    private String btnUrl = "";

    public boolean isEnabled() {
        return enable;
    }

    public String getBtnUrl() {
        return btnUrl == null ? "" : btnUrl.trim();
    }
}
