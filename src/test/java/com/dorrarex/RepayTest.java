/*
 * Robolectric tests for the repayment tabs that ApplyLoanActivity shows when it is started with
 * is_loan false. repaying() sets up a user with a bound card, a paid-out loan and optional overdue
 * days, builds the activity, and returns the fragment tagged loan; its child fragments are the
 * current-instalment tab and the repay-all tab. A repayment runs in this order: tap repay, answer
 * the SMS signing dialog, confirm the card dialog, and then the trade request is sent.
 * confirmTrade notices that request when the last recorded request for TRADE changes identity.
 * Each test takes a fresh phone number from a counter so that users never collide.
 */
package com.dorrarex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.fragment.RepayCurrentFragment;
import com.dorrarex.fragment.RepayTotalFragment;
import com.dorrarex.fragment.RepaymentNavFragment;
import com.dorrarex.model.LoanStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepayTest extends AppTest {
    /**
     * Path of the trade request. Tests read the parameters last sent to it and compare them by
     * identity to detect a new request.
     */
    private static final String TRADE = "rest/jdpay/trade/current";
    /**
     * Static, so numbers stay distinct across every test in the class.
     */
    private static int next = 0;

    /** A new user with a bound card and a paid-out loan, now repaying; returns the repay tabs. */
    private RepaymentNavFragment repaying(String phone, int overdueDays) {
        login(phone);
        // The card number ends in 5678, which the confirm dialog must show.
        server.setBankCard(phone, LoanStatus.BankType.BANK_TYPE1.getName(), "6222020012345678", "13912345678");
        server.payout(phone, 3000);
        server.startRepayment(phone);
        if (overdueDays > 0) server.overdue(phone, overdueDays);
        // is_loan false makes ApplyLoanActivity show the repay tabs under the fragment tag loan.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyLoanActivity.class).putExtra("is_loan", false);
        ApplyLoanActivity a = Robolectric.buildActivity(ApplyLoanActivity.class, i).setup().get();
        settle();
        return (RepaymentNavFragment) a.getSupportFragmentManager().findFragmentByTag("loan");
    }

    private static <T extends Fragment> T tab(RepaymentNavFragment nav, Class<T> c) {
        // Searches the nav's child fragments by type. A missing tab raises an AssertionError
        // naming it, instead of a later null pointer.
        for (Fragment f : nav.getChildFragmentManager().getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
        }
        throw new AssertionError(c.getSimpleName() + " not shown");
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static String phone() {
        // Pre-increments the counter and zero-pads it to four digits, so the first call ends in
        // 0001 and every number has 11 characters.
        return "1365551" + String.format("%04d", ++next);
    }

    /** Taps repay, answers the JD-pay SMS dialog with the code sent (or a wrong one), returns the dialog that opens next. */
    private static Dialog repayWithCode(Fragment f, int button, String phone, boolean rightCode) {
        f.getView().findViewById(button).performClick();
        // Waits specifically for the dialog with the captcha field, because the latest dialog may
        // still be another one.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_captcha) != null);
        Dialog sms = ShadowDialog.getLatestDialog();
        // For a wrong answer the helper enters 000000, or 111111 when 000000 was the code sent, so
        // the wrong code never matches by chance.
        String code = server.signSmsCode(phone);
        ((EditText) sms.findViewById(R.id.et_captcha)).setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.dialog_positive_btn).performClick();
        settle();
        // Returns the dialog that is latest after settling: on success the card confirm dialog; on
        // refusal, one the test checks for the missing amount view.
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the card dialog and waits for the trade; returns the amount sent. */
    private static String confirmTrade(Dialog confirm) {
        // Snapshot taken before the click. The wait compares references, so any new trade request
        // ends it, even one with equal content.
        Map<String, String> before = server.lastRequest(TRADE);
        confirm.findViewById(R.id.dialog_positive_btn).performClick();
        await(() -> server.lastRequest(TRADE) != before);
        settle();
        // The amount is sent without its unit: the current tab's text adds the unit, while the
        // repay-all total matches it exactly.
        return server.lastRequest(TRADE).get("repayMoney");
    }

    @Test
    public void currentInstalmentShowsDaysAndRepaysThroughSmsSigningAndStaysUnpaid() {
        String phone = phone();
        RepayCurrentFragment f = tab(repaying(phone, 0), RepayCurrentFragment.class);
        // tv_day ends with the day unit only after the instalment data has loaded.
        await(() -> text(f, R.id.tv_day).endsWith("天"));
        assertEquals("距离还款日", text(f, R.id.tv_repayment_state));
        assertEquals("1/10", text(f, R.id.tv_instalment_momey));
        String amount = text(f, R.id.tv_repayment_mony);
        repayWithCode(f, R.id.btn_repayment, phone, true);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_repayment_money) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(amount, ((TextView) confirm.findViewById(R.id.dialog_repayment_money)).getText().toString());
        assertEquals("尾号5678", ((TextView) confirm.findViewById(R.id.dialog_repayment_bank_numb)).getText().toString());
        // The amount shown on screen, the amount in the confirm dialog and the amount sent must
        // all agree.
        assertEquals(amount, confirmTrade(confirm) + "元");
        // the stand-in leaves the trade pending (unpaid): the screen reloads into "repaying"
        Button repay = (Button) f.getView().findViewById(R.id.btn_repayment);
        await(() -> "还款中".equals(repay.getText().toString()));
        // The pending button must also be disabled, not only relabelled.
        assertFalse(repay.isEnabled());
    }

    @Test
    public void overdueInstalmentShowsOverdueDaysAndConfirmsTheAmountItCharges() {
        String phone = phone();
        // With 35 overdue days the tab switches to its overdue state and shows the warning text.
        RepayCurrentFragment f = tab(repaying(phone, 35), RepayCurrentFragment.class);
        await(() -> "逾期已达".equals(text(f, R.id.tv_repayment_state)) && text(f, R.id.tv_day).endsWith("天"));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.tv_repayment_warm_info).getVisibility());
        String amount = text(f, R.id.tv_repayment_mony);
        repayWithCode(f, R.id.btn_repayment, phone, true);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_repayment_money) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(amount, ((TextView) confirm.findViewById(R.id.dialog_repayment_money)).getText().toString());
        assertEquals(amount, confirmTrade(confirm) + "元");
    }

    @Test
    public void refusedSmsCodeStopsTheRepayment() {
        String phone = phone();
        RepayCurrentFragment f = tab(repaying(phone, 0), RepayCurrentFragment.class);
        await(() -> f.getView().findViewById(R.id.btn_repayment).isEnabled() && text(f, R.id.tv_day).endsWith("天"));
        // Kept so the test can prove by identity that the refused code sent no trade request.
        Map<String, String> before = server.lastRequest(TRADE);
        Dialog after = repayWithCode(f, R.id.btn_repayment, phone, false);
        await(() -> "协议验卡签约失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(after.findViewById(R.id.dialog_repayment_money));
        assertSame(before, server.lastRequest(TRADE));
    }

    @Test
    public void repayAllShowsTotalPeriodsAndRowsAndTradesTheTotal() {
        String phone = phone();
        RepayTotalFragment f = tab(repaying(phone, 0), RepayTotalFragment.class);
        await(() -> !text(f, R.id.tv_repayment_all_money).isEmpty());
        String total = text(f, R.id.tv_repayment_all_money);
        assertEquals("10", text(f, R.id.tv_repayment_all_periods));
        assertEquals(10, ((ListView) f.getView().findViewById(R.id.lv_repayment_all)).getAdapter().getCount());
        // The button text embeds the same total that is shown above it.
        assertEquals("立即还款(" + total + ")", text(f, R.id.btn_start_certification));
        repayWithCode(f, R.id.btn_start_certification, phone, true);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_repayment_money) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(total + "元", ((TextView) confirm.findViewById(R.id.dialog_repayment_money)).getText().toString());
        assertEquals(total, confirmTrade(confirm));
    }

    /** Whether the loading indicator is still up once its shortest showing time has passed. */
    private static boolean loadingShown() {
        // Matches the loading dialog by the suffix of its nested class name, because the class is
        // not imported here.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getClass().getName().endsWith("ProgressHelper$ProgressDialog")) return true;
        }
        return false;
    }

    @Test
    public void repayAllWhileAnInstalmentIsPendingSaysRepayingAndDropsTheLoading() {
        String phone = phone();
        RepaymentNavFragment nav = repaying(phone, 0);
        RepayCurrentFragment f = tab(nav, RepayCurrentFragment.class);
        RepayTotalFragment all = tab(nav, RepayTotalFragment.class);
        await(() -> text(f, R.id.tv_day).endsWith("天") && !text(all, R.id.tv_repayment_all_money).isEmpty());
        repayWithCode(f, R.id.btn_repayment, phone, true);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_repayment_money) != null);
        confirmTrade(ShadowDialog.getLatestDialog());
        // the repay-all tab still offers its button; the card manager's status query now answers "repaying"
        all.getView().findViewById(R.id.btn_start_certification).performClick();
        // text_dialog marks the message dialog; once it shows, the loading dialog must be gone.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog) != null);
        assertFalse(loadingShown());
    }

    @Test
    public void repayTabsComeBackAfterTheMeTab() {
        RepaymentNavFragment nav = repaying(phone(), 0);
        FragmentTabHost tabs = (FragmentTabHost) nav.getActivity().findViewById(android.R.id.tabhost);
        // Switching to user_center and back exercises the loan tab being rebuilt; the current tab
        // must then reload both its view and its data.
        tabs.setCurrentTabByTag("user_center");
        settle();
        tabs.setCurrentTabByTag("loan");
        settle();
        RepayCurrentFragment f = tab(nav, RepayCurrentFragment.class);
        // getView() is checked for null first, because the view may not exist yet when polling
        // begins.
        await(() -> f.getView() != null && text(f, R.id.tv_day).endsWith("天"));
    }
}
