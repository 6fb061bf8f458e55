package com.dorrarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorrarex.widget.CoverStoryWidget;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;
import com.dorrarex.widget.form.window.DialogDateSelect;
import com.bigkoo.pickerview.OptionsPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsScratchTest extends AppTest {

    @Test
    public void cover() throws Exception {
        server.setCover(0, "http://example.invalid/x", 2, 1, new byte[]{1,2,3});
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(a);
        a.setContentView(root);
        CoverStoryWidget w = new CoverStoryWidget(a, Robolectric.buildAttributeSet().build());
        root.addView(w);
        w.syncCoverInfo();
        settle();
        TextView count = (TextView) w.findViewById(R.id.cover_countdown);
        System.out.println("count=" + count.getText());
        await(() -> "2".equals(count.getText().toString()));
        w.findViewById(R.id.cover_img).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("next=" + next);
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(w.getParent());
    }

    @Test
    public void nav() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationBar bar = new NavigationBar(a, null);
        a.setContentView(bar);
        final List<String> clicks = new ArrayList<>();
        bar.setNavgationListener((v, item, b) -> clicks.add(item.getId() == NavItems.back.getId() ? "back" : item.getId() == NavItems.has.getId() ? "has" : "no"));
        bar.addFromLeft(NavItems.back);
        bar.addFromRight(NavItems.no);
        bar.setTitle("T");
        bar.replaceItem(NavItems.no, NavItems.has);
        ViewGroup right = (ViewGroup) bar.findViewById(R.id.nav_bar_right);
        ViewGroup left = (ViewGroup) bar.findViewById(R.id.nav_bar_left);
        assertEquals(1, right.getChildCount());
        right.getChildAt(0).performClick();
        left.getChildAt(0).performClick();
        assertEquals(Arrays.asList("has", "back"), clicks);
    }

    @Test
    public void date() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        DialogDateSelect d = new DialogDateSelect(a);
        Calendar c = Calendar.getInstance();
        c.set(2001, 1, 28);
        d.setSelect(c.getTime());
        d.show();
        Date got = d.getDate();
        c.setTime(got);
        assertEquals(2001, c.get(Calendar.YEAR));
        assertEquals(1, c.get(Calendar.MONTH));
        assertEquals(28, c.get(Calendar.DAY_OF_MONTH));
        kankan.wheel.widget.WheelView day = (kankan.wheel.widget.WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.day);
        System.out.println("day children=" + day.getChildCount() + " center=" + ((TextView) day.getChildAt(2)).getText());
    }

    @Test
    public void picker() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] sel = new int[2];
        OptionsPickerView p = new OptionsPickerView.Builder(a, (o1, o2, o3, v) -> { sel[0] = o1; sel[1] = o2; })
            .setTitleText("城市选择").setDividerColor(0xff000000).setTextColorCenter(0xff000000).setContentTextSize(20).setOutSideCancelable(true).build();
        List<String> prov = Arrays.asList("A", "B");
        List<List<String>> city = Arrays.asList(Arrays.asList("a1"), Arrays.asList("b1", "b2", "b3"));
        p.setPicker(prov, city);
        p.show();
        Dialog dlg = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + dlg.isShowing());
    }
}
