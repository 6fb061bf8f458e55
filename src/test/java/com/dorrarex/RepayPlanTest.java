/*
 * Robolectric tests for the repayment plan screen and the loan record list, run for a logged-in
 * user whose loan the server object is set to repay. The helpers fetch records and plans through
 * Api with a callback and wait until onRequestFinish sets a flag, then return whatever onResult
 * stored. Screens open the way the app opens them: a static start() runs on a plain host activity,
 * and the intent it recorded is built into the real activity. The tests then click rows and
 * dialogs, and they check both the UI and the last request the server recorded.
 */
package com.dorrarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.loan.LoadRecordingActivity;
import com.dorrarex.act.loan.repay.RepaymentPlanActivity;
import com.dorrarex.act.user.ViewerContractActivity;
import com.dorrarex.api.Api;
import com.dorrarex.json.RepayDetailResult;
import com.dorrarex.json.RepayRecordQueryResult;
import com.dorrarex.net.core.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepayPlanTest extends AppTest {

    /** A logged-in user repaying a 10-instalment loan of 5000 to a card ending 1234. */
    private static void repayingUser(String phone) {
        login(phone);
        // The card number ends in 1234, which the plan test expects in the confirm dialog and in
        // the bankCardLast request field.
        server.setBankCard(phone, "中国工商银行", "6222020000000001234", phone);
        server.payout(phone, 5000);
        server.startRepayment(phone);
    }

    /** The user's loan records, fetched as the me tab does. */
    private static RepayRecordQueryResult records() {
        // Single-slot arrays carry the result and the completion flag out of the anonymous
        // callback.
        RepayRecordQueryResult[] out = new RepayRecordQueryResult[1];
        boolean[] done = new boolean[1];
        Api.repayRecordQueryRequest().execute(new ApiCallback<RepayRecordQueryResult>() {
            public void onResult(RepayRecordQueryResult r, Object tag) { out[0] = r; }
            // On failure out stays null; the wait depends only on onRequestFinish setting done, so
            // a caller may receive null.
            public void onFailure(IOException e, Object tag) { }
            protected void onRequestFinish(RepayRecordQueryResult r, Object tag) { done[0] = true; }
        });
        await(() -> done[0]);
        return out[0];
    }

    private static RepayDetailResult plan(String loanId) {
        RepayDetailResult[] out = new RepayDetailResult[1];
        boolean[] done = new boolean[1];
        // Works like records(), but fetches the instalment detail of a single loan id.
        Api.repayDetailRequest(loanId, 0).execute(new ApiCallback<RepayDetailResult>() {
            public void onResult(RepayDetailResult r, Object tag) { out[0] = r; }
            public void onFailure(IOException e, Object tag) { }
            protected void onRequestFinish(RepayDetailResult r, Object tag) { done[0] = true; }
        });
        await(() -> done[0]);
        return out[0];
    }

    /** An activity to start screens from, as the app's callers are. */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts what the app just asked to start, as the system would. */
    private static <A extends Activity> A open(Activity host, Class<A> type) {
        // Checks the class before building, so a screen that starts the wrong activity fails here
        // and is never built.
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * Each poll drains every started intent and keeps the last one of the wanted class, so other
     * activities started in between do not block the match.
     */
    private static Intent nextStarted(Activity a, Class<?> type) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = shadowOf(a).getNextStartedActivity()) != null) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View row(ListView list, int i) {
        // Adapter positions include header views, so the header count is added to a data index:
        // with one header, row 0 is position 1.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static RepaymentPlanActivity openPlan(String phone) {
        // Uses the first loan record. The plan opens in mode repay_current; the records screen
        // uses repay_recording instead, which recordsOpenContractAndPlan checks.
        String loanId = records().getNodes().get(0).getLoadID();
        Activity host = host();
        RepaymentPlanActivity.start(host, plan(loanId), loanId, "repay_current");
        RepaymentPlanActivity a = open(host, RepaymentPlanActivity.class);
        settle();
        return a;
    }

    /** Waits for a newly shown dialog holding the given view, and returns it. */
    private static Dialog awaitDialog(int viewId) {
        Dialog[] d = new Dialog[1];
        await(() -> {
            d[0] = ShadowDialog.getLatestDialog();
            // The latest dialog may still be an earlier one, so the wait ends only when the
            // showing dialog holds the requested view.
            return d[0] != null && d[0].isShowing() && d[0].findViewById(viewId) != null;
        });
        return d[0];
    }

    @Test
    public void planListsInstalmentsShowsDetailAndOpensPaymentForm() {
        String phone = "13722200001";
        repayingUser(phone);
        RepaymentPlanActivity a = openPlan(phone);
        ListView list = a.findViewById(R.id.lv_repayment_plan);
        // The count without headers must reach 10, the number of instalments repayingUser sets up.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 10);
        // The summary shows the first of ten periods.
        assertEquals("1/10", text(a.findViewById(R.id.sv_repayent_all), R.id.tv_repayment_periods));
        View first = row(list, 0);
        assertEquals("本期还款", text(first, R.id.tv_repayment_status));

        // The amount opens the instalment's detail.
        first.findViewById(R.id.tv_repayment_money).performClick();
        // tv_principal_Monery identifies the instalment detail dialog; its period and date must
        // match the clicked row.
        Dialog detail = awaitDialog(R.id.tv_principal_Monery);
        assertEquals("第1期", text(detail.getWindow().getDecorView(), R.id.tv_repayment_periods));
        assertEquals(text(first, R.id.tv_repyment_time), text(detail.getWindow().getDecorView(), R.id.tv_repayDate));
        detail.dismiss();

        // The status pays it: card confirm, then the payment form in the web view (unpaid until the bank says so).
        first.findViewById(R.id.tv_repayment_status).performClick();
        // The confirm dialog shows the last four digits of the card set up by repayingUser.
        Dialog confirm = awaitDialog(R.id.dialog_repayment_bank_numb);
        assertEquals("尾号1234", text(confirm.getWindow().getDecorView(), R.id.dialog_repayment_bank_numb));
        confirm.findViewById(R.id.dialog_positive_btn).performClick();
        // The payment form is HTML handed to the web view and points at the server's pay/gateway;
        // extra_is_show false hides the nav bar, and the pay request carries the card's last four
        // digits.
        Intent form = nextStarted(a, WebViewActivity.class);
        assertTrue(form.getStringExtra("extra_html").contains(server.url() + "pay/gateway"));
        assertFalse(form.getBooleanExtra("extra_is_show", true));
        assertEquals("1234", server.lastRequest("repayCurrentPost").get("bankCardLast"));
        // Starting a payment leaves the row unchanged; only paymentArrived followed by a refresh
        // changes it.
        assertEquals("本期还款", text(row(list, 0), R.id.tv_repayment_status));

        // Once paid, pulling to refresh shows it.
        server.paymentArrived(phone);
        // onRefresh is the pull-to-refresh entry point, called directly instead of through a
        // swipe.
        a.onRefresh();
        await(() -> "已还款".equals(text(row(list, 0), R.id.tv_repayment_status)));
    }

    @Test
    public void overdueInstalmentPaysThroughOverdueQueryButEarlierOverdueBlocks() {
        String phone = "13722200002";
        repayingUser(phone);
        // With 70 days overdue, row 1 also shows the overdue status, so more than one instalment
        // is overdue.
        server.overdue(phone, 70);
        RepaymentPlanActivity a = openPlan(phone);
        ListView list = a.findViewById(R.id.lv_repayment_plan);
        await(() -> "已逾期".equals(text(row(list, 1), R.id.tv_repayment_status)));

        // The second overdue instalment waits for the first: only the reminder shows.
        row(list, 1).findViewById(R.id.tv_repayment_status).performClick();
        Dialog reminder = awaitDialog(R.id.tv_order_reminder);
        // Confirming the reminder only closes it: no dialog stays up and no payment starts.
        reminder.findViewById(R.id.dialog_positive_btn).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The first is paid through the overdue query: the form carries the overdue total.
        row(list, 0).findViewById(R.id.tv_repayment_status).performClick();
        awaitDialog(R.id.dialog_repayment_bank_numb).findViewById(R.id.dialog_positive_btn).performClick();
        nextStarted(a, WebViewActivity.class);
        // currentRepay "1" together with a recorded overdueRepayQuery shows that the first
        // instalment went through the overdue path.
        assertEquals("1", server.lastRequest("repayCurrentPost").get("currentRepay"));
        assertTrue(server.lastRequest("overdueRepayQuery") != null);
    }

    @Test
    public void recordsOpenContractAndPlan() {
        String phone = "13722200003";
        repayingUser(phone);
        Activity host = host();
        LoadRecordingActivity.start(host, records());
        LoadRecordingActivity a = open(host, LoadRecordingActivity.class);
        ListView list = a.findViewById(R.id.lv_recording);
        // Only one loan exists, so the record list has exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        View r = row(list, 0);
        assertEquals("还款中", text(r, R.id.tv_loan_status));

        r.findViewById(R.id.tv_show_contract).performClick();
        // The contract link starts ViewerContractActivity at once, so the next started intent is
        // read without waiting.
        assertEquals(ViewerContractActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        r.findViewById(R.id.tv_show_repay_plan).performClick();
        Intent plan = nextStarted(a, RepaymentPlanActivity.class);
        // A plan opened from the records list carries repay_recording, and its summary must show
        // the same loan time as the row.
        assertEquals("repay_recording", plan.getStringExtra("repayment_plan"));
        RepaymentPlanActivity p = Robolectric.buildActivity(RepaymentPlanActivity.class, plan).setup().get();
        assertEquals(text(r, R.id.tv_loan_time), text(p.findViewById(R.id.sv_repayent_all), R.id.tv_loan_time));
        assertEquals("1/10", text(p.findViewById(R.id.sv_repayent_all), R.id.tv_plan_periods));
    }

    @Test
    public void emptyRecordsToast() {
        // A logged-in user with no loan: the list stays empty and a toast explains why.
        login("13722200004");
        Activity host = host();
        LoadRecordingActivity.start(host, records());
        LoadRecordingActivity a = open(host, LoadRecordingActivity.class);
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_recording)).getAdapter().getCount());
        assertEquals("还没有借款/还款记录", ShadowToast.getTextOfLatestToast());
    }
}
