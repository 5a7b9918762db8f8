/*
 * Graph answer whose data is UserProfileData; GraphCallback treats a null data as failure.
 */
package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

import vn.sytavo.network.entities.ServerResult;

public class UserProfileResult extends ServerResult implements ServerResult.WithData {

    @SerializedName("data")
    private UserProfileData _data;

    public UserProfileData get_data() {
        return _data;
    }
}
