/*
 * Walks the app's start-up screens in a test JVM, with every permission the manifest requests
 * granted in advance. Each pass settles the current screen, prints it, lets five seconds of
 * main-looper time pass so timed navigations fire, and, if asked, skips the guide. It then builds
 * the next activity from the intent the current one started. The walk ends when nothing is started
 * or after six screens, and the last screen is drawn with native graphics.
 */
package com.dorrarex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrarex.act.LaunchGuideActiivty;
import com.dorrarex.act.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does (Application, then the launcher activity) against the lender stand-in,
 *  follows the screens it opens, prints each one's texts and saves the last one to target/screen.png.
 *  Run: mvn -q test -Dtest=Start   (-Dskip.guide=true taps "skip" on the guide's last page). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        // Granting up front lets screens that check permissions at start-up continue instead of
        // stopping at a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.dorrarex", PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Six caps the walk, so screens that keep starting one another cannot loop forever.
        for (int i = 0; i < 6; i++) {
            settle();
            System.out.println("Screen: " + a.getClass().getSimpleName());
            print(a.getWindow().getDecorView());
            // Five seconds of main-looper time lets delayed work, such as a timed move to the next
            // screen, run before the next intent is read.
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            settle();
            if (a instanceof LaunchGuideActiivty && Boolean.getBoolean("skip.guide")) {
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager);
                // Jumps to the last page, then clicks every skip view that is actually shown,
                // since the pager may keep several pages as children.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                settle();
                for (int p = 0; p < pager.getChildCount(); p++) {
                    View skip = pager.getChildAt(p).findViewById(R.id.skip);
                    if (skip != null && skip.isShown()) skip.performClick();
                }
                settle();
            }
            Intent next = shadowOf(a).getNextStartedActivity();
            // An intent without a component cannot be built into an activity here, so the walk
            // stops.
            if (next == null || next.getComponent() == null) break;
            // Builds the named class from the intent itself, so its extras reach the next screen.
            a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View root = a.getWindow().getDecorView();
        // At least 1 in each dimension, because createBitmap throws for zero width or height,
        // which a view that was never laid out reports.
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v) {
        // A view that is not visible is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
