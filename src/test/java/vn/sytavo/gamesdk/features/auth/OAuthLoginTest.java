/*
 * Covers the logins that go through an outside identity or the device: Google through a WebView
 * dialog, Facebook, and fast play keyed by the device's ANDROID_ID. In the registering cases
 * /authentication/loginoauth is refused, so the SDK calls /authentication/createaccountoauth and
 * then exchanges the session for a token. The @After method restores the default config, and the
 * form, luaGot, luaLogin and sent helpers come from LoginTest.
 */
package vn.sytavo.gamesdk.features.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.sytavo.gamesdk.features.auth.LoginTest.form;
import static vn.sytavo.gamesdk.features.auth.LoginTest.luaGot;
import static vn.sytavo.gamesdk.features.auth.LoginTest.luaLogin;
import static vn.sytavo.gamesdk.features.auth.LoginTest.sent;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookException;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.GameServer;
import vn.sytavo.R;
import vn.sytavo.gamesdk.entities.UserCache;

/** Google, Facebook and fast login. */
@RunWith(RobolectricTestRunner.class)
public class OAuthLoginTest {

    @BeforeClass
    public static void servers() {
        GameServer.url();
    }

    @After
    public void defaultConfig() {
        // Restores the default m=gettab answer after each test, so a config replaced by one test
        // does not reach the next.
        GameServer.answer("m=gettab", GameServer.config());
    }

    private static void deviceId() {
        // Sets the device id that the fast-play requests below expect as the OAuth user name,
        // "dev-7".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev-7");
    }

    private static void answerOAuthSession(String user, String userId) {
        GameServer.answerData("/authentication/createaccountoauth", GameServer.session(user, userId, ""));
        GameServer.answer("/oauth/access_token", GameServer.session(user, userId, "tok-" + user));
    }

    @Test
    public void googleLoginRegistersTheAccountTheGraphServerDoesNotKnow() {
        // Answers the Google token exchange and profile lookup from GameServer; the auth page
        // checked below is also under the GameServer URL.
        GameServer.answer("/token", "{\"access_token\":\"g-tok\"}");
        GameServer.answer("/oauth2/v2/userinfo", "{\"id\":\"42\",\"email\":\"gina@gmail.com\",\"name\":\"Gina\"}");
        GameServer.answer("/authentication/loginoauth", "{\"code\":0,\"message\":\"not registered\"}");
        answerOAuthSession("gg_gina", "606");
        AuthActivity auth = form(luaLogin(21));
        auth.findViewById(R.id.button_login_google).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(GameServer.url() + "o/oauth2/v2/auth?client_id=gid&redirect_uri="));
        // Starting a page load must leave the dialog open; only the redirect below closes it.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        assertTrue(dialog.isShowing());
        // The redirect carrying a code is intercepted (true is returned) and the dialog closes.
        // That code, g-code, is then sent in the token request together with the client id and
        // secret.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/?code=g-code&scope=email"));
        assertFalse(dialog.isShowing());

