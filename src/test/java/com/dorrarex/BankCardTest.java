/*
 * Robolectric tests of bank card binding: the form on BindBankCardActivity in edit and view modes,
 * and changing the repayment card from the repayment confirm dialog. Each test logs a new user
 * into the shared LenderServer and seeds server-side state such as status, card or loan. It then
 * drives the UI and checks both the screen and the parameters the app sent. Navigation helpers
 * come from LoanTest.
 */
package com.dorrarex;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.act.loan.apply.BindBankCardActivity;
import com.dorrarex.api.Api;
import com.dorrarex.fragment.BankCardManager;
import com.dorrarex.fragment.BindBankFragment;
import com.dorrarex.json.BankInfoResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dorrarex.LoanTest.click;
import static com.dorrarex.LoanTest.home;
import static com.dorrarex.LoanTest.loanId;
import static com.dorrarex.LoanTest.loginNew;
import static com.dorrarex.LoanTest.open;
import static com.dorrarex.LoanTest.pageIs;
import static com.dorrarex.LoanTest.started;
import static com.dorrarex.LoanTest.text;
import static com.dorrarex.LoanTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends AppTest {

    /**
     * JUnit runs this before the inherited resetSingletons, so screens opened here are closed
     * before the singletons are cleared.
     */
    @After
    public void closeScreens() {
        LoanTest.closeAll();
    }

    /**
     * Collects EditTexts depth-first in child order, so index 0 and index 1 are the first and
     * second text inputs of the form.
     */
    static List<EditText> inputs(View root) {
        List<EditText> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View v, List<EditText> found) {
        if (v instanceof EditText) found.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
    }

    /** Opens the bank list from the given view and picks the entry at position. */
    static void pickBank(View opener, int position) {
        opener.performClick();
        // Relies on the click having just shown the bank list as the latest dialog.
        Dialog list = ShadowDialog.getLatestDialog();
        ListView banks = (ListView) list.findViewById(R.id.listview);
        // The same value serves as both position and id.
        banks.performItemClick(null, position, position);
        // Lets any request triggered by the selection finish.
        settle();
    }

    @Test
    public void bindCardStepWithWithholdingAgreement() {
        String phone = loginNew();
        server.setStatus(phone, 1, 9);
        ApplyLoanActivity a = home();
        click(pageIs(a, BindBankFragment.class).getView(), R.id.btn_start_certification);
        BindBankCardActivity b = open(BindBankCardActivity.class, started(a), BindBankCardActivity.class);
        assertEquals("绑定银行卡", title(b));
        View form = b.findViewById(R.id.formlayout);
        // Entry 2 is the bank whose name is asserted in the sent request at the end.
        pickBank(form.findViewById(R.id.filed_spinner_text), 2);
        List<EditText> in = inputs(form);
        in.get(0).setText("6222020200119999");
        // A 7-digit phone is rejected locally: the toast is checked at once, with no wait for a
        // reply.
        in.get(1).setText("1390000");
        click(b, R.id.btn_submit_review);
        assertEquals("请填写有效的手机号码", ShadowToast.getTextOfLatestToast());
        in.get(1).setText("13912345678");
        // With a valid phone, a 13-digit card number passes the local checks and is refused in a
        // reply, so the test waits for that toast and the screen stays open.
        in.get(0).setText("1234567890123");
        click(b, R.id.btn_submit_review);
        await(() -> "银行卡号不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());
        in.get(0).setText("6222020200119999");
        click(b, R.id.btn_submit_review);
        // Success finishes the activity once the reply arrives.
        await(b::isFinishing);
        Map<String, String> sent = server.lastRequest("bindBankCard");
        assertEquals("中国建设银行", sent.get("bankName"));
        assertEquals("0", sent.get("type"));
        // The withholding agreement URL is built from the server's base URL.
        assertEquals(server.url() + "protocol/2", sent.get("bankCardWithholdURL"));
        // A successful bind changes the second status value set above from 9 to 8.
        assertEquals(8, server.status(phone)[1]);
    }

    @Test
    public void viewModeShowsMaskedCardReadOnly() {
        String phone = loginNew();
        server.setBankCard(phone, "中国银行", "6222020200112233", "13900001111");
        // A one-element array lets the anonymous callback hand the reply to the test body.
        final BankInfoResponse[] card = new BankInfoResponse[1];
        Api.bankCardQueryRequest().execute(new LoanTest.Callback<BankInfoResponse>() {
            @Override
            public void onResult(BankInfoResponse r, Object tag) {
                card[0] = r;
            }
        });
        await(() -> card[0] != null);
        ApplyLoanActivity a = home();
        // Opened with the queried card, the screen shows that card read-only.
        BindBankCardActivity.startForResult(a, null, false, card[0]);
        BindBankCardActivity b = open(BindBankCardActivity.class, started(a), BindBankCardActivity.class);
        assertEquals("我的银行卡", title(b));
        View form = b.findViewById(R.id.formlayout);
        // Only the last four of the 16 digits stay visible: 12 asterisks followed by 2233.
        assertEquals("************2233", inputs(form).get(0).getText().toString());
        // The bank name appears as the spinner's hint, which FormFieldSpinner uses when hintStyle
        // is set.
        assertEquals("中国银行", ((TextView) form.findViewById(R.id.filed_spinner_text)).getHint().toString());
        // The container intercepting every touch is what keeps the form read-only.
        assertTrue(((ViewGroup) b.findViewById(R.id.layout)).onInterceptTouchEvent(null));
        assertEquals("确定", text(b.getWindow().getDecorView(), R.id.btn_submit_review));
        click(b, R.id.btn_submit_review);
        // In view mode the button closes the screen without waiting for any reply.
        assertTrue(b.isFinishing());
    }

    @Test
    public void changeRepaymentCardFromConfirmDialog() {
        String phone = loginNew();
        server.setBankCard(phone, "中国银行", "6222020200112233", "13900001111");
        server.payout(phone, 3000);
        server.startRepayment(phone);
        ApplyLoanActivity a = open(ApplyLoanActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyLoanActivity.class).putExtra("is_loan", false));
        new BankCardManager(a, "300", loanId()).queryRepayStatus();
        // Waits for the confirm dialog in particular, recognised by its info text view, since
        // other dialogs may appear first.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm_repay_info) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("尾号2233", ((TextView) confirm.findViewById(R.id.dialog_repayment_bank_numb)).getText().toString());
        TextView link = (TextView) confirm.findViewById(R.id.tv_dialog_confirm_repay_info);
        Spanned text = (Spanned) link.getText();
        // Invokes the first clickable span in the info text directly, as a tap on the link would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        Dialog change = ShadowDialog.getLatestDialog();
        // Opening the change dialog closes the confirm dialog.
        assertFalse(confirm.isShowing());
        pickBank(change.findViewById(R.id.ed_replace_bank_name), 4);
        assertEquals("兴业银行", ((TextView) change.findViewById(R.id.ed_replace_bank_name)).getText().toString());
        click(change.findViewById(R.id.dialog_positive_btn), R.id.dialog_positive_btn);
        // An empty card number is caught locally, before any request is sent.
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.ed_replace_bank_numb)).setText("6222020200117777");
        ((EditText) change.findViewById(R.id.ed_replace_bank_card_of_phone)).setText("13900002222");
        change.findViewById(R.id.dialog_positive_btn).performClick();
        // The dialog stays open until the bind reply arrives, hence the wait.
        await(() -> !change.isShowing());
        Map<String, String> sent = server.lastRequest("bindBankCard");
        // The change flow sends type 1, while the first test's bind step sends type 0.
        assertEquals("1", sent.get("type"));
        assertEquals("兴业银行", sent.get("bankName"));
        assertEquals("6222020200117777", sent.get("bankCard"));
        assertEquals(server.url() + "protocol/2", sent.get("bankCardWithholdURL"));
    }
}
