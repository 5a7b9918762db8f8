package vn.sytavo.gamesdk.config;

/**
 * The game's SDK settings. The SDK replaces the client secret and sets the endpoint (the graph
 * server's base URL) from the server config.
 */
public class MobileSdkConfig {
    private String clientId;
    private String clientSecret;
    private String endPoint;

    public MobileSdkConfig(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    /**
     * null until the server config sets it.
     */
    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }
}
