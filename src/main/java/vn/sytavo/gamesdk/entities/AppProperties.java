/*
 * Gson reads the campaign JSON into these two fields; a key absent from the JSON leaves its
 * empty-string default in place rather than null.
 */
package vn.sytavo.gamesdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Campaign data shipped in META-INF/app.properties (a JSON text).
 */
public class AppProperties {
    @SerializedName("channel_id")
    private String channelID = "";

    @SerializedName("ref_code")
    private String refCode = "";

    public String getChannelID() {
        return channelID;
    }

    public String getRefCode() {
        return refCode;
    }

    @Override
    public String toString() {
        return "AppProperties{channelID='" + channelID + "', refCode='" + refCode + "'}";
    }
}
