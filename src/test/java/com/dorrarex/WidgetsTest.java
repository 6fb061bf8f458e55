/*
 * Robolectric tests of the app's own widgets and of PermissionManager. Each test builds a bare
 * Activity, creates the widget in code and attaches it. It then advances the main looper to drive
 * timers and animations, and checks the text, state or drawn pixels. The permission test sends
 * requests through PermissionManager. The helper answer completes each request on the
 * PermissionHelpActivity it starts, and recorder writes every callback into a list, so the order
 * of callbacks can be compared as a string.
 */
package com.dorrarex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.dorrarex.act.PermissionHelpActivity;
import com.dorrarex.util.PermissionManager;
import com.dorrarex.widget.ColorBlockStartTitle;
import com.dorrarex.widget.CountDownTimerView;
import com.dorrarex.widget.CustomProgressBar;
import com.dorrarex.widget.PeriodSeekBar;
import com.dorrarex.widget.VerifyCodeButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends AppTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /** The rejected page's countdown: days shown while a day or more is left, then it ticks down and stops at zero. */
    @Test
    public void countDownTimerViewCountsDownTheDays() {
        // setContentView attaches the view to the window, so the work it posts on the main looper
        // runs when the looper is idled.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownTimerView view = new CountDownTimerView(a);
        a.setContentView(view);
        view.addTime(1);
        view.start();
        // addTime(1) counts as one day, so the day part is shown; one second later less than a day
        // is left and the day part is dropped.
        assertEquals("1天00时00分00秒", view.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("23时59分59秒", view.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.DAYS);
        assertEquals("00时00分00秒", view.getText().toString());
        // After running a day past the end, an idle looper means no further tick is scheduled: the
        // countdown stops at zero instead of going negative.
        assertTrue(shadowOf(a.getMainLooper()).isIdle());
    }

    /** After the code is sent the button is blocked for 60 s, counting down, then offers its own text again. */
    @Test
    public void verifyCodeButtonBlocksResendingFor60Seconds() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyCodeButton button = new VerifyCodeButton(a);
        button.setText("获取验证码");
        a.setContentView(button);
        button.setSendedStatus();
        // Idling once runs the first update, which disables the button and shows the full 60.
        ShadowLooper.idleMainLooper();
        assertFalse(button.isEnabled());
        assertEquals("重新获取60秒", button.getText().toString());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("重新获取30秒", button.getText().toString());
        // 30 + 31 = 61 s, one more than the block, so the button is enabled again and shows the
        // text it had before setSendedStatus.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    /** Lays the view out at w x h px and draws it into a bitmap, as the window would. */
    private static Bitmap draw(View v, int w, int h) {
        // EXACTLY specs give the view exactly w x h, whatever size it would choose for itself.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** A colour-block title made in code draws its block, in the text colour, left of the text. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colorBlockTitleMadeInCodeDrawsItsBlock() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ColorBlockStartTitle title = new ColorBlockStartTitle(a);
        title.setText("还款计划");
        // Pixel (1, 20) sits at the left edge, halfway down the 40 px height, where the block is
        // drawn.
        assertEquals(title.getCurrentTextColor(), draw(title, 200, 40).getPixel(1, 20));
    }

    /** Dragging the indicator to the right end selects the last period, also when the slots are not whole pixels. */
    @Test
    public void periodSeekBarDraggedToTheEndSelectsTheLastPeriod() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PeriodSeekBar bar = new PeriodSeekBar(a);
        // The periods are given out of order; the last slot still holds 12, so the slots follow
        // the list order and are not sorted by value.
        bar.setPeriod(Arrays.<PeriodSeekBar.Period>asList(new PeriodSeekBar.SimplePeriod(6), new PeriodSeekBar.SimplePeriod(3),
                new PeriodSeekBar.SimplePeriod(12)));
        // Drawing lays the bar out at 1000 x 300, which the touch positions below rely on.
        draw(bar, 1000, 300);
        // the indicator (radius 50) sits on the titles, above the 50 px ticks and 50 px margin; slot 0 is centred at 166
        float y = 180;
        // With three slots in 1000 px, each slot is 333.3 px wide, so the centres fall near 166.7,
        // 500 and 833.3; the drag ends at x 999, inside the last slot (666.7 to 1000).
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 166}, {MotionEvent.ACTION_MOVE, 999}, {MotionEvent.ACTION_UP, 999}}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], y, 0));
        }
        assertEquals(12, bar.getSelected().getPeriod());
    }

    /** The progress ring animates to the value set and ends on it (here 3000 of 5000 yuan repaid). */
    @Test
    public void customProgressBarEndsOnTheProgressSet() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CustomProgressBar bar = new CustomProgressBar(a);
        a.setContentView(bar);
        // Progress 3000 out of a maximum of 5000; 2 s of looper time lets the animation run out
        // before the final value is read.
        bar.setMax(5000);
        bar.setProgress(3000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(3000, bar.getProgress());
    }

    /**
     * Each callback adds one string, in the order it is called: onGranted with permissions records
     * how many there were, while onDenied and onPermanentlyDenied record only the first
     * permission.
     */
    private static PermissionManager.PermissionCallback recorder(final List<String> calls) {
        return new PermissionManager.PermissionCallback() {
            @Override public void onGranted() { calls.add("granted"); }
            @Override public void onGranted(String... p) { calls.add("granted " + p.length); }
            @Override public void onAllGranted() { calls.add("all"); }
            @Override public void onDenied(String... p) { calls.add("denied " + p[0]); }
            @Override public void onPermanentlyDenied(String... p) { calls.add("never " + p[0]); }
            @Override public void onRequestFailed(String... p) { calls.add("failed"); }
        };
    }

    /** Answers the request the manager sent through the trampoline activity. */
    private static void answer(Activity a, String[] permissions, int[] results) {
        // Takes the trampoline intent, builds PermissionHelpActivity from it so it makes the
        // request, and checks that CAMERA is asked first. It then feeds in the given results; if
        // the intent has no "requestCode" extra, 42 is used. The helper activity must finish after
        // passing on the answer.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PermissionHelpActivity.class.getName(), intent.getComponent().getClassName());
        PermissionHelpActivity help = Robolectric.buildActivity(PermissionHelpActivity.class, intent).setup().get();
        assertEquals(CAMERA, shadowOf(help).getLastRequestedPermission().requestedPermissions[0]);
        help.onRequestPermissionsResult(intent.getIntExtra("requestCode", 42), permissions, results);
        assertTrue(help.isFinishing());
    }

    @Test
    public void permissionManagerSortsTheAnswer() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        String[] both = {CAMERA, STORAGE};
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;

        // already held: granted at once, nothing asked
        shadowOf(a.getApplication()).grantPermissions(STORAGE);
        // STORAGE is already granted, so no helper activity starts and the callbacks come straight
        // away: the granted count, then plain granted, then all.
        PermissionManager.getInstance().requestPermissions(a, new String[]{STORAGE}, recorder(calls));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("[granted 1, granted, all]", calls.toString());

        // asked only for what is missing; one granted, one refused with "ask again" left on
        calls.clear();
        PermissionManager.getInstance().requestPermissions(a, both, recorder(calls));
        // Because the rationale for STORAGE can still be shown, its refusal is reported as a plain
        // denial, not as a permanent one; with one permission refused, "all" is never called.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answer(a, both, new int[]{granted, denied});
        assertEquals("[granted 1, denied " + STORAGE + "]", calls.toString());

        // refused for good, and a request that came back empty
        calls.clear();
        // Takes back the STORAGE grant from the first step. No rationale is set for CAMERA, so
        // refusing CAMERA counts as permanent and records "never".
        shadowOf(a.getApplication()).denyPermissions(STORAGE);
        PermissionManager.getInstance().requestPermissions(a, new String[]{CAMERA}, recorder(calls));
        answer(a, new String[]{CAMERA}, new int[]{denied});
        PermissionManager.getInstance().requestPermissions(a, new String[]{CAMERA}, recorder(calls));
        // Empty permission and result arrays make the manager report a failed request. The list is
        // not cleared in between, so both outcomes appear together.
        answer(a, new String[0], new int[0]);
        assertEquals("[never " + CAMERA + ", failed]", calls.toString());
    }
}
