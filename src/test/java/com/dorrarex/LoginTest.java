/*
 * Robolectric tests that drive the login, settings, splash and home screens against the `server`
 * inherited from `AppTest`. They check where each screen routes and what session state it leaves
 * behind. Tests share the `UserSessionManager`, `AppSettings` and `UserStore` singletons and the
 * server, so each one logs in with its own phone number to keep server records apart. Asynchronous
 * steps are awaited by polling a condition. The splash test is the exception: it also advances the
 * main looper clock, because the splash hop is delayed.
 */
package com.dorrarex;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrarex.act.AppVersionheckActivity;
import com.dorrarex.act.MainActivity;
import com.dorrarex.act.WeChatServiceActivity;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.loan.LoadRecordingActivity;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.act.user.LoginActivity;
import com.dorrarex.act.user.SettingCenterActivity;
import com.dorrarex.act.user.UserBasicInfoActivity;
import com.dorrarex.act.user.UserMessageCenterActivity;
import com.dorrarex.common.AppSettings;
import com.dorrarex.common.UserStore;
import com.dorrarex.manager.UserSessionManager;
import android.support.v4.app.FragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static com.dorrarex.StartTest.app;
import static com.dorrarex.StartTest.drain;
import static com.dorrarex.StartTest.next;
import static com.dorrarex.StartTest.notFirstLaunch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * Builds a `LoginActivity` that `setup()` has taken through create, start and resume, then
     * types both fields and sets the agreement box without pressing anything. Passing "" leaves a
     * field empty, which the refusal test relies on to trip each validation rule.
     */
    private static LoginActivity fill(String phone, String code, boolean agree) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_phone_number)).setText(phone);
        ((EditText) a.findViewById(R.id.ed_verify_code)).setText(code);
        ((CheckBox) a.findViewById(R.id.cb_register_agreement)).setChecked(agree);
        return a;
    }

    @Test
    public void loginStoresSessionSetsAliasAndRoutesByStatus() {
        String phone = "13900000001";
        LoginActivity a = fill(phone, "", true);
        a.findViewById(R.id.btn_fetch_verify_code).performClick();
        // A disabled fetch button is the visible sign that the send succeeded, so the code is read
        // from the server only after this wait.
        await(() -> !a.findViewById(R.id.btn_fetch_verify_code).isEnabled());
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_verify_code)).setText(server.smsCode(phone));
        // The code typed in on the unnumbered line above is the one the server issued for this
        // phone, so the login must be accepted.
        a.findViewById(R.id.btn_login).performClick();
        // A one-slot array lets the lambda store the intent it finds, since a lambda can only
        // assign through an effectively final reference. `await` keeps calling `next(a)` until an
        // activity start shows up.
        Intent[] route = new Intent[1];
        await(() -> (route[0] = next(a)) != null);

        // The same server-issued id must reach `AppSettings`, `UserStore` and the push alias, and
        // the server's token must be stored, so a mismatch in any one store fails here.
        String uid = server.userId(phone);
        assertTrue(UserSessionManager.getInstance(app()).isLoggedIn());
        assertEquals(uid, AppSettings.getInstance(app()).getUserGid());
        assertEquals(server.token(phone), AppSettings.getInstance(app()).getUserToken());
        assertEquals(uid, UserStore.getInstance(app()).getUserId());
        assertEquals(uid, JPushInterface.getAlias(app()));
        // `lastRequest` gives the parameters of the most recent "login" call, so the location and
        // contract URL checked below are what the screen actually sent.
        Map<String, String> sent = server.lastRequest("login");
        assertEquals("31.230416", sent.get("latitude"));
        assertEquals("121.473701", sent.get("longitude"));
        assertEquals(server.url() + "protocol/0", sent.get("registerContractURL"));
        // a new user has no real-name info yet
        assertEquals(UserBasicInfoActivity.class.getName(), route[0].getComponent().getClassName());
        // The login screen finishes itself once it has routed onward.
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedLogins() {
        String phone = "13900000002";
        // The map is captured before any click. The `assertSame` below then proves that none of
        // the four refused clicks reached the server.
        Map<String, String> lastLogin = server.lastRequest("login");
        LoginActivity a = fill("", "123456", true);
        a.findViewById(R.id.btn_login).performClick();
        // The rules are tried in the screen's order: empty phone, malformed phone, empty code,
        // unchecked agreement. Each field is corrected before the next click, so only one rule
        // fails at a time.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_phone_number)).setText("12345");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.phone_remin_info), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_phone_number)).setText(phone);
        ((EditText) a.findViewById(R.id.ed_verify_code)).setText("");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_verify_code)).setText("123456");
        ((CheckBox) a.findViewById(R.id.cb_register_agreement)).setChecked(false);
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("您还未同意注册及服务协议", ShadowToast.getTextOfLatestToast());
        assertSame(lastLogin, server.lastRequest("login"));

        a.findViewById(R.id.btn_fetch_verify_code).performClick();
        await(() -> server.smsCode(phone) != null);
        // Picks a six-digit code that is certain to differ from the issued one. For example, if
        // the server issued "000000" the test types "111111"; otherwise it types "000000".
        String wrong = server.smsCode(phone).equals("000000") ? "111111" : "000000";
        ((EditText) a.findViewById(R.id.ed_verify_code)).setText(wrong);
        ((CheckBox) a.findViewById(R.id.cb_register_agreement)).setChecked(true);
        a.findViewById(R.id.btn_login).performClick();
        // Awaited because the rejection only arrives once the server has answered.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSessionManager.getInstance(app()).isLoggedIn());
        // A refused code leaves the user logged out and on the login screen.
        assertFalse(a.isFinishing());
    }

    @Test
    public void loginScreenRecreatedOnRotationIsReleased() {
        // `recreate()` destroys the first instance and builds a new one, as a rotation does.
        org.robolectric.android.controller.ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // Only a weak reference is kept, so the test itself does not hold the old activity alive.
        java.lang.ref.WeakReference<LoginActivity> before = new java.lang.ref.WeakReference<>(c.get());
        c.recreate();
        await(() -> {
            // Garbage collection is requested on every poll. If anything still holds the first
            // instance, the reference never clears and the condition never becomes true.
            System.gc();
            return before.get() == null;
        });
    }

    @Test
    public void agreementOpensInWebView() {
        // Both fields are empty and the box is unchecked, which shows that opening the agreement
        // needs no valid input.
        LoginActivity a = fill("", "", false);
        a.findViewById(R.id.tv_register_agreement_content).performClick();
        Intent[] web = new Intent[1];
        await(() -> (web[0] = next(a)) != null);
        assertEquals(WebViewActivity.class.getName(), web[0].getComponent().getClassName());
        // This is the same protocol/0 URL that the login request sends as `registerContractURL`.
        assertEquals(server.url() + "protocol/0", web[0].getStringExtra("extra_url"));
        assertEquals("用户注册及服务协议", web[0].getStringExtra("extra_title"));
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() {
        login("13900000003");
        drain();
        SettingCenterActivity s = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        // The log-out row is looked up by a string resource id used as its view id.
        s.findViewById(R.string.out_login).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) d.findViewById(R.id.listview);
        // Position 1 of the dialog list must be the log-out choice before it is clicked with
        // position 1 and id 1.
        assertEquals("退出账户", choices.getAdapter().getItem(1));
        choices.performItemClick(choices.getChildAt(1), 1, 1);

        Intent login = next(s);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask checks that both flags are set while ignoring any other flags on the intent.
        assertEquals(flags, login.getFlags() & flags);
        assertFalse(UserSessionManager.getInstance(app()).isLoggedIn());
        assertFalse(AppSettings.getInstance(app()).isLogin());
        // Logging out must also stop push and clear the alias, not just the session stores.
        assertTrue(JPushInterface.isPushStopped(app()));
        assertNull(JPushInterface.getAlias(app()));

        // logged out: the settings screen offers no log-out row
        SettingCenterActivity s2 = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        // With nobody logged in, no view with that id exists on a freshly built settings screen.
        assertNull(s2.findViewById(R.string.out_login));
    }

    @Test
    public void settingsTitleStandsBelowTheStatusBarTint() {
        SettingCenterActivity s = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        // The status bar height is read from the framework's own dimen resource by name.
        int bar = s.getResources().getDimensionPixelSize(s.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        int[] at = new int[2];
        s.findViewById(R.id.nav_bar).getLocationInWindow(at);
        // Requiring a positive height stops the next check from passing as 0 == 0 when no bar is
        // reserved.
        assertTrue(bar > 0);
        // The nav bar's top in window coordinates must equal the bar height, so the title starts
        // right below the tinted status bar.
        assertEquals(bar, at[1]);
    }

    @Test
    public void versionRowChecksByHand() {
        SettingCenterActivity s = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        s.findViewById(R.string.form_version_update).performClick();
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The hand-triggered check sends flag "1" in its `clientUpgradeQuery` request.
        assertEquals("1", server.lastRequest("clientUpgradeQuery").get("flag"));

        // Once the server offers a version, the same row opens the update screen instead of
        // showing a toast.
        server.offerVersion("9.9.9", 1, "新版本", "更快", new byte[10]);
        try {
            s.findViewById(R.string.form_version_update).performClick();
            Intent[] upd = new Intent[1];
            await(() -> (upd[0] = next(s)) != null);
            assertEquals(AppVersionheckActivity.class.getName(), upd[0].getComponent().getClassName());
        } finally {
            // The offer is reset to all nulls in `finally`, so later tests see no update even if
            // this one fails.
            server.offerVersion(null, 0, null, null, null);
        }
    }

    @Test
    public void splashRoutesLoggedInUserByLoanStatus() {
        String phone = "13900000004";
        login(phone);
        drain();
        // The status is set after login, so the splash's status lookup routes to the apply screen
        // with `is_loan` false.
        server.setStatus(phone, 2, 101);
        notFirstLaunch();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash sends its upgrade query first; `settle` then lets that reply be processed
        // before the clock moves.
        await(() -> server.lastRequest("clientUpgradeQuery") != null);
        settle();
        // Advances the main looper by 1300 ms so the splash's delayed hop to the next screen can
        // fire.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1300, TimeUnit.MILLISECONDS);
        Intent[] home = new Intent[1];
        await(() -> (home[0] = next(splash)) != null);
        assertEquals(ApplyLoanActivity.class.getName(), home[0].getComponent().getClassName());
        // The default passed is true, so this fails both when the extra is missing and when it is
        // true.
        assertFalse(home[0].getBooleanExtra("is_loan", true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void meTabOpensItsScreens() {
        login("13900000005");
        drain();
        ApplyLoanActivity home = Robolectric.buildActivity(ApplyLoanActivity.class).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
        // The "me" tab is chosen by its tag. `settle` lets the tab's fragment attach its views
        // before they are looked up.
        tabs.setCurrentTabByTag("user_center");
        settle();
        home.findViewById(R.id.user_center_settings).performClick();
        // These three rows start their screens synchronously, so `next` is read right after each
        // click without waiting.
        assertEquals(SettingCenterActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.user_center_wechat).performClick();
        assertEquals(WeChatServiceActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.user_center_messages).performClick();
        assertEquals(UserMessageCenterActivity.class.getName(), next(home).getComponent().getClassName());
        // The records row depends on loaded data, so pending work is settled and drained first and
        // its start is then awaited.
        settle();
        drain();
        home.findViewById(R.id.user_center_records).performClick();
        Intent[] rec = new Intent[1];
        await(() -> (rec[0] = next(home)) != null);
        assertEquals(LoadRecordingActivity.class.getName(), rec[0].getComponent().getClassName());
        // The records screen must receive the loaded record as a serializable extra.
        assertNotNull(rec[0].getSerializableExtra("loand_record"));
    }
}
