/*
 * Robolectric tests walk the app's launch flow. MainActivity either sends a first launch to the
 * guide or acts as the splash, which checks for an update, may show a cover, and then routes to
 * ApplyLoanActivity. Each test builds an activity, waits with await and settle for requests the
 * server has recorded, advances the main looper, and reads the next started intent. It then builds
 * the next activity from that intent. Robolectric's started-activity queues give up an intent when
 * it is read, so each intent must be read once and kept.
 */
package com.dorrarex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.act.AppVersionheckActivity;
import com.dorrarex.act.LaunchGuideActiivty;
import com.dorrarex.act.MainActivity;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.common.AppPaths;
import com.dorrarex.common.AppSettings;
import com.dorrarex.widget.CoverStoryWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * Robolectric makes a new application for every test, so this is looked up on each call rather
     * than stored in a static field.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Without this, MainActivity treats the run as a first launch, finishes and opens the guide,
     * as the first test shows; with it, MainActivity stays and works as the splash.
     */
    static void notFirstLaunch() {
        AppSettings.getInstance(app()).setFirstLaunch(app(), false);
    }

    /** Forgets the activities started so far. */
    static void drain() {
        // Each call removes one intent from the application's queue of started activities, so
        // looping until null empties it.
        while (shadowOf(app()).getNextStartedActivity() != null) { }
    }

    /** The next activity the given one started, or null. */
    static Intent next(Activity a) {
        // The intent is removed when read, so a second call gives the one started after it.
        return shadowOf(a).getNextStartedActivity();
    }

    /** AppPaths is fixed once per JVM, while Robolectric gives every test its own external storage. */
    static void sameStorageAsAppPaths() throws Exception {
        // Points the test's external storage at the parent of AppPaths.rootDir, so files written
        // under AppPaths lie inside the storage that FileProvider maps.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppPaths.rootDir).getParentFile().toPath());
        // FileProvider keeps its path mapping per authority in this private static cache. Clearing
        // it makes the next content URI use the storage root just set, not one cached by an
        // earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void noUpdate() {
        // Clears the update offer and the chunked serving that the update tests set.
        server.offerVersion(null, 0, null, null, null);
        server.chunkedApk(false);
    }

    @Test
    public void firstLaunchShowsGuideAndSkipReturnsToSplash() {
        // No notFirstLaunch here, so MainActivity finishes at once and its only started intent is
        // the guide.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent guideIntent = next(main);
        assertEquals(LaunchGuideActiivty.class.getName(), guideIntent.getComponent().getClassName());

        LaunchGuideActiivty guide = Robolectric.buildActivity(LaunchGuideActiivty.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // On the first of the three pages, the skip button is present but hidden.
        assertEquals(View.INVISIBLE, pager.getChildAt(0).findViewById(R.id.skip).getVisibility());
        // Jumps to the last page without animation; idling the looper lets the pager finish the
        // switch before the buttons are checked.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View skip = null;
        // The pager holds several pages as children, and a child's index need not match its page
        // index, so the visible skip button is searched for.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View s = pager.getChildAt(i).findViewById(R.id.skip);
            if (s.getVisibility() == View.VISIBLE) skip = s;
        }
        assertNotNull(skip);
        skip.performClick();
        // The skip click must clear the first-launch flag; otherwise the MainActivity it returns
        // to would open the guide again.
        assertFalse(AppSettings.getInstance(guide).isFirstLaunch(guide));
        assertTrue(guide.isFinishing());
        Intent back = next(guide);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // Built from the returned intent, with the flag now cleared, MainActivity stays open and
        // shows the cover widget.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertFalse(splash.isFinishing());
        assertTrue(splash.findViewById(R.id.cover_story) instanceof CoverStoryWidget);
    }

    @Test
    public void splashRoutesLoggedOutUserToLoanHome() {
        notFirstLaunch();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The upgrade query is the first thing the splash sends. After it is answered, 1300 ms of
        // looper time is what these tests use as long enough for the splash to route on.
        await(() -> server.lastRequest("clientUpgradeQuery") != null);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(1300, TimeUnit.MILLISECONDS);
        Intent home = next(splash);
        assertEquals(ApplyLoanActivity.class.getName(), home.getComponent().getClassName());
        // The loan home is opened with the "is_loan" extra set to true.
        assertTrue(home.getBooleanExtra("is_loan", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerVersionOpensUpdateDialogThatDownloadsAndInstalls() throws Exception {
        // Byte i holds i cut to 8 bits, so the content is not all zeros; only the file's length is
        // checked later.
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        // Offers version 9.9.9 with mode 1, which leaves the update optional, unlike mode 2 in
        // forcedUpdateCannotBeDismissed.
        server.offerVersion("9.9.9", 1, "新版本", "修复问题", apk);
        notFirstLaunch();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda store the intent it read. Reading it with next()
        // removes it from the queue, so it has to be kept in the same call.
        Intent[] upd = new Intent[1];
        await(() -> (upd[0] = next(splash)) != null);
        assertEquals(AppVersionheckActivity.class.getName(), upd[0].getComponent().getClassName());

        AppVersionheckActivity dialog = Robolectric.buildActivity(AppVersionheckActivity.class, upd[0]).setup().get();
        // The dialog shows the offered version with a "v" in front.
        assertEquals("v9.9.9", ((TextView) dialog.findViewById(R.id.update_title_tip)).getText().toString());
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.check_upgrade_content)).getText().toString());
        // Must run before the click, so that the download and the content URI built for it use the
        // same storage root.
        sameStorageAsAppPaths();
        dialog.findViewById(R.id.updatebtn).performClick();
        File file = new File(AppPaths.updateDir, "xxfq.apk");
        Intent[] install = new Intent[1];
        await(() -> (install[0] = next(dialog)) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install intent carries a content URI from the app's FileProvider authority, not a
        // file path.
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("com.dorrarex.fileprovider", install[0].getData().getAuthority());
        // The whole 5000-byte body ends up in the file.
        assertEquals(apk.length, file.length());

        // closing the (optional) update resumes the splash, which routes on
        dialog.findViewById(R.id.igonebtn).performClick();
        assertTrue(dialog.isFinishing());
        // Once the optional dialog is closed, the splash routes on after the same 1300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(1300, TimeUnit.MILLISECONDS);
        assertEquals(ApplyLoanActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void updateServedWithoutContentLengthInstallsWhenDone() throws Exception {
        // With chunked serving the body is sent without a Content-Length, so the download cannot
        // know the total size ahead of time; the 3000 bytes must still arrive in full.
        server.offerVersion("9.9.9", 1, "新版本", "修复问题", new byte[3000]);
        server.chunkedApk(true);
        notFirstLaunch();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] upd = new Intent[1];
        await(() -> (upd[0] = next(splash)) != null);
        AppVersionheckActivity dialog = Robolectric.buildActivity(AppVersionheckActivity.class, upd[0]).setup().get();
        sameStorageAsAppPaths();
        dialog.findViewById(R.id.updatebtn).performClick();
        Intent[] install = new Intent[1];
        await(() -> (install[0] = next(dialog)) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(3000, new File(AppPaths.updateDir, "xxfq.apk").length());
        // The update button ends up enabled after the install intent has gone out.
        assertTrue(dialog.findViewById(R.id.updatebtn).isEnabled());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        // Mode 2 offers the update as forced.
        server.offerVersion("9.9.9", 2, "新版本", "必须升级", new byte[10]);
        notFirstLaunch();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] upd = new Intent[1];
        await(() -> (upd[0] = next(splash)) != null);
        AppVersionheckActivity dialog = Robolectric.buildActivity(AppVersionheckActivity.class, upd[0]).setup().get();
        dialog.findViewById(R.id.igonebtn).performClick();
        // For a forced update the ignore button does not close the dialog, and the splash starts
        // nothing further even after 1300 ms.
        assertFalse(dialog.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(1300, TimeUnit.MILLISECONDS);
        assertNull(next(splash));
    }

    @Test
    public void splashCoverCountsDownAndOpensItsLink() {
        // Encodes a 4 x 4 PNG, so the server serves a real image as the cover.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // The cover links to the server's protocol/5 page, and the 3 appears as the countdown text
        // checked below.
        server.setCover(0, server.url() + "protocol/5", 3, 0, png.toByteArray());
        notFirstLaunch();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cover = splash.findViewById(R.id.cover_story);
        await(() -> server.lastRequest("common/getCoverInfo") != null);
        settle();
        assertEquals("3", ((TextView) cover.findViewById(R.id.cover_countdown)).getText().toString());
        assertEquals(View.VISIBLE, cover.findViewById(R.id.cover_skip).getVisibility());
        // Tapping the cover image opens WebViewActivity, with the link passed in the "extra_url"
        // extra.
        cover.findViewById(R.id.cover_img).performClick();
        Intent web = next(splash);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "protocol/5", web.getStringExtra("extra_url"));
    }
}
