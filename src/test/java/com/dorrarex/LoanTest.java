/*
 * Robolectric tests of the loan flow around ApplyLoanActivity: the home page's tabs, the step page
 * it shows for each server status, and the screens those pages start. A typical test logs in a new
 * phone number, sets that user's status on the server, and opens the home page with open. It then
 * waits with pageIs for the step fragment the status selects. push posts the event that makes an
 * open home page query again. Every activity built through open is kept in a static list and taken
 * down after each test by closeScreens, so no screen outlives its test. Started intents are
 * checked by class name and extras, then opened by hand when the flow continues.
 */
package com.dorrarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.act.loan.SignedAndLoanActivity;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.act.loan.apply.CheckFailureActivity;
import com.dorrarex.act.loan.apply.CheckSucceedActivity;
import com.dorrarex.act.loan.apply.LoanActivity;
import com.dorrarex.act.loan.apply.MoreCertificationActivity;
import com.dorrarex.act.loan.apply.PhoneCertificationPromptActivity;
import com.dorrarex.act.loan.apply.SubmitCheckActivity;
import com.dorrarex.act.loan.apply.SubmitIdentityCheckActivity;
import com.dorrarex.act.loan.repay.RepaymentAllActivity;
import com.dorrarex.act.loan.repay.UserToRepayActivity;
import com.dorrarex.act.user.LoginActivity;
import com.dorrarex.act.user.UserBasicInfoActivity;
import com.dorrarex.act.user.UserMessageCenterActivity;
import com.dorrarex.api.Api;
import com.dorrarex.broadcastreceiver.PushMessageEvent;
import com.dorrarex.fragment.AuthenticationFragment;
import com.dorrarex.fragment.BindBankFragment;
import com.dorrarex.fragment.CheckFailureFragment;
import com.dorrarex.fragment.LoanReviseFragment;
import com.dorrarex.fragment.LoanStartFragment;
import com.dorrarex.fragment.LoanSuccessFragment;
import com.dorrarex.fragment.PersonInfoFragment;
import com.dorrarex.fragment.PhoneCertificationFragment;
import com.dorrarex.fragment.RepaymentNavFragment;
import com.dorrarex.fragment.ReviewProgressFragment;
import com.dorrarex.fragment.SignedLoanProgressFragment;
import com.dorrarex.fragment.SubmitReviewProgressFragment;
import com.dorrarex.fragment.UserCenterFragment;
import com.dorrarex.json.ApiResponse;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.manager.UserSessionManager;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.widget.NavItems;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoanTest extends AppTest {
    /**
     * Starts at 100 and is incremented before use, so the first login number ends in 0101. The
     * prefix differs from IdentityTest's, so the two classes never share a user.
     */
    private static final AtomicInteger next = new AtomicInteger(100);
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Logs a new user in through the login screen. */
    static String loginNew() {
        String phone = "1395500" + String.format("%04d", next.incrementAndGet());
        login(phone);
        return phone;
    }

    /** The loan id loanStatusQuery reports for the logged-in user. */
    static String loanId() {
        // A one-element array lets the anonymous callback store the response. await polls until it
        // is set. A transport failure throws from Callback.onFailure instead of leaving the wait
        // to run on.
        final ApiResponse[] r = new ApiResponse[1];
        Api.loanStatusQueryRequest().execute(new Callback<ApiResponse>() {
            @Override
            public void onResult(ApiResponse result, Object tag) {
                r[0] = result;
            }
        });
        await(() -> r[0] != null);
        return r[0].getLoanId();
    }

    /**
     * Base for the test's own callbacks. onRequestFinish does nothing, a transport failure becomes
     * an AssertionError with the IOException as cause, and subclasses supply only onResult.
     */
    abstract static class Callback<T extends BaseResponse> extends ApiCallback<T> {
        @Override
        protected void onRequestFinish(T result, Object tag) {
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeScreens() {
        closeAll();
    }

    /**
     * Pauses, stops and destroys every controller opened since the last clear, in opening order,
     * then empties the list so the next test starts with none.
     */
    static void closeAll() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // A null intent becomes an explicit intent for the class. The controller is added before
        // setup, so it is in the list even when setup throws.
        ActivityController<T> controller = Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i);
        opened.add(controller);
        T a = controller.setup().get();
        settle();
        return a;
    }

    /**
     * Checks that the recorded intent targets the expected class, then builds the screen from that
     * intent unchanged so its extras reach the new activity.
     */
    static <T extends Activity> T open(Class<T> c, Intent started, Class<?> expected) {
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return open(c, started);
    }

    static ApplyLoanActivity home() {
        return open(ApplyLoanActivity.class, null);
    }

    /**
     * May return null before the child page is attached. pageIs relies on isInstance(null) being
     * false and keeps waiting.
     */
    static Fragment page(ApplyLoanActivity a) {
        LoanReviseFragment f = (LoanReviseFragment) a.getSupportFragmentManager().findFragmentByTag("loan");
        return f.getChildFragmentManager().findFragmentById(R.id.framelayout);
    }

    /**
     * Reads the page again after settle rather than reusing the value that satisfied the wait.
     */
    static <F extends Fragment> F pageIs(ApplyLoanActivity a, Class<F> c) {
        await(() -> c.isInstance(page(a)));
        settle();
        return c.cast(page(a));
    }

    /** The stand-in's status moved on: the home page hears it as a push. */
    static void push() {
        // EventBus delivers a plain post only to subscribers registered at that moment, so only
        // screens still alive react.
        EventBus.getDefault().post(new PushMessageEvent());
        settle();
    }

    static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.nav_bar_title);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        // performClick returns true only when the view has a click listener, so a view without one
        // fails here.
        assertTrue(root.findViewById(id).performClick());
        settle();
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static Intent started(Activity a) {
        // Peeks without consuming, then consumes once, so each call returns the next started
        // intent exactly once.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeHasLoanAndMeTabsAndFirstBackOnlyToasts() {
        // Logged out, the loan tab shows LoanStartFragment.
        UserSessionManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        ApplyLoanActivity a = home();
        FragmentTabHost tabs = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
        assertEquals("loan", tabs.getCurrentTabTag());
        pageIs(a, LoanStartFragment.class);
        tabs.setCurrentTab(1);
        settle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("user_center") instanceof UserCenterFragment);
        // back on the loan tab its page is built again
        tabs.setCurrentTab(0);
        settle();
        pageIs(a, LoanStartFragment.class);
        // The first back press only shows a toast; the activity keeps running.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void homeFollowsStatusBadgeAndRepayMode() {
        String phone = loginNew();
        // Three refresh paths are checked in turn: the first load, an explicit onRefresh, and a
        // pause/resume cycle of this same activity found in the opened list.
        server.setStatus(phone, 1, 4);
        ApplyLoanActivity a = home();
        pageIs(a, PersonInfoFragment.class);
        assertEquals("个人信息认证", title(a));
        server.setStatus(phone, 1, 41);
        ((LoanReviseFragment) a.getSupportFragmentManager().findFragmentByTag("loan")).onRefresh();
        pageIs(a, AuthenticationFragment.class);
        assertEquals("身份认证", title(a));
        server.setStatus(phone, 1, 9);
        for (ActivityController<?> c : opened) if (c.get() == a) c.pause().resume();
        pageIs(a, BindBankFragment.class);
        // a new message puts the badge on the envelope; tapping it opens the message centre
        server.addMessage(phone, 1, "t", "c");
        push();
        ViewGroup right = (ViewGroup) a.findViewById(R.id.nav_bar_right);
        // The first child of the right nav bar carries the NavItems tag. It becomes has once the
        // pushed message arrives and goes back to no when tapped, which also starts the message
        // centre.
        await(() -> NavItems.has.equals(right.getChildAt(0).getTag()));
        right.getChildAt(0).performClick();
        assertEquals(NavItems.no, right.getChildAt(0).getTag());
        assertEquals(UserMessageCenterActivity.class.getName(), started(a).getComponent().getClassName());
        // After a payout and the start of repayment, a push makes the home page start a new
        // ApplyLoanActivity. Its is_loan extra is read with default true, so a missing extra fails
        // the check, and that screen holds RepaymentNavFragment under the "loan" tag.
        server.payout(phone, 3000);
        server.startRepayment(phone);
        push();
        Intent repay = started(a);
        assertFalse(repay.getBooleanExtra("is_loan", true));
        ApplyLoanActivity r = open(ApplyLoanActivity.class, repay, ApplyLoanActivity.class);
        assertTrue(r.getSupportFragmentManager().findFragmentByTag("loan") instanceof RepaymentNavFragment);
    }

    @Test
    public void statusWithoutPageKeepsTheScreen() {
        String phone = loginNew();
        server.setStatus(phone, 1, 4);
        ApplyLoanActivity a = home();
        pageIs(a, PersonInfoFragment.class);
        // After this status and a push, the title changes while the child page stays
        // PersonInfoFragment and the activity stays open.
        server.setStatus(phone, 1, 11);
        push();
        await(() -> title(a).equals("放款成功"));
        assertTrue(page(a) instanceof PersonInfoFragment);
        assertFalse(a.isFinishing());
    }

    @Test
    public void startPageAppliesForALoan() {
        UserSessionManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        ApplyLoanActivity out = home();
        click(pageIs(out, LoanStartFragment.class).getView(), R.id.btn_start_loan);
        // Login is started through the application, so its recorded intents are read from the
        // application's shadow, not the activity's.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A second tap before any login result opens no second login screen; closed unused, the next tap opens it again.
        click(pageIs(out, LoanStartFragment.class).getView(), R.id.btn_start_loan);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        open(LoginActivity.class, login).finish();
        settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        click(pageIs(out, LoanStartFragment.class).getView(), R.id.btn_start_loan);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        String phone = loginNew();
        ApplyLoanActivity a = home();
        click(pageIs(a, LoanStartFragment.class).getView(), R.id.btn_start_loan);
        // A new user with no status set is sent to the basic info screen rather than the loan
        // screen.
        assertEquals(UserBasicInfoActivity.class.getName(), started(a).getComponent().getClassName());

        server.setStatus(phone, 0, 3);
        ApplyLoanActivity b = home();
        click(pageIs(b, LoanStartFragment.class).getView(), R.id.btn_start_loan);
        LoanActivity loan = open(LoanActivity.class, started(b), LoanActivity.class);
        click(loan, R.id.tv_loan_protocol);
        Intent web = started(loan);
        // The loan screen's protocol link uses the server's protocol/3 page and title, and the
        // same URL is later sent as creditQueryURL in loanApply.
        assertEquals(server.url() + "protocol/3", web.getStringExtra("extra_url"));
        assertEquals("征信查询授权书", web.getStringExtra("extra_title"));
        click(loan, R.id.btn_next_step);
        // Next is refused until the agreement box is checked. Once checked, it starts a home page
        // with is_loan true, finishes, and moves the server status entry [1] to 4.
        assertEquals("请先阅读并同意《征信查询授权书》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) loan.findViewById(R.id.cb_register_agreement)).setChecked(true);
        click(loan, R.id.btn_next_step);
        assertTrue(started(loan).getBooleanExtra("is_loan", false));
        assertTrue(loan.isFinishing());
        assertEquals(server.url() + "protocol/3", server.lastRequest("loanApply").get("creditQueryURL"));
        assertEquals(4, server.status(phone)[1]);
    }

    @Test
    public void phoneCertificationOpensOperatorPageThenMovesOn() {
        String phone = loginNew();
        server.setStatus(phone, 1, 31);
        ApplyLoanActivity a = home();
        click(pageIs(a, PhoneCertificationFragment.class).getView(), R.id.btn_start_certification);
        assertEquals("手机认证", title(a));
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult web = shadowOf(a).getNextStartedActivityForResult();
        // The operator page is started for a result with request code 10086.
        assertEquals(10086, web.requestCode);
        assertTrue(web.intent.getStringExtra("extra_url").startsWith(server.url() + "operator/auth"));
        assertEquals("https://wx.lender.example/borrow/phone-auth", web.intent.getStringExtra("extra_result_url"));
        // The result URL the web page watches for equals the redirectURL the app sent in its
        // phoneNumberAuthURL request.
        assertEquals("https://wx.lender.example/borrow/phone-auth", server.lastRequest("phoneNumberAuthURL").get("redirectURL"));
        server.authorisePhone(phone);
        // Once the server marks the phone authorised, pressing the same button moves the home page
        // on instead of opening the page again.
        click(page(a).getView(), R.id.btn_start_certification);
        pageIs(a, AuthenticationFragment.class);
    }

    @Test
    public void reviewSubmittedAndRefusedPages() {
        String phone = loginNew();
        server.setStatus(phone, 1, 5);
        ApplyLoanActivity a = home();
        assertEquals("正在审核", text(pageIs(a, ReviewProgressFragment.class).getView(), R.id.tv_progress3));
        server.setStatus(phone, 1, 8);
        push();
        pageIs(a, SubmitReviewProgressFragment.class);
        assertEquals("提交审核", title(a));
        server.review(phone, false, 30);
        push();
        // The refusal page takes its day count from the value given to review, here 30.
        assertTrue(text(pageIs(a, CheckFailureFragment.class).getView(), R.id.time_view).startsWith("30天"));
    }

    @Test
    public void signTheContract() {
        String phone = loginNew();
        server.setStatus(phone, 1, 8);
        server.review(phone, true, 0);
        ApplyLoanActivity a = home();
        click(pageIs(a, SignedLoanProgressFragment.class).getView(), R.id.btn_start_certification);
        Intent i = started(a);
        // The signing screen receives the same loan id that loanStatusQuery reports.
        assertEquals(loanId(), i.getStringExtra("loanid"));
        SignedAndLoanActivity s = open(SignedAndLoanActivity.class, i, SignedAndLoanActivity.class);
        // The first repayment date shown is today's date plus one calendar month in yyyy-MM-dd.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(first.getTime()), text(s.getWindow().getDecorView(), R.id.tv_repayment_first_time));
        click(s, R.id.tv_repayment_plan_info);
        Dialog plan = ShadowDialog.getLatestDialog();
        // The repayment plan dialog lists 10 rows.
        assertEquals(10, ((ListView) plan.findViewById(R.id.signed_repayment_plan)).getAdapter().getCount());
        click(s, R.id.agreement);
        assertEquals(server.url() + "protocol/1", started(s).getStringExtra("extra_url"));
        click(s, R.id.btn_signed_loan);
        assertEquals("请先阅读并同意《借款协议》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) s.findViewById(R.id.agreement_checkbox)).setChecked(true);
        // With the box checked, signing finishes the screen, sends the protocol/1 URL as
        // repayContractURL in loanPost, and moves status entry [1] to 5.
        click(s, R.id.btn_signed_loan);
        await(s::isFinishing);
        assertEquals(server.url() + "protocol/1", server.lastRequest("loanPost").get("repayContractURL"));
        assertEquals(5, server.status(phone)[1]);
    }

    @Test
    public void paidOutPageShowsCardTailAndRepayDay() {
        String phone = loginNew();
        server.setBankCard(phone, "中国银行", "6222020200112233", "13900001111");
        server.payout(phone, 3000);
        ApplyLoanActivity a = home();
        View v = pageIs(a, LoanSuccessFragment.class).getView();
        // The card tail is the last four digits of the stored number: 6222020200112233 gives 2233.
        // The wait covers the card query answering after the page is shown.
        await(() -> text(v, R.id.tv_succeed_info).equals("借款已发放至尾号为2233的银行卡"));
        // The monthly repayment day is today's day of the month.
        assertTrue(text(v, R.id.tv_succeed_kindly_warm).contains("每月的" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "日"));
        assertEquals("放款成功", title(a));
    }

    @Test
    public void standaloneScreensOpenAndAct() {
        String phone = loginNew();
        server.setBankCard(phone, "中国银行", "6222020200115566", "13900001111");
        server.setStatus(phone, 1, 31);
        // Fetched before any screen opens, so the prompt screen below gets the server's real loan
        // id.
        String loanId = loanId();
        android.content.Context ctx = RuntimeEnvironment.getApplication();

        CheckSucceedActivity ok = open(CheckSucceedActivity.class, null);
        // The succeed screen reads the card on its own: 6222020200115566 gives the tail 5566.
        await(() -> text(ok.getWindow().getDecorView(), R.id.tv_succeed_info).equals("借款已发放至尾号为5566的银行卡"));
        click(ok, R.id.btn_check_succeed_back);
        assertTrue(ok.isFinishing());
        assertEquals(ApplyLoanActivity.class.getName(), started(ok).getComponent().getClassName());

        // refuseDayNo is passed as the string "15" and appears in the text as 15天.
        CheckFailureActivity no = open(CheckFailureActivity.class, new Intent(ctx, CheckFailureActivity.class).putExtra("refuseDayNo", "15"));
        assertTrue(text(no.getWindow().getDecorView(), R.id.tv_kindly_warm).contains("15天"));
        click(no, R.id.btn_check_failure_back);
        assertTrue(no.isFinishing());

        // Both submit screens share the same title and progress text, and each goes back to the
        // home page and finishes.
        for (Class<? extends Activity> c : Arrays.asList(SubmitCheckActivity.class, SubmitIdentityCheckActivity.class)) {
            Activity sc = open(c, null);
            assertEquals("审核进度", title(sc));
            assertEquals("正在审核", text(sc.getWindow().getDecorView(), R.id.tv_progress3));
            click(sc, R.id.btn_submit_review);
            assertTrue(sc.isFinishing());
            assertEquals(ApplyLoanActivity.class.getName(), started(sc).getComponent().getClassName());
        }

        // Opened with a loan id, the prompt screen starts the same operator page for a result as
        // the home step does, with the same request code.
        PhoneCertificationPromptActivity pc = open(PhoneCertificationPromptActivity.class, new Intent(ctx, PhoneCertificationPromptActivity.class).putExtra("loanid", loanId));
        click(pc, R.id.btn_start_certification);
        await(() -> shadowOf(pc).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult web = shadowOf(pc).getNextStartedActivityForResult();
        assertEquals(10086, web.requestCode);
        assertTrue(web.intent.getStringExtra("extra_url").startsWith(server.url() + "operator/auth"));

        assertEquals("更多认证", title(open(MoreCertificationActivity.class, null)));

        UserToRepayActivity bill = open(UserToRepayActivity.class, null);
        click(bill, R.id.dct_repayment_plan);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(bill, R.id.dct_repayment_all);
        // The repayment plan opens a dialog, and the repay-all item starts RepaymentAllActivity,
        // whose list shows 10 rows.
        RepaymentAllActivity all = open(RepaymentAllActivity.class, started(bill), RepaymentAllActivity.class);
        assertEquals(10, ((ListView) all.findViewById(R.id.lv_repayment_all)).getAdapter().getCount());
    }
}
