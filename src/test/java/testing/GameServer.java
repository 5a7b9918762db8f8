package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The game's servers for the tests, on this machine: the mobile server's forms are answered by
 * their "m" field (key "m=gettab"), the graph server's and Google's requests by their path (key
 * "/me"). A key with no answer gets 404. Every request is kept as "key body".
 */
public final class GameServer {

    private static final MockWebServer SERVER = new MockWebServer();
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();
    private static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                String key = request.getPath().split("\\?")[0];
                for (String field : body.split("&")) {
                    if (field.startsWith("m=")) key = field;
                }
                RECEIVED.add(key + " " + decode(request.getPath() + " " + body));
                String answer = ANSWERS.get(key);
                return answer == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(answer);
            }
        });
        try {
            SERVER.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("vn.sytavo.mobile.url", url());
        System.setProperty("vn.sytavo.mobile.backup.url", url());
        System.setProperty("vn.sytavo.google.url", url());
        answer("m=gettab", config());
        answer("m=log", "{}");
    }

    private GameServer() {
    }

    /** Starts the servers and points the code's settings at them; the first call does it. */
    public static String url() {
        return SERVER.url("/").toString();
    }

    public static void answer(String key, String json) {
        ANSWERS.put(key, json);
    }

    /** A graph answer in the server's wrapper, with code 1. */
    public static void answerData(String path, String dataJson) {
        answer(path, "{\"code\":1,\"message\":\"ok\",\"data\":" + dataJson + "}");
    }

    /** The requests received under a key, decoded, oldest first. */
    public static List<String> received(String key) {
        List<String> list = new ArrayList<>();
        for (String r : RECEIVED) {
            if (r.startsWith(key + " ")) list.add(r);
        }
        return list;
    }

    /** The game config the mobile server hands out: its graph server is this one. */
    public static String config() {
        return "{\"assistive_touch\":true,"
                + "\"game_config\":{\"domain_server\":\"" + url() + "\",\"client_secret\":\"server-secret\","
                + "\"time_expire\":3600,\"facebook_app_id\":\"fb\",\"google_app_id\":\"gid\","
                + "\"google_app_secrets\":\"gsecret\",\"iap_client_secrets\":\"\",\"is_show_bit\":false},"
                + "\"buttons\":{\"btn_user\":{\"enable\":true},\"btn_inbox\":{\"enable\":true,\"btn_url\":\"" + url() + "inbox\"},"
                + "\"btn_transaction\":{\"enable\":true},\"btn_cs\":{\"enable\":true,\"btn_url\":\"" + url() + "cs\"},"
                + "\"btn_game\":{\"enable\":false}},"
                + "\"iap\":{\"list_product_id\":[{\"Id\":\"1\",\"ProductId\":\"p100\",\"ProductName\":\"100 gold\","
                + "\"ProductIdStore\":\"store.p100\"}]}}";
    }

    /** A session that expires in an hour. */
    public static String session(String user, String userId, String token) {
        return "{\"access_token\":\"" + token + "\",\"code\":\"c-" + user + "\",\"expires\":\""
                + (System.currentTimeMillis() / 1000 + 3600) + "\",\"User\":\"" + user
                + "\",\"UserId\":\"" + userId + "\"}";
    }

    /** Runs the main looper until the condition holds, for up to 10 seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
