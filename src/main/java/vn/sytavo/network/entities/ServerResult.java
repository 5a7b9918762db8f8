package vn.sytavo.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper of every graph answer: code 1 is success, any other code comes with the server's message.
 */
public class ServerResult {

    /** A result whose answer comes in "data". */
    public interface WithData {
        Object get_data();
    }

    @SerializedName("code")
    private int _code;

    @SerializedName("message")
    private String _message = "";

    public int get_code() {
        return _code;
    }

    public String get_message() {
        return _message == null ? "" : _message.trim();
    }
}
