/*
 * Shared setup for Robolectric tests. One LenderServer is started per JVM and its URL is exported
 * as the lender.url system property. After each test, reflection nulls out Api's user-info
 * provider, EventBus's default instance and the instance field of each listed singleton. await and
 * settle drive the main looper while HTTP replies arrive on other threads. login goes through the
 * real login screen using the SMS code the server recorded.
 */
package com.dorrarex;

import java.util.function.BooleanSupplier;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dorrarex.act.user.LoginActivity;
import com.dorrarex.common.AppSettings;

import lender.LenderServer;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** Base of the app's tests: the lender stand-in on a free loopback port, with Api pointed at it. */
public abstract class AppTest {
    /**
     * Static, so the null check in startServer reuses one server across every subclass and test
     * class.
     */
    protected static LenderServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = LenderServer.start(0);
        // Set again for every test class, even when the server is already running.
        System.setProperty("lender.url", server.url());
    }

    /** Each test starts on a new Application: the app's singletons and Api's user-info provider (set once by
     *  XXFQApplication.onCreate) must not keep the last one's state,
     *  nor may screens a test left open hear the next one's events. */
    @After
    public void resetSingletons() throws Exception {
        java.lang.reflect.Field provider = com.dorrarex.api.Api.class.getDeclaredField("userInfoProvider");
        provider.setAccessible(true);
        provider.set(null, null);
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        for (Class<?> c : new Class<?>[]{com.dorrarex.common.AppSettings.class, com.dorrarex.common.UserStore.class,
                com.dorrarex.manager.UserSessionManager.class, com.dorrarex.broadcastreceiver.JPushManager.class,
                com.dorrarex.manager.RepaymentCounter.class, com.dorrarex.util.PermissionManager.class, com.dorrarex.manager.NativeManager.class}) {
            // Each listed class must declare a static field named instance, or getDeclaredField
            // throws and the test fails.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on other threads). */
    protected static void await(BooleanSupplier done) {
        // A deadline ten seconds ahead; the loop polls every 20 ms until then.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            // Checked right after the looper runs, so work that a reply posted is seen in the same
            // round.
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets pending replies arrive, then runs what they posted. */
    protected static void settle() {
        // A fixed wait of about 15 × 20 ms = 300 ms, for replies that no condition can be written
        // for; the final idle runs whatever the last sleep let in.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs the phone in through the app's login screen; returns the user id the stand-in issued. */
    protected static String login(String phone) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_phone_number)).setText(phone);
        a.findViewById(R.id.btn_fetch_verify_code).performClick();
        // The code exists only after the server has received the fetch request.
        await(() -> server.smsCode(phone) != null);
        ((EditText) a.findViewById(R.id.ed_verify_code)).setText(server.smsCode(phone));
        ((CheckBox) a.findViewById(R.id.cb_register_agreement)).setChecked(true);
        a.findViewById(R.id.btn_login).performClick();
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // Login counts as done only when the settings show logged-in with the very id the server
        // issued for this phone.
        await(() -> settings.isLogin() && server.userId(phone) != null && server.userId(phone).equals(settings.getUserGid()));
        // Lets follow-up requests started by the login finish before the test goes on.
        settle();
        return server.userId(phone);
    }
}