        assertEquals("{\"success\":true,\"uniqueFlag\":\"606\",\"params\":\"tok-gg_gina\"}", luaGot(21));
        assertTrue(sent("/token").contains("code=g-code&client_id=gid&client_secret=gsecret"));
        // The login request carries the Google email, id and name with OauthType 2 and the user
        // name gg_gina. After the refusal, the same values go to createaccountoauth.
        assertTrue(sent("/authentication/loginoauth")
                .contains("OauthEmail=gina@gmail.com&OauthType=2&OAuthUsername=gg_gina&OAuthUserid=42&OAuthFullname=Gina"));
        assertTrue(sent("/authentication/createaccountoauth").contains("username=gg_gina&OauthEmail=gina@gmail.com&OauthType=2"));
        // The cached user's type equals the OAuth type sent: 2 for Google here, 1 for Facebook and
        // 6 for device login below.
        assertEquals(2, UserCache.getCurrentUser().getUserType());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void facebookLoginRegistersTheStandInAccount() {
        // The assertions below show the name "fiona" from this property reaching the requests as
        // fb_fiona with OauthType 1.
        System.setProperty("com.facebook.user", "fiona");
        GameServer.answer("/authentication/loginoauth", "{\"code\":0,\"message\":\"not registered\"}");
        answerOAuthSession("fb_fiona", "505");
        AuthActivity auth = form(luaLogin(22));
        auth.findViewById(R.id.button_login_facebook).performClick();

        assertEquals("{\"success\":true,\"uniqueFlag\":\"505\",\"params\":\"tok-fb_fiona\"}", luaGot(22));
        assertTrue(sent("/authentication/loginoauth").contains("OauthEmail=fiona@facebook.example&OauthType=1&OAuthUsername=fb_fiona&"));
        assertTrue(sent("/authentication/createaccountoauth").contains("username=fb_fiona&OauthEmail=fiona@facebook.example&OauthType=1"));
        assertEquals(1, UserCache.getCurrentUser().getUserType());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void facebookErrorAndGoogleCancelLeaveTheFormUsable() {
        AuthActivity auth = form(luaLogin(25));
        TextView facebook = auth.findViewById(R.id.button_login_facebook);
        // Makes the button unclickable, so the error callback can be seen turning it back on.
        facebook.setClickable(false);
        // Calls the form's Facebook callback directly with an error. The form must stay open, show
        // the failure toast and send nothing to Lua.
        auth.facebookCallback.onError(new FacebookException("no network"));

        assertTrue(facebook.isClickable());
        TextView toast = ShadowDialog.getLatestDialog().findViewById(R.id.textView_Toast_Message);
        assertTrue(toast.getText().toString().startsWith("Login Facebook Failed"));
        assertFalse(auth.isFinishing());
        assertTrue(Cocos2dxLuaJavaBridge.getReceived(25).isEmpty());

        TextView google = auth.findViewById(R.id.button_login_google);
        google.performClick();
        // Cancelling the Google dialog and idling the looper must make the Google button clickable
        // again.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(google.isClickable());
    }

    @Test
    public void fastLoginByServerUsesTheDeviceId() {
        // Adding is_fast_play_by_server after is_show_bit makes the Lua login sign in with the
        // device id at once, without opening the form.
        GameServer.answer("m=gettab", GameServer.config()
                .replace("\"is_show_bit\":false", "\"is_show_bit\":false,\"is_fast_play_by_server\":true"));
        GameServer.answerData("/authentication/loginoauth", GameServer.session("dev-7", "707", ""));
        GameServer.answer("/oauth/access_token", GameServer.session("dev-7", "707", "tok-dev"));
        deviceId();
        AppActivity game = luaLogin(23);

        assertEquals("{\"success\":true,\"uniqueFlag\":\"707\",\"params\":\"tok-dev\"}", luaGot(23));
        assertNull(shadowOf(game).getNextStartedActivity());
        // The login is accepted with OauthType 6 and the device id as user name, so no account is
        // created here.
        assertTrue(sent("/authentication/loginoauth").contains("OauthType=6&OAuthUsername=dev-7&"));
        assertEquals(6, UserCache.getCurrentUser().getUserType());
    }

    @Test
    public void fastPlayButtonCreatesTheDeviceAccount() {
        // The refusal makes the fast-play button create the device account, sent with an empty
        // email.
        GameServer.answer("/authentication/loginoauth", "{\"code\":0,\"message\":\"not registered\"}");
        answerOAuthSession("dev-7", "808");
        deviceId();
        AuthActivity auth = form(luaLogin(24));
        auth.findViewById(R.id.button_fast_play).performClick();

        assertEquals("{\"success\":true,\"uniqueFlag\":\"808\",\"params\":\"tok-dev-7\"}", luaGot(24));
        assertTrue(sent("/authentication/createaccountoauth").contains("username=dev-7&OauthEmail=&OauthType=6&OAuthUsername=dev-7&"));
        assertEquals("dev-7", UserCache.getCurrentUser().getUserOAuth().getOAuthUsername());
        assertTrue(auth.isFinishing());
    }
}
