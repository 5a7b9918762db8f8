/*
 * Drives the user page (UserActivity) that the SDK opens from the running game with two cached
 * accounts. startGame serves a config, waits for it and caches "bob" then "alice". openPage goes
 * through doShowUserPage and builds the started activity, and tab finds a fragment after idling
 * the main looper. Each test scripts GameServer replies and then checks the UI and the requests
 * sent for profile, password, accounts, balance and history, session renewal, promoted games, and
 * the inbox and CS pages.
 */
package vn.sytavo.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.cocos2dx.lua.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import testing.GameServer;
import vn.sytavo.MobileSdk;
import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.MygWidgetCallback;
import vn.sytavo.gamesdk.common.viewscustom.MYGToast;
import vn.sytavo.gamesdk.common.viewscustom.SDKProgressDialog;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.features.cs.CSFragment;
import vn.sytavo.gamesdk.services.GameCenter;
import vn.sytavo.gamesdk.services.IGameCenter;
import vn.sytavo.gamesdk.ui.activities.UserActivity;
import vn.sytavo.gamesdk.ui.fragments.InboxFragment;
import vn.sytavo.gamesdk.ui.fragments.ProfileFragment;
import vn.sytavo.gamesdk.ui.fragments.PromoteAppsFragment;
import vn.sytavo.gamesdk.ui.fragments.TransactionFragment;
import vn.sytavo.helper.UserProfileHelper;
import vn.sytavo.network.entities.graph.UserProfileData;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.network.entities.mobile.PromoteApp;
import vn.sytavo.network.entities.mobile.PromoteAppResult;
import vn.sytavo.network.entities.mobile.ServerConfig;

