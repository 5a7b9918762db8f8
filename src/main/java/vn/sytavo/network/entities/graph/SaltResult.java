/*
 * Graph answer whose data is a salt string; get_data trims it and turns null into empty, so it
 * never returns null.
 */
package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

import vn.sytavo.network.entities.ServerResult;

public class SaltResult extends ServerResult implements ServerResult.WithData {

    @SerializedName("data")
    private String _data;

    public String get_data() {
        return _data == null ? "" : _data.trim();
    }
}
