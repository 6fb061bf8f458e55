/*
 * Robolectric tests of the personal-info hub `UserPersonInfoActivity` and the forms it opens.
 * Forms get an intent whose `extra_madded_flag` is true to edit or false to view, and they are
 * filled through `FormsTest`'s row helpers. Because Robolectric does not launch activities for a
 * result, `step` opens each form itself and hands its result back to the hub through
 * `receiveResult`. Each test makes a fresh user with a phone number from a shared counter, and
 * checks the server status after submitting.
 */
package com.dorrarex;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarex.act.StatusRouter;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.act.loan.apply.LoanActivity;
import com.dorrarex.act.user.UserAddContactActivity;
import com.dorrarex.act.user.UserBasicActivity;
import com.dorrarex.act.user.UserBasicInfoActivity;
import com.dorrarex.act.user.UserPersonInfoActivity;
import com.dorrarex.act.user.UserWorkStatusActivity;
import com.dorrarex.json.ApplicantInfoResult;
import com.dorrarex.model.AddContactModel;
import com.dorrarex.model.LoanStatus;
import com.dorrarex.model.PersonalInfoAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static com.dorrarex.FormsTest.choose;
import static com.dorrarex.FormsTest.find;
import static com.dorrarex.FormsTest.open;
import static com.dorrarex.FormsTest.row;
import static com.dorrarex.FormsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest extends AppTest {
    /**
     * Shared by every test in the JVM, so phone numbers never repeat within a run.
     */
    private static final AtomicInteger next = new AtomicInteger();

    static String newUser() {
        // `incrementAndGet` starts at 1, so the first number is "13600000001". The four-digit
        // padding keeps numbers eleven digits long up to the 9999th user.
        String phone = "1360000" + String.format("%04d", next.incrementAndGet());
        login(phone);
        return phone;
    }

    static Intent intent(Class<?> c, boolean edit) {
        // The flag is true for edit mode and false for view mode.
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("extra_madded_flag", edit);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void fillBasic(Activity a, String email) {
        // Rows are 1-based positions in `formlayout_top`: row 1 is the email, choosing option 1 in
        // row 2 gives `Education.values()[1]`, and row 7 holds the QQ number.
        int f = R.id.formlayout_top;
        type(a, f, 1, email);
        choose(a, f, 2, 1);
        choose(a, f, 3, 0);
        choose(a, f, 4, 0);
        type(a, f, 5, "西湖区文三路1号");
        choose(a, f, 6, 0);
        type(a, f, 7, "123456");
    }

    static void fillContacts(Activity a, String phone1) {
        // Choosing option 1 in row 3 gives `RelationShip2.values()[1]`. The second phone is always
        // valid, so only `phone1` decides whether the form is accepted.
        choose(a, R.id.formlayout, 1, 0);
        type(a, R.id.formlayout, 2, phone1);
        choose(a, R.id.formlayout, 3, 1);
        type(a, R.id.formlayout, 4, "13800000002");
    }

    /** Opens the hub row's form as the hub asked, lets fill run and confirm, and hands the result back. */
    static void step(Activity hub, int rowId, java.util.function.Consumer<Activity> fill, int confirmId) {
        hub.findViewById(rowId).performClick();
        // Reads the request the hub made, so the form opens with exactly the intent the hub built.
        ShadowActivity.IntentForResult req = shadowOf(hub).getNextStartedActivityForResult();
        Activity form = open(activityClass(req.intent), req.intent);
        fill.accept(form);
        form.findViewById(confirmId).performClick();
        // The confirm button must have closed the form. A refused form fails here rather than
        // passing back no result.
        assertTrue(form.isFinishing());
        // Hands the form's result code and intent to the hub as if the system had returned them.
        shadowOf(hub).receiveResult(req.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent i) {
        try {
            // The class is looked up by the component's class name. A missing class is turned into
            // an `AssertionError` so the test fails rather than throwing a checked exception.
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** J8: an empty name is refused; name and ID number go to the lender and the loan screen opens; back goes home. */
    @Test
    public void basicInfoSendsAndOpensLoanScreen() {
        String phone = newUser();
        UserBasicInfoActivity a = open(UserBasicInfoActivity.class, intent(UserBasicInfoActivity.class, true));
        a.findViewById(R.id.btn_basic_info_confirm).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.formlayout, 1, "张三");
        type(a, R.id.formlayout, 2, "11010519491231002X");
        a.findViewById(R.id.btn_basic_info_confirm).performClick();
        // Submitting goes through the server, so the close is awaited.
        await(a::isFinishing);
        assertEquals(LoanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Index 2 of the server's status array must become 1 once basic info is sent.
        assertEquals(1, server.status(phone)[2]);
        UserBasicInfoActivity b = open(UserBasicInfoActivity.class, intent(UserBasicInfoActivity.class, true));
        // Back is sent straight to `onKeyDown`, and the hub must open the home screen.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ApplyLoanActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    /** J9: the start button names the first missing step. */
    @Test
    public void incompleteHubIsRefused() {
        newUser();
        UserPersonInfoActivity hub = open(UserPersonInfoActivity.class, intent(UserPersonInfoActivity.class, true));
        hub.findViewById(R.id.btn_start_certification).performClick();
        // Nothing is filled yet, so basic info is the first missing step the toast names.
        assertEquals("请完善基本信息", ShadowToast.getTextOfLatestToast());
        assertTrue(!hub.isFinishing());
    }

    /** J9: basic, work and contact forms filled through the hub plus Zhima granted: the hub submits, the status moves on, and the stored info comes back prefilled. */
    @Test
    public void completeHubSubmitsAndComesBackPrefilled() {
        String phone = newUser();
        // The status is set before the hub is built, so its first load sees it; `settle` then lets
        // that load finish.
        server.setStatus(phone, 1, 4);
        String loanId = LoanTest.loanId();
        ActivityController<UserPersonInfoActivity> c = Robolectric.buildActivity(UserPersonInfoActivity.class,
                intent(UserPersonInfoActivity.class, true).putExtra("loanid", loanId)).setup();
        UserPersonInfoActivity hub = c.get();
        settle();
        step(hub, R.id.lv_basic_Info, f -> fillBasic(f, "a@b.com"), R.id.btn_start_certification);
        step(hub, R.id.lv_work_Info, FormsTest::fillWork, R.id.btn_confirm);
        hub.findViewById(R.id.btn_start_certification).performClick();
        // With basic and work done, contacts are the next missing step.
        assertEquals("请完善联系人信息", ShadowToast.getTextOfLatestToast());
        step(hub, R.id.lv_linkman_Info, f -> fillContacts(f, "13800000001"), R.id.btn_confirm);
        assertEquals("已填写", text(hub, R.id.tv_linkman_approve));
        server.authoriseZhima(phone, false);
        // Pause and resume make the hub look up the zhima authorisation again after the server
        // change.
        c.pause().resume();
        settle();
        hub.findViewById(R.id.btn_start_certification).performClick();
        await(hub::isFinishing);
        // After a full submission, index 1 of the status array must become 31.
        assertEquals(31, server.status(phone)[1]);

        // The router reads the stored info back and restarts the hub with it as the
        // `personalinfoqueryresult` extra.
        new StatusRouter(loanId, hub).fetchUserInfo();
        settle();
        Intent again = shadowOf(hub).getNextStartedActivity();
        assertEquals("a@b.com", ((ApplicantInfoResult) again.getSerializableExtra("personalinfoqueryresult")).getEmail());
        UserPersonInfoActivity hub2 = open(UserPersonInfoActivity.class, again);
        hub2.findViewById(R.id.lv_basic_Info).performClick();
        UserBasicActivity basic = open(UserBasicActivity.class, shadowOf(hub2).getNextStartedActivityForResult().intent);
        // The email from the first fill must reappear in the basic form opened from the new hub.
        assertEquals("a@b.com", ((EditText) row(basic, R.id.formlayout_top, 1).findViewById(R.id.filed_edittext)).getText().toString());
    }

    /** J10: a bad email is refused; a good form returns the PersonalInfoAuth; view mode offers the work and contact rows. */
    @Test
    public void personalDetailsFormChecksEmailAndReturnsModel() {
        UserBasicActivity a = open(UserBasicActivity.class, intent(UserBasicActivity.class, true).putExtra("loanid", "L1"));
        fillBasic(a, "not-an-email");
        a.findViewById(R.id.btn_start_certification).performClick();
        // The whole form is filled except for a malformed email, so the email rule alone is what
        // fails.
        assertEquals("电子邮箱格式错误,请重新输入", ShadowToast.getTextOfLatestToast());
        type(a, R.id.formlayout_top, 1, "a@b.com");
        a.findViewById(R.id.btn_start_certification).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        PersonalInfoAuth m = (PersonalInfoAuth) shadowOf(a).getResultIntent().getSerializableExtra("personalinfoqueryresult");
        assertEquals("a@b.com", m.getEmail());
        // Option 1 chosen in row 2 comes back as `Education.values()[1]`.
        assertEquals(LoanStatus.Education.values()[1], m.getEducation());
        assertEquals("123456", m.getQQ());
        assertEquals("L1", m.getLoanID());

        UserBasicActivity view = open(UserBasicActivity.class, intent(UserBasicActivity.class, false));
        // A form opened with the flag false shows the work status row in the bottom layout, still
        // marked as not filled.
        View work = row(view, R.id.formlayout_bottom, PersonalInfoAuth.FIELD_INDEX_WORKING_STATUS).findViewById(R.id.filed_property);
        assertEquals("未填写", ((TextView) work).getText().toString());
        work.performClick();
        Intent started = shadowOf(view).getNextStartedActivity();
        assertEquals(UserWorkStatusActivity.class.getName(), started.getComponent().getClassName());
    }

    /** J12: both phones must be valid mobile numbers; then the contacts come back. */
    @Test
    public void contactsFormChecksPhones() {
        UserAddContactActivity a = open(UserAddContactActivity.class, intent(UserAddContactActivity.class, true));
        fillContacts(a, "12345");
        a.findViewById(R.id.btn_confirm).performClick();
        // "12345" is not a valid mobile number, so confirming is refused before any result is set.
        assertEquals("请填写有效的手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.formlayout, 2, "13800000001");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        AddContactModel m = (AddContactModel) shadowOf(a).getResultIntent().getSerializableExtra("addconact");
        assertEquals("13800000001", m.getContactPhoneNumaber1());
        // Option 1 chosen in row 3 comes back as `RelationShip2.values()[1]`.
        assertEquals(LoanStatus.RelationShip2.values()[1], m.getRelationShip2());
    }

    /** J13: not authorised opens the lender's page; authorised and valid shows the tip; expired asks again. */
    @Test
    public void zhimaAndAlipayRowsFollowAuthorisation() {
        String phone = newUser();
        ActivityController<UserPersonInfoActivity> c = Robolectric.buildActivity(UserPersonInfoActivity.class,
                intent(UserPersonInfoActivity.class, true)).setup();
        UserPersonInfoActivity hub = c.get();
        settle();
        hub.findViewById(R.id.lv_zhima_Info).performClick();
        settle();
        Intent web = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // With no authorisation, the zhima row opens a web page whose URL contains zmxy/auth.
        assertTrue(web.getStringExtra("extra_url").contains("zmxy/auth"));

        server.authoriseZhima(phone, true);
        server.authoriseAlipay(phone, false);
        // Pause and resume make the hub reload both authorisations after the server change.
        c.pause().resume();
        settle();
        assertEquals("重新认证", text(hub, R.id.tv_zhima_approve));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.im_zhima_over).getVisibility());
        assertEquals("已填写", text(hub, R.id.tv_alipay_approve));
        hub.findViewById(R.id.lv_alipay_Info).performClick();
        // A filled alipay row opens a dialog holding the `dialog_certification` text instead of a
        // new screen.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), hub.getString(R.string.dialog_certification)));
        hub.findViewById(R.id.lv_zhima_Info).performClick();
        settle();
        // In this state the zhima row opens the authorisation page again.
        assertTrue(shadowOf(hub).getNextStartedActivity().getStringExtra("extra_url").contains("zmxy/auth"));
    }
}