/** The user page the widget opens, from the game's start with a signed-in player. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    /**
     * A success reply. Replies with other codes (0, 7) act as refusals whose message the SDK shows
     * as a toast.
     */
    private static final String OK = "{\"code\":1,\"message\":\"ok\"}";
    /**
     * The game activity of the current test, set by startGame and read by openPage and overlays.
     */
    private AppActivity mGame;

    @BeforeClass
    public static void servers() {
        GameServer.url();
    }

    private void startGame(String config) {
        GameServer.answer("m=gettab", config);
        mGame = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The config loads in the background after setup, so the test waits until ServerConfig
        // holds it.
        GameServer.await(() -> ServerConfig.getConfig() != null);
        // "alice" is added last, so it is the current account and the first entry in the switch
        // list.
        login("bob", "pw-b");
        login("alice", "pw-a");
    }

    private static void login(String user, String password) {
        UserCache cache = new UserCache();
        cache.setPassword(password);
        cache.setUserSession(MYGMobileSdk.getInstance().getGson()
                .fromJson(GameServer.session(user, "id-" + user, "tok-" + user), UserSession.class));
        UserCache.addUser(cache);
    }

    /** Opens the page as the game does (doShowUserPage asks for page 1). */
    private UserActivity openPage() {
        MobileSdk.getInstance().doShowUserPage(mGame);
        // doShowUserPage only starts the activity. The page is built from that intent so it gets
        // the extras the SDK put in it.
        Intent intent = shadowOf(mGame).getNextStartedActivity();
        return Robolectric.buildActivity(UserActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T tab(UserActivity page, Class<T> cls) {
        // Idles first so that fragment work posted by a click or the pager finishes before the
        // search. If no fragment of the class exists, an AssertionError naming it is thrown.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static void clickProfile(UserActivity page, int id) {
        tab(page, ProfileFragment.class).getView().findViewById(id).performClick();
    }

    /** Widget windows in the game (their root is an ImageView; the screens' are decor views). */
    private int overlays() {
        int n = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(mGame.getWindowManager())).getViews()) {
            if (v instanceof ImageView) n++;
        }
        return n;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void profileTabShowsTheProfileAndUpdatesItWithTheServersBirthday() {
        startGame(GameServer.config());
        GameServer.answerData("/me", "{\"AccountName\":\"alice\",\"Name\":\"Alice A\",\"Birthday\":\"05/03/1990\","
                + "\"Gender\":1,\"Email\":\"a@x.vn\",\"Mobile\":\"0912345678\",\"confirmCode\":1,\"address\":\"HN\"}");
        GameServer.answer("/user/update", OK);
        UserActivity page = openPage();

        // With the default config the pager has four pages and the promote button is hidden; the
        // promote test turns it on through btn_game.
        assertEquals(4, ((ViewPager) page.findViewById(R.id.viewpager)).getAdapter().getCount());
        for (int id : new int[]{R.id.image_view_nav_user, R.id.image_view_nav_inbox,
                R.id.image_view_nav_transaction, R.id.image_view_nav_notice}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, page.findViewById(R.id.image_view_nav_promote).getVisibility());
        assertEquals("alice", text(page.getWindow().getDecorView(), R.id.text_view_user_name));

        final View v = tab(page, ProfileFragment.class).getView();
        // The profile arrives from /me in the background, so the test waits for the account name
        // before reading the other fields.
        GameServer.await(() -> text(v, R.id.text_view_account).equals("alice"));
        assertEquals("Alice A", text(v, R.id.edit_text_name));
        assertEquals("05/03/1990", text(v, R.id.edit_text_birthday));
        // Gender 1 shows as "Nam", the label UserProfileData.getGender gives for that code.
        assertEquals("Nam", ((Spinner) v.findViewById(R.id.spinner_gender)).getSelectedItem());
        assertEquals("Nam", UserProfileData.getGender(1));
        // The space after the token ends the match, so only the exact token "tok-alice" passes,
        // not a longer one that starts with it.
        assertTrue(last("/me").contains("access_token=tok-alice "));

        v.findViewById(R.id.button_edit_profile).performClick();
        setText(v, R.id.edit_text_name, "Alice B");
        setText(v, R.id.edit_text_birthday, "07/08/1991");
        setText(v, R.id.edit_text_mobile, "091234567");
        v.findViewById(R.id.button_edit_update).performClick();
        // A 9-digit mobile is refused, so the form stays in edit mode; the next attempt uses 10
        // digits.
        assertEquals("a 9-digit mobile is refused", View.VISIBLE, v.findViewById(R.id.button_edit_update).getVisibility());
        setText(v, R.id.edit_text_mobile, "0987654321");
        int updates = GameServer.received("/user/update").size();
        v.findViewById(R.id.button_edit_update).performClick();
        // Success is seen through the toast text, and the update count must rise by exactly one.
        GameServer.await(() -> "Update profile success.".equals(toast()));
        assertEquals(updates + 1, GameServer.received("/user/update").size());
        String sent = last("/user/update");
        for (String field : new String[]{"access_token=tok-alice", "fullname=Alice B", "gender=1",
                "phoneNumber=0987654321", "emailUser=a@x.vn", "birthday=1991-08-07", "address=HN"}) {
            assertTrue(field + " in " + sent, sent.contains(field));
        }
        // After a successful update the form returns to view mode with the edit button shown.
        assertEquals(View.VISIBLE, v.findViewById(R.id.button_edit_profile).getVisibility());
    }

    @Test
    public void enteredMobileIsSentWithTheBirthdayInTheServersFormat() {
        startGame(GameServer.config());
        GameServer.answerData("/me", "{\"AccountName\":\"alice\",\"Birthday\":\"05/03/1990\",\"confirmCode\":0}");
        GameServer.answer("/user/update", OK);
        final View v = tab(openPage(), ProfileFragment.class).getView();
        GameServer.await(() -> text(v, R.id.text_view_account).equals("alice"));
        setText(v, R.id.edit_text_mobile, "0987654321");
        int updates = GameServer.received("/user/update").size();
        // The accept link sends an update with the typed mobile, an empty email and the server's
        // 05/03/1990 birthday as 1990-03-05.
        v.findViewById(R.id.text_view_enter_accept).performClick();
        GameServer.await(() -> GameServer.received("/user/update").size() > updates);
        assertTrue(last("/user/update"), last("/user/update").contains("phoneNumber=0987654321&emailUser=&birthday=1990-03-05&"));
    }

    @Test
    public void failedProfileRequestLeavesEditOffAndAMobileCanStillBeEntered() {
        startGame(GameServer.config());
        // The profile request is refused with "down", so no profile loads. The balance and history
        // replies give the page's other requests an answer.
        GameServer.answer("/me", "{\"code\":0,\"message\":\"down\"}");
        GameServer.answer("/user/update", OK);
        GameServer.answerData("/billing/GetBalance", "{}");
        GameServer.answerData("/billing/GetHistory", "[]");
        final View v = tab(openPage(), ProfileFragment.class).getView();
        GameServer.await(() -> "down".equals(toast()));
        v.findViewById(R.id.button_edit_profile).performClick();
        // Without a loaded profile, the edit button must not reveal the update button.
        assertEquals(View.GONE, v.findViewById(R.id.button_edit_update).getVisibility());

        v.findViewById(R.id.text_view_enter_mobile).performClick();
        setText(v, R.id.edit_text_mobile, "0987654321");
        v.findViewById(R.id.text_view_enter_accept).performClick();
        // Once the update reply comes back, the mobile field is disabled, even though the profile
        // never loaded.
        GameServer.await(() -> !v.findViewById(R.id.edit_text_mobile).isEnabled());
    }

    @Test
    public void changePasswordChecksTheFieldsThenSendsTheHashes() {
        startGame(GameServer.config());
        UserActivity page = openPage();
        clickProfile(page, R.id.button_change_password);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View form = dialog.getWindow().getDecorView();
        int[] ids = {R.id.edit_text_old_password, R.id.edit_text_new_password, R.id.edit_text_re_new_password};
        // Each row holds the old, new and re-new passwords, the index of the field that must show
        // the error, and the error text. New passwords of 5 and 17 characters are rejected, while
        // the 7-character one is accepted.
        String[][] cases = { // old, new, re-new, the field that gets the error, the error
                {"", "secret1", "secret1", "0", page.getString(R.string.myg_err_password_old_empty)},
                {"old-pw", "12345", "12345", "1", page.getString(R.string.myg_err_password_new_length_error)},
                {"old-pw", "12345678901234567", "secret1", "1", page.getString(R.string.myg_err_password_new_length_error)},
                {"old-pw", "secret1", "12345", "2", page.getString(R.string.myg_err_password_re_new_length_error)},
                {"old-pw", "secret1", "secret2", "2", page.getString(R.string.myg_err_re_password_not_same)}};
        for (String[] c : cases) {
            for (int i = 0; i < 3; i++) setText(form, ids[i], c[i]);
            form.findViewById(R.id.button_update).performClick();
            for (int i = 0; i < 3; i++) {
                CharSequence error = ((TextView) form.findViewById(ids[i])).getError();
                // Every field except the expected one must have no error, so a check that flags
                // two fields fails. c[4] doubles as the assertion message.
                assertEquals(c[4], i == Integer.parseInt(c[3]) ? c[4] : null, error == null ? null : error.toString());
            }
        }
        // None of the invalid cases may reach the server.
        assertTrue(GameServer.received("/user/updatepassword").isEmpty());

        GameServer.answer("/user/updatepassword", "{\"code\":7,\"message\":\"wrong old password\"}");
        // The last case left secret2 in the re-new field; setting it to secret1 makes the form
        // valid.
        setText(form, R.id.edit_text_re_new_password, "secret1");
        form.findViewById(R.id.button_update).performClick();
        GameServer.await(() -> "wrong old password".equals(toast()));
        // A refused change keeps the dialog open and shows the server's message.
        assertTrue("stays open on a refusal", dialog.isShowing());
        GameServer.answer("/user/updatepassword", OK);
        form.findViewById(R.id.button_update).performClick();
        GameServer.await(() -> !dialog.isShowing());
        // The request at index 1 is the accepted one that followed the refusal.
        String sent = GameServer.received("/user/updatepassword").get(1);
        // Both passwords are sent as plain md5 hashes without a salt, along with the current token
        // and user name.
        assertTrue(sent, sent.contains("access_token=tok-alice") && sent.contains("username=alice")
                && sent.contains("newPassword=" + md5("secret1")) && sent.contains("oldPassword=" + md5("old-pw")));
    }

    @Test
    public void accountListSwitchesToACachedAccountAndLogoutDialogLogsOut() {
        startGame(GameServer.config());
        final List<String> told = new ArrayList<>();
        // The widget callback records logout and switch events in told. The third argument records
        // refusals, and the final checks show none occurred.
        MobileSdk.getInstance().doShowWidget(mGame, new MygWidgetCallback() {
            @Override
            public void onLogout(UserSession userSession) {
                told.add("logout " + userSession.getUser());
            }

            @Override
            public void onSwitchUser(UserSession userSession) {
                told.add("switch " + userSession.getAccessToken());
            }
        }, result -> told.add("refused " + result.getMessage()));
        GameServer.answerData("/authentication/salt", "\"s1\"");
        // Switching signs in again with the cached password. The login reply gives only a code,
        // which is exchanged for the new token tok-bob-2.
        GameServer.answerData("/authentication/login", "{\"code\":\"c-bob\"}");
        GameServer.answer("/oauth/access_token", GameServer.session("bob", "id-bob", "tok-bob-2"));
        UserActivity page = openPage();
        // Showing the widget adds exactly one overlay window to the game.
        assertEquals("widget shown", 1, overlays());

        clickProfile(page, R.id.button_switch_account);
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("alice", list.getItems()[0].toString());
        // Item 0 is the current account, so choosing it does nothing and the page stays open.
        list.clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no switch to oneself", page.isFinishing());
        clickProfile(page, R.id.button_switch_account);
        // Item 1 is "bob". Choosing it signs in, closes the page and passes the new token to
        // onSwitchUser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        GameServer.await(page::isFinishing);
        assertEquals("bob", UserCache.getCurrentUser().getUserSession().getUser());
        assertEquals("tok-bob-2", UserCache.getCurrentUser().getUserSession().getAccessToken());
        assertTrue(last("/authentication/login").contains("username=bob"));
        assertEquals("[switch tok-bob-2]", told.toString());

        page = openPage();
        clickProfile(page, R.id.button_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming logout closes the page and clears the current account but keeps both cached
        // ones. It calls onLogout with the session being left and removes the widget.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertNull(UserCache.getCurrentUser());
        assertEquals(2, UserCache.getListUserCache().size());
        assertEquals("[switch tok-bob-2, logout bob]", told.toString());
        assertEquals("widget hidden", 0, overlays());
    }

    @Test
    public void headerBalanceAndTransactionsTab() {
        startGame(GameServer.config());
        GameServer.answerData("/billing/GetBalance", "{\"TotalGameBalance\":4321}");
        GameServer.answerData("/billing/GetHistory", "[{\"TransId\":\"t1\",\"TransDate\":\"01/02/2020\","
                + "\"Money\":\"100\",\"Description\":\"Top up\"},{\"TransId\":\"t2\",\"TransDate\":\"03/02/2020\","
                + "\"Money\":\"-50\",\"Description\":\"Sword\"}]");
        UserActivity page = openPage();
        // getBitxu is static and holds the balance read from /billing/GetBalance, 4321 here.
        GameServer.await(() -> UserActivity.getBitxu() == 4321);
        assertTrue(last("/billing/GetBalance").contains("access_token=tok-alice "));

        // The transaction tab's root view is the ListView itself.
        final ListView list = (ListView) tab(page, TransactionFragment.class).getView();
        GameServer.await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Sword", text(row, android.R.id.text1));
        // Each row shows the description as its title and "Money - TransDate" as its second line.
        assertEquals("-50 - 03/02/2020", text(row, android.R.id.text2));
    }

    @Test
    public void expiredSessionIsRenewedAndEveryTabStillLoads() {
        startGame(GameServer.config());
        UserCache alice = UserCache.getCurrentUser();
        // Moves the expiry a minute into the past and stores the account again, so the page finds
        // an expired session.
        alice.getUserSession().setExpires(String.valueOf(System.currentTimeMillis() / 1000 - 60));
        UserCache.addUser(alice);
        GameServer.answerData("/authentication/salt", "\"s2\"");
        GameServer.answerData("/authentication/login", "{\"code\":\"c-alice\"}");
        GameServer.answer("/oauth/access_token", GameServer.session("alice", "id-alice", "renewed"));
        GameServer.answerData("/me", "{\"AccountName\":\"alice\"}");
        GameServer.answerData("/billing/GetBalance", "{\"TotalGameBalance\":777}");
        GameServer.answerData("/billing/GetHistory", "[{\"Description\":\"Top up\"}]");
        UserActivity page = openPage();
        final View profile = tab(page, ProfileFragment.class).getView();
        final ListView history = (ListView) tab(page, TransactionFragment.class).getView();
        // All three requests wait for the renewal and go out with the token "renewed".
        GameServer.await(() -> UserActivity.getBitxu() == 777 && text(profile, R.id.text_view_account).equals("alice")
                && history.getAdapter().getCount() == 1);
        for (String key : new String[]{"/me", "/billing/GetBalance", "/billing/GetHistory"}) {
            assertTrue(last(key), last(key).contains("access_token=renewed "));
        }
        assertEquals("renewed", UserCache.getCurrentUser().getUserSession().getAccessToken());

        // An update through GameCenter after the session expired again goes with the new token.
        alice = UserCache.getCurrentUser();
        // An expiry of "1" epoch second is long past, which forces a second renewal.
        alice.getUserSession().setExpires("1");
        UserCache.addUser(alice);
        GameServer.answer("/oauth/access_token", GameServer.session("alice", "id-alice", "again"));
        GameServer.answer("/user/update", OK);
        final List<UserProfileData> updated = new ArrayList<>();
        // Calls GameCenter outside the page. The update must renew the session itself, and
        // onFailure fails the test otherwise.
        GameCenter.getInstance().doUpdateProfile(UserProfileHelper.getCurrentProfile(),
                new IGameCenter.IDoUpdateProfileCallback() {
                    @Override
                    public void onSuccess(UserProfileData data) {
                        updated.add(data);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        throw new AssertionError(message);
                    }
                });
        GameServer.await(() -> !updated.isEmpty());
        assertTrue(last("/user/update"), last("/user/update").contains("access_token=again "));
    }

    @Test
    public void promoteTabListsTheServersGamesAndOpensTheirLink() {
        GameServer.answer("m=getpromoteapp", "{\"promote_app\":[{\"app_name\":\"Game One\",\"icon_url\":\"i1\","
                + "\"link\":\"market://details?id=one\"},{\"app_name\":\"Game Two\",\"icon_url\":\"i2\",\"link\":\"http://two.vn\"}]}");
        // Enabling btn_game makes the SDK fetch the promoted games. The reply was set before
        // startGame so that the first fetch gets it.
        startGame(GameServer.config().replace("\"btn_game\":{\"enable\":false}", "\"btn_game\":{\"enable\":true}"));
        GameServer.await(() -> MYGMobileSdk.getInstance().getListPromoteApps() != null);
        List<PromoteApp> cached = PromoteAppResult.getListPromoteAppFromPref();
        assertEquals("Game Two", cached.get(1).getAppName());
        assertEquals("http://two.vn", cached.get(1).getLink());

        UserActivity page = openPage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_view_nav_promote).getVisibility());
        page.findViewById(R.id.image_view_nav_promote).performClick();
        ListView list = (ListView) tab(page, PromoteAppsFragment.class).getView();
        assertEquals("Game One", list.getAdapter().getItem(0));
        // Clicking the second row opens its link as an ACTION_VIEW intent from the page.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://two.vn", open.getDataString());
    }

    @Test
    public void inboxAndCsTabsLoadTheirButtonUrlWithTheAccessTokenAndBackCancelsTheLoadingDialog() {
        startGame(GameServer.config());
        UserActivity page = openPage();
        WebView inbox = (WebView) tab(page, InboxFragment.class).getView().findViewById(R.id.web_view);
        assertTrue(shadowOf(inbox).getLastLoadedUrl(),
                shadowOf(inbox).getLastLoadedUrl().startsWith(GameServer.url() + "inbox?access_token=tok-alice&os=android&version="));
        shadowOf(inbox).getWebViewClient().onPageStarted(inbox, shadowOf(inbox).getLastLoadedUrl(), null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof SDKProgressDialog && loading.isShowing());
        // Back on the loading dialog cancels it instead of leaving it shown.
        loading.onBackPressed();
        assertFalse(loading.isShowing());
        page.findViewById(R.id.image_view_nav_notice).performClick();
        WebView cs = (WebView) tab(page, CSFragment.class).getView().findViewById(R.id.web_view);
        assertTrue(shadowOf(cs).getLastLoadedUrl(),
                shadowOf(cs).getLastLoadedUrl().startsWith(GameServer.url() + "cs?access_token=tok-alice&os=android&version="));
    }

    @Test
    public void csTabWithoutTheServerConfigStaysBlankThroughARotation() {
        startGame(GameServer.config());
        UserActivity page = openPage();
        // With the config cleared after the page opened, the CS tab has no URL to load, and the
        // configuration change below must not load one either.
        MYGMobileSdk.getInstance().setServerConfig(null);
        page.findViewById(R.id.image_view_nav_notice).performClick();
        tab(page, CSFragment.class);
        page.onConfigurationChanged(page.getResources().getConfiguration());
        WebView cs = (WebView) tab(page, CSFragment.class).getView().findViewById(R.id.web_view);
        assertNull(shadowOf(cs).getLastLoadedUrl());
    }

    /** The text of the SDK's toast (a dialog) when it is the latest dialog. */
    private static String toast() {
        // Returns null when the latest dialog is not the SDK's toast, so await conditions
        // comparing against it keep polling.
        return ShadowDialog.getLatestDialog() instanceof MYGToast
                ? text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView_Toast_Message) : null;
    }

    private static String last(String key) {
        List<String> list = GameServer.received(key);
        return list.get(list.size() - 1);
    }

    private static String md5(String s) {
        try {
            // Same lower-case, zero-padded 32-digit hex MD5 as LoginTest.md5, with checked
            // exceptions turned into an AssertionError.
            return String.format("%032x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
