package vn.sytavo.helper;

import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.config.MobileSdkConfig;

public final class URLHelper {
    /** Used only until the server config has set the endpoint. */
    private static final String DEFAULT_END_POINT = "https://graph.gamesdk.example/";
    private static final String PATH_CHANGE_PASSWORD = "account/change-password";

    private URLHelper() {
    }

    /**
     * The web page where the player changes or recovers the password, on the graph endpoint.
     */
    public static String urlChangePassword() {
        MobileSdkConfig config = MYGMobileSdk.getInstance().getMobileSdkConfig();
        String endPoint = config.getEndPoint() == null || config.getEndPoint().isEmpty()
                ? DEFAULT_END_POINT : config.getEndPoint();
        return (endPoint.endsWith("/") ? endPoint : endPoint + "/") + PATH_CHANGE_PASSWORD;
    }
}
