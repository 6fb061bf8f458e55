/*
 * Robolectric tests that drive the push, permission, location and web-view screens through their
 * entry points and check what each one posts, shows, starts or returns. Every check reads a
 * Robolectric shadow instead of a real system service. The push test registers an EventBus
 * subscriber before delivering a notification and unregisters it in finally, so a failed assertion
 * cannot leave it on the default bus for later tests. The location test sets a system property and
 * clears it afterwards, so its values cannot reach other tests in the same JVM.
 */
package com.dorrarex;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dorrarex.act.BaiDuLocationActivity;
import com.dorrarex.act.PermissionHelpActivity;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.broadcastreceiver.PushMessageEvent;
import com.dorrarex.util.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static com.dorrarex.StartTest.app;
import static com.dorrarex.StartTest.drain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    /**
     * Collects every PushMessageEvent posted on the bus, in arrival order, so a test can count how
     * many one delivery produced.
     */
    public static class Events {
        final List<PushMessageEvent> got = new ArrayList<PushMessageEvent>();

        /**
         * EventBus finds this handler by its annotation and its parameter type, so it must stay
         * public and keep taking PushMessageEvent.
         */
        @Subscribe
        public void onEvent(PushMessageEvent e) {
            got.add(e);
        }
    }

    @Test
    public void pushedNotificationPostsEventAndOpeningRoutesByStatus() {
        String phone = "13700000001";
        login(phone);
        drain();
        // Opening the notification below is expected to route on the status set here: the
        // assertions expect the apply-loan screen with is_loan false.
        server.setStatus(phone, 2, 101);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // The returned id is used twice: to look the posted Notification up in the shadow
            // manager and to open it.
            int id = JPushInterface.deliverNotification(app(), 10, "还款提醒", "本期账单已出", "{\"msg\":\"bill\"}");
            settle();
            // Exactly one event must arrive per delivered notification; a second registration or a
            // repeated post would make this 2.
            assertEquals(1, events.got.size());
            NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = shadowOf(nm).getNotification(id);
            // The notification must use the app's own layout and logo, and FLAG_ONGOING_EVENT must
            // be clear so that the user can dismiss it.
            assertEquals(R.layout.jpush_notitfication_layout, n.contentView.getLayoutId());
            assertEquals(R.drawable.xxfq_logo, n.getSmallIcon().getResId());
            assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);

            drain();
            assertTrue(JPushInterface.openNotification(app(), id));
            // Not pinned: a tap clears it.
            assertEquals(0, nm.getActiveNotifications().length);
            // A one-slot array lets the lambda store the started intent, because a lambda can
            // capture only effectively final locals. await polls until an activity start has been
            // recorded.
            Intent[] opened = new Intent[1];
            await(() -> (opened[0] = shadowOf(app()).getNextStartedActivity()) != null);
            assertEquals(ApplyLoanActivity.class.getName(), opened[0].getComponent().getClassName());
            // The default of true makes this check strict: it passes only when the extra is
            // present and actually false.
            assertEquals(false, opened[0].getBooleanExtra("is_loan", true));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void permissionTrampolineAsksForwardsAndFinishes() {
        // A bare Activity acts as the caller, so whatever it starts can be read back from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] granted = new boolean[1];
        PermissionManager.getInstance().requestPermissions(host, new String[]{Manifest.permission.CAMERA},
                new PermissionManager.PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        granted[0] = true;
                    }
                });
        // The request does not prompt from the host itself; it starts PermissionHelpActivity with
        // the permissions and a request code in the intent.
        Intent ask = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionHelpActivity.class.getName(), ask.getComponent().getClassName());
        PermissionHelpActivity p = Robolectric.buildActivity(PermissionHelpActivity.class, ask).setup().get();
        int code = ask.getIntExtra("requestCode", -1);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(p).getLastRequestedPermission().requestedPermissions);
        // The helper must ask the system with the same code it received, because the result below
        // is delivered under that code.
        assertEquals(code, shadowOf(p).getLastRequestedPermission().requestCode);
        // Simulates the user granting the camera permission. The callback must then fire, and the
        // helper must finish itself rather than stay on the back stack.
        p.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted[0]);
        assertTrue(p.isFinishing());
    }

    @Test
    public void locationScreenShowsWhatTheLocationServiceReports() {
        // Comma-separated latitude, longitude, a numeric field, city and address; the assertions
        // look for the latitude, the longitude and the city on screen.
        System.setProperty("baidu.location", "39.915,116.404,161,北京市,北京市东城区东长安街");
        try {
            BaiDuLocationActivity a = Robolectric.buildActivity(BaiDuLocationActivity.class).setup().get();
            TextView text = (TextView) a.findViewById(R.id.textView1);
            // fixes repeat every scanSpan (3 s); the screen shows the next one once it is attached
            await(() -> {
                // Advances the main looper one second per poll so that timed location callbacks
                // can run; await keeps polling until the text view is filled.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
                return text.getText().length() > 0;
            });
            String shown = text.getText().toString();
            // Passing the shown text as the message puts the whole screen text into any failure
            // report; the label is matched exactly as the screen spells it.
            assertTrue(shown, shown.contains("latitude : 39.915"));
            assertTrue(shown, shown.contains("lontitude : 116.404"));
            assertTrue(shown, shown.contains("city : 北京市"));
            assertTrue(shown, shown.contains("网络定位成功"));
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    @Test
    public void webViewShowsPageGoesBackAndClosesWithResult() {
        // extra_result_url names the address whose loading ends the screen; its query is returned
        // to the caller.
        Intent i = new Intent(app(), WebViewActivity.class).putExtra("extra_url", server.url() + "protocol/1")
                .putExtra("extra_title", "借款协议").putExtra("extra_result_url", "https://wx.lender.example/done");
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) w.findViewById(R.id.webview);
        assertEquals(server.url() + "protocol/1", shadowOf(web).getLastLoadedUrl());
        // Calls the chrome client directly; the progress bar must mirror the reported percentage.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, ((android.widget.ProgressBar) w.findViewById(R.id.progress_bar)).getProgress());

        // With history available, the back key must navigate back within the page and must not
        // close the activity.
        shadowOf(web).setCanGoBack(true);
        w.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(w.isFinishing());

        // Loading the result URL with a query finishes the screen with RESULT_OK and returns the
        // query as ContentValues: status=ok&code=7 gives status "ok" and code "7".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wx.lender.example/done?status=ok&code=7");
        assertTrue(w.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(w).getResultCode());
        ContentValues v = shadowOf(w).getResultIntent().getParcelableExtra("extra_result_url_response");
        assertEquals("ok", v.getAsString("status"));
        assertEquals("7", v.getAsString("code"));

        // The page must reach the WebView whole: it reads data not in base64 as URL-encoded, cut at a '#'.
        String html = "<p>hi 100% #1</p>";
        // extra_is_show false is expected to hide the nav bar, which the last assertion checks.
        Intent h = new Intent(app(), WebViewActivity.class).putExtra("extra_html", html).putExtra("extra_is_show", false);
        WebViewActivity hw = Robolectric.buildActivity(WebViewActivity.class, h).setup().get();
        org.robolectric.shadows.ShadowWebView.LoadData d = shadowOf((android.webkit.WebView) hw.findViewById(R.id.webview)).getLastLoadData();
        assertEquals("base64", d.encoding);
        // The decoded text is compared as UTF-8 with the source, so both the "100%" and the part
        // after "#1" must survive.
        assertEquals(html, new String(android.util.Base64.decode(d.data, android.util.Base64.DEFAULT), java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(android.view.View.GONE, hw.findViewById(R.id.nav_bar).getVisibility());
    }
}
