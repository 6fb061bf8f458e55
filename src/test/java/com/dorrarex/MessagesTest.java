/*
 * Robolectric tests of the message centre, the contract list, the service contact screen, the
 * evaluate prompt and the repay tab's FAQ link. Lists are read through the `ListView` inside each
 * `PullToRefreshListView`, counting only data rows. Adapter changes are tracked with a
 * `DataSetObserver`, since the list redraws only when the adapter announces a change. Timed waits
 * advance the main looper on every poll so `DataStateBox`'s held states can pass. Pull-up and
 * reload-without-cache are triggered by reaching private fields through reflection, so no gesture
 * is simulated.
 */
package com.dorrarex;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.act.WeChatServiceActivity;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.act.user.ForOurEvaluateActivity;
import com.dorrarex.act.user.UserMessageCenterActivity;
import com.dorrarex.act.user.ViewerContractActivity;
import com.dorrarex.fragment.RepaymentNavFragment;
import com.dorrarex.manager.dataload.LazyDataLoader;
import com.dorrarex.widget.NavItems;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {

    /** Message rows the list view shows. */
    private static int rows(PullToRefreshListView box) {
        ListView l = box.getRefreshableView();
        // When headers or footers are added, the adapter's count includes them. For example, 10
        // messages with one header and one footer give a count of 12, from which this returns 10.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Rows as of the last change the shown adapter announced (the list redraws only on these). */
    private static int[] watch(PullToRefreshListView box) {
        // An array lets the anonymous observer write the result. -1 means no change has been
        // announced yet.
        int[] notified = {-1};
        box.getRefreshableView().getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The count is taken at notification time, so it shows what the adapter held when
                // it told the list to redraw.
                notified[0] = rows(box);
            }
        });
        return notified;
    }

    private static String rowTitle(PullToRefreshListView box, int i) {
        ListView l = box.getRefreshableView();
        // The position is shifted past the headers, and a fresh row is built with a null
        // `convertView` instead of reading on-screen children that may not be laid out.
        View row = l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Also runs DataStateBox's delayed state change (a loading state is held for 800 ms). */
    private static void awaitTimed(java.util.function.BooleanSupplier done) {
        await(() -> {
            // Each poll moves the clock 200 ms, so an 800 ms hold is over after four polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return done.getAsBoolean();
        });
    }

    private static Intent started(android.app.Activity a) {
        // Each call consumes one started intent, so repeated calls walk through the starts in
        // order.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void messageCentreShowsSystemAndPersonalTabsPaged() throws Exception {
        String phone = "13711100001";
        login(phone);
        // Twelve system messages are added, two more than the first page shows, plus one personal
        // message for the other tab.
        for (int i = 0; i < 12; i++) {
            server.addMessage(phone, 0, "系统" + i, "内容" + i);
        }
        server.addMessage(phone, 1, "个人消息", "您好");
        UserMessageCenterActivity a = Robolectric.buildActivity(UserMessageCenterActivity.class).setup().get();
        PullToRefreshListView sys = a.findViewById(R.id.listview_pull_to_refresh_system);
        PullToRefreshListView personal = a.findViewById(R.id.listview_pull_to_refresh);
        awaitTimed(() -> rows(sys) == 10);
        // The first page is newest first: "系统11", added last, is row 0.
        assertEquals("系统11", rowTitle(sys, 0));
        assertEquals(View.GONE, a.findViewById(R.id.data_state_box).getVisibility());

        // A pull from the end asks for the next page and appends it to the list shown.
        int[] shown = watch(sys);
        // The private refresh listener is read so the pull-up can be fired directly on `sys`.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) f.get(sys)).onPullUpToRefresh(sys);
        // The second page adds the two remaining messages, giving 10 + 2 = 12, with the oldest,
        // "系统0", last at row 11.
        awaitTimed(() -> shown[0] == 12);
        assertEquals("系统0", rowTitle(sys, 11));
        assertEquals("1", server.lastRequest("messageQuery").get("pageIndex"));

        // Loading without the cache empties the list shown at once, then shows the first page again.
        Field loader = UserMessageCenterActivity.class.getDeclaredField("systemLoader");
        loader.setAccessible(true);
        ((LazyDataLoader<?, ?>) loader.get(a)).getLoader().loadData(false);
        // Checked with no wait, so the clear must happen synchronously before any reply comes
        // back.
        assertEquals(0, shown[0]);
        awaitTimed(() -> shown[0] == 10);

        a.findViewById(R.id.tab_message_personal).performClick();
        awaitTimed(() -> rows(personal) == 1);
        assertEquals("个人消息", rowTitle(personal, 0));
        // Switching tabs hides the system tab's state box.
        assertEquals(View.GONE, a.findViewById(R.id.data_state_box_system).getVisibility());
        assertTrue(a.findViewById(R.id.tab_message_personal).isSelected());
    }

    @Test
    public void messageCentreShowsErrorAndEmptyStatesAndRetries() {
        String phone = "13711100002";
        login(phone);
        String url = System.getProperty("lender.url");
        // Port 1 on loopback refuses connections. The activity is built and its first load runs
        // while this property is set, so the load fails. The `finally` block restores the real URL
        // even if the wait fails.
        System.setProperty("lender.url", "http://127.0.0.1:1/");
        UserMessageCenterActivity a;
        try {
            a = Robolectric.buildActivity(UserMessageCenterActivity.class).setup().get();
            View box = a.findViewById(R.id.data_state_box_system);
            awaitTimed(() -> "请求失败,点击重试".equals(((TextView) box.findViewById(R.id.data_state_text)).getText().toString()));
        } finally {
            System.setProperty("lender.url", url);
        }
        View box = a.findViewById(R.id.data_state_box_system);
        assertEquals(View.VISIBLE, box.findViewById(R.id.data_state_ui_block).getVisibility());

        // Tapping the error state reloads.
        server.addMessage(phone, 0, "重试后", "内容");
        // The retry runs with the real URL restored, and the message added just before makes one
        // row appear.
        box.findViewById(R.id.data_state_ui_block).performClick();
        PullToRefreshListView sys = a.findViewById(R.id.listview_pull_to_refresh_system);
        awaitTimed(() -> rows(sys) == 1);
        // The error block is hidden only after the reload's delayed state change has run.
        awaitTimed(() -> box.findViewById(R.id.data_state_ui_block).getVisibility() == View.GONE);

        // A tab with no messages says so.
        a.findViewById(R.id.tab_message_personal).performClick();
        View personalBox = a.findViewById(R.id.data_state_box);
        awaitTimed(() -> "没有数据,点击刷新".equals(((TextView) personalBox.findViewById(R.id.data_state_text)).getText().toString())
                && personalBox.findViewById(R.id.data_state_ui_block).getVisibility() == View.VISIBLE);
    }

    @Test
    public void contractRowsOpenTheirProtocols() {
        ViewerContractActivity a = Robolectric.buildActivity(ViewerContractActivity.class).setup().get();
        ViewGroup rows = a.findViewById(R.id.property);
        // The child rows in order map to protocol types 1, 3, 2 and to these titles.
        int[] types = {1, 3, 2};
        String[] titles = {"借款协议", "征信查询授权书", "代扣协议"};
        for (int i = 0; i < 3; i++) {
            rows.getChildAt(i).performClick();
            Intent[] next = new Intent[1];
            // Each start is awaited and consumed, so the next iteration sees only the start caused
            // by its own click.
            await(() -> (next[0] = started(a)) != null);
            assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(server.url() + "protocol/" + types[i], next[0].getStringExtra("extra_url"));
            assertEquals(titles[i], next[0].getStringExtra("extra_title"));
        }
    }

    @Test
    public void wechatServiceShowsContactsCopiesDialsAndSavesQr() {
        server.setServiceContact("dorrarex_kf", "4001234567");
        // External storage is reported as mounted so the QR save has a place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WeChatServiceActivity a = Robolectric.buildActivity(WeChatServiceActivity.class).setup().get();
        TextView id = a.findViewById(R.id.tv_wechat_id);
        // The contact details arrive from the server asynchronously.
        await(() -> "dorrarex_kf".equals(id.getText().toString()));
        assertEquals("4001234567", ((TextView) a.findViewById(R.id.tv_hotline)).getText().toString());

        a.findViewById(R.id.tv_capy_wechat_id).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy row puts the WeChat id on the clipboard as the first item of the primary clip.
        assertEquals("dorrarex_kf", cm.getPrimaryClip().getItemAt(0).getText().toString());

        a.findViewById(R.id.tv_hotline).performClick();
        Intent dial = started(a);
        // The hotline opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getData().toString());

        a.findViewById(R.id.qr_code).performLongClick();
        File qr = new File(Environment.getExternalStorageDirectory(), "qr_code.png");
        // `File.length()` returns 0 for a missing file, so this proves the long press wrote a
        // non-empty image to the storage root.
        assertTrue(qr.length() > 0);
    }

    @Test
    public void evaluatePromptOpensFeedbackPageOrCloses() {
        ForOurEvaluateActivity a = Robolectric.buildActivity(ForOurEvaluateActivity.class).setup().get();
        a.findViewById(R.id.btn_give_reward).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = started(a)) != null);
        assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
        // `startsWith` allows for anything appended after protocol/6.
        assertTrue(next[0].getStringExtra("extra_url").startsWith(server.url() + "protocol/6"));
        assertEquals("意见反馈", next[0].getStringExtra("extra_title"));
        // Opening feedback also closes the prompt.
        assertTrue(a.isFinishing());

        ForOurEvaluateActivity b = Robolectric.buildActivity(ForOurEvaluateActivity.class).setup().get();
        b.findViewById(R.id.btn_after_see).performClick();
        // The second button only closes the prompt and starts nothing.
        assertTrue(b.isFinishing());
    }

    @Test
    public void repayTabOpensFaqPage() {
        String phone = "13711100003";
        login(phone);
        // A bank card, a payout of 5000 and a started repayment put the user in the repaying
        // state, so the home screen built with `is_loan` false shows the repay tab.
        server.setBankCard(phone, "中国工商银行", "6222020000000001234", phone);
        server.payout(phone, 5000);
        server.startRepayment(phone);
        ApplyLoanActivity a = Robolectric.buildActivity(ApplyLoanActivity.class,
                new Intent().putExtra("is_loan", false)).setup().get();
        settle();
        RepaymentNavFragment nav = null;
        // Scans the attached fragments for the repay nav fragment. If more than one matches, the
        // last one wins.
        for (android.support.v4.app.Fragment fr : a.getSupportFragmentManager().getFragments()) {
            if (fr instanceof RepaymentNavFragment) {
                nav = (RepaymentNavFragment) fr;
            }
        }
        // The nav bar item tagged `NavItems.back` is the one that leads to the FAQ page.
        nav.getView().findViewById(R.id.nav_bar).findViewWithTag(NavItems.back).performClick();
        Intent[] next = new Intent[1];
        await(() -> {
            Intent i;
            // All starts are drained on each poll and only the `WebViewActivity` one is kept,
            // since other screens may have been started on the way.
            while ((i = started(a)) != null) {
                if (WebViewActivity.class.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        // The FAQ is protocol/5, with its own title.
        assertEquals(server.url() + "protocol/5", next[0].getStringExtra("extra_url"));
        assertEquals("常见问题", next[0].getStringExtra("extra_title"));
    }
}
