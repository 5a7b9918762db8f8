package vn.sytavo.gamesdk.result;

/**
 * Outcome handed to the game: a status code and a message.
 */
public class SdkResult {
    private int status;
    private String message;

    public SdkResult(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
