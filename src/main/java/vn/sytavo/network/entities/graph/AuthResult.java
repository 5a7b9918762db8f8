/*
 * Graph answer whose data is a UserSession; GraphCallback treats a null data as failure.
 */
package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

import vn.sytavo.network.entities.ServerResult;

public class AuthResult extends ServerResult implements ServerResult.WithData {

    @SerializedName("data")
    private UserSession _data;

    public UserSession get_data() {
        return _data;
    }
}
