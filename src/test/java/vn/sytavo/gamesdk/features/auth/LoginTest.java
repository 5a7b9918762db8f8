/*
 * Drives the login that the Lua side starts through ThirdSDKUtils.login and checks the JSON answer
 * Lua receives. With no cached account the call opens AuthActivity, whose form, register page or
 * forgot-password link send requests to GameServer. With a cached name and password the login runs
 * in the background without a form. The static helpers are shared with OAuthLoginTest: start waits
 * for the config, answerLogin scripts the replies, form builds the started AuthActivity, luaGot
 * waits for Lua's answer, and sent reads the latest request.
 */
package vn.sytavo.gamesdk.features.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xm.hall.ThirdSDKUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.GameServer;
import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.common.OpenWebviewActivity;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.network.entities.graph.UserSession;

/** The Lua login through the form, in the background with a cached user, and the Lua logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void servers() {
        GameServer.url();
    }

    /** Starts the game and waits for the server config. */
    static AppActivity start() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The game activity loads the server config on its own, so the tests wait for it before
        // any login reads it.
        GameServer.await(() -> MYGMobileSdk.getInstance().getServerConfig() != null);
        return game;
    }

    static AppActivity luaLogin(int lua) {
        AppActivity game = start();
        // The first argument is 10 in every test. lua is the callback handle whose answer luaGot
        // later reads.
        ThirdSDKUtils.login(10, lua);
        return game;
    }

    /** An account that signed in with user name and password in an earlier run. */
    static void cache(String user, String password) {
        UserCache cached = new UserCache();
        cached.setPassword(password);
        // The session is parsed from GameServer's JSON with the token "old", so a later "tok-"
        // token shows that a fresh login replaced it.
        cached.setUserSession(new Gson().fromJson(GameServer.session(user, "1", "old"), UserSession.class));
        UserCache.addUser(cached);
    }

    /** The last request under key. */
    static String sent(String key) {
        List<String> all = GameServer.received(key);
        // Fails if nothing was recorded under key, because get(-1) throws on an empty list.
        return all.get(all.size() - 1);
    }

    static void answerLogin(String user, String userId) {
        // The salt reply is a JSON string and the login reply is a session without a token. Only
        // the access-token exchange hands out "tok-" + user, so seeing that token in the answer
        // shows the whole chain ran.
        GameServer.answerData("/authentication/salt", "\"s4lt\"");
        GameServer.answerData("/authentication/login", GameServer.session(user, userId, ""));
        GameServer.answer("/oauth/access_token", GameServer.session(user, userId, "tok-" + user));
    }

    /** The login form that the Lua login opened. */
    static AuthActivity form(AppActivity game) {
        // Takes the activity that the Lua login started, checks that it is the form, and builds it
        // from that same intent so it gets whatever extras the login put there.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String luaGot(int lua) {
        GameServer.await(() -> Cocos2dxLuaJavaBridge.isReleased(lua)); // answered on the GL thread
        // Returns the first message delivered to the handle once the bridge reports it released.
        return Cocos2dxLuaJavaBridge.getReceived(lua).get(0);
    }

    static String md5(String s) throws Exception {
        // Lower-case hex MD5 of the UTF-8 bytes. %032x pads with leading zeros, so the result is
        // always 32 characters even when the digest starts with a zero byte.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void formLoginAnswersLuaAndCachesTheUser() throws Exception {
        answerLogin("ann", "101");
        AuthActivity auth = form(luaLogin(11));
        type(auth.getWindow().getDecorView(), R.id.edit_text_username, "ann");
        type(auth.getWindow().getDecorView(), R.id.edit_text_password, "secret");
        auth.findViewById(R.id.button_login).performClick();

        assertEquals("{\"success\":true,\"uniqueFlag\":\"101\",\"params\":\"tok-ann\"}", luaGot(11));
        assertTrue(auth.isFinishing());
        assertEquals("tok-ann", UserCache.getCurrentUser().getUserSession().getAccessToken());
        assertTrue(sent("/authentication/salt").contains("username=ann"));
        // The password goes out as md5(username + md5(password) + salt), here md5("ann" +
        // md5("secret") + "s4lt"). The trailing "&" shows that the field ends there.
        assertTrue(sent("/authentication/login")
                .contains("username=ann&password=" + md5("ann" + md5("secret") + "s4lt") + "&"));
        // The code sent to the token exchange is the one the login reply carried for "ann".
        assertTrue(sent("/oauth/access_token").contains("code=c-ann"));
    }

    @Test
    public void forgotPasswordOpensTheChangePasswordPageOfTheGraphServer() {
        AuthActivity auth = form(luaLogin(19));
        // The link starts OpenWebviewActivity. Building it from that intent shows it loads the
        // change-password path under the server URL.
        auth.findViewById(R.id.textview_forgot_password).performClick();
        Intent intent = shadowOf(auth).getNextStartedActivity();
        OpenWebviewActivity page = Robolectric.buildActivity(OpenWebviewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview_fotgot_password);
        assertEquals(GameServer.url() + "account/change-password", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void cachedUserLogsInInTheBackground() throws Exception {
        answerLogin("bob", "202");
        AppActivity game = start();
        // Caching after start means the Lua login finds a stored name and password and signs in
        // without the form, which the null next activity confirms.
        cache("bob", "pw");
        ThirdSDKUtils.login(10, 12);

        assertEquals("{\"success\":true,\"uniqueFlag\":\"202\",\"params\":\"tok-bob\"}", luaGot(12));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(sent("/authentication/login").contains("username=bob&password=" + md5("bob" + md5("pw") + "s4lt")));
        assertEquals("tok-bob", UserCache.getCurrentUser().getUserSession().getAccessToken());
    }

    @Test
    public void refusedBackgroundLoginDropsTheCachedAccount() {
        answerLogin("cid", "303");
        // Replaces only the login reply with a refusal (code 0); the salt and token replies from
        // answerLogin stay as they were.
        GameServer.answer("/authentication/login", "{\"code\":0,\"message\":\"wrong password\"}");
        AppActivity game = start();
        cache("cid", "old-pw");
        ThirdSDKUtils.login(10, 13);

        // A refused background login answers Lua with success false, an empty uniqueFlag and the
        // server's message as params, and it removes the cached account.
        assertEquals("{\"success\":false,\"uniqueFlag\":\"\",\"params\":\"wrong password\"}", luaGot(13));
        assertNull(UserCache.getCurrentUser());
        assertTrue(UserCache.getListUsername().isEmpty());
        // With the cache now empty, the next Lua login opens the form, and form() fails if
        // anything else was started.
        ThirdSDKUtils.login(10, 14);
        form(game);
    }

    @Test
    public void luaLogoutKeepsTheAccountForTheForm() {
        AppActivity game = start();
        cache("dan", "pw");
        ThirdSDKUtils.logout(10);
        // Idles the main looper so that any work the logout posted runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(UserCache.getCurrentUser());
        ThirdSDKUtils.login(10, 15);
        AutoCompleteTextView name = form(game).findViewById(R.id.edit_text_username);
        // The form opens with an empty name field but offers the logged-out account as its first
        // suggestion.
        assertEquals("", name.getText().toString());
        assertEquals("dan", name.getAdapter().getItem(0));
    }

    @Test
    public void registerFormCreatesTheAccount() throws Exception {
        GameServer.answerData("/authentication/createandauthenticate", GameServer.session("eve", "505", ""));
        GameServer.answer("/oauth/access_token", GameServer.session("eve", "505", "tok-eve"));
        AuthActivity auth = form(luaLogin(16));
        auth.findViewById(R.id.textview_to_register).performClick();
        View page = null;
        // The register page is found by type among the form's fragments. page stays null if no
        // RegisterFragment is shown, and the next lines then fail.
        for (Fragment f : auth.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterFragment) page = f.getView();
        }
        type(page, R.id.edit_text_username, "eve");
        type(page, R.id.edit_text_password, "pw1");
        type(page, R.id.edit_text_re_password, "pw2");
        int before = GameServer.received("/authentication/createandauthenticate").size();
        page.findViewById(R.id.button_register).performClick();
        // Mismatched passwords are refused before any request: the SDK's toast dialog shows the
        // re-password error, and the create count is unchanged.
        TextView toast = ShadowDialog.getLatestDialog().findViewById(R.id.textView_Toast_Message);
        assertEquals(auth.getString(R.string.myg_err_re_password_not_same), toast.getText().toString());
        assertEquals(before, GameServer.received("/authentication/createandauthenticate").size());

        type(page, R.id.edit_text_re_password, "pw1");
        page.findViewById(R.id.button_register).performClick();
        assertEquals("{\"success\":true,\"uniqueFlag\":\"505\",\"params\":\"tok-eve\"}", luaGot(16));
        // Registration sends md5 of the password alone, without the name or a salt, and the plain
        // password is kept on the cached user.
        assertTrue(sent("/authentication/createandauthenticate").contains("username=eve&password=" + md5("pw1") + "&"));
        assertEquals("pw1", UserCache.getCurrentUser().getPassword());
        assertTrue(auth.isFinishing());
    }
}
