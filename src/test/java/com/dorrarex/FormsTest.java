/*
 * Robolectric tests of the work-status form screen and of the date picker dialog that form date
 * fields use. The static helpers find a form row through FormLayout by form id and field id, then
 * act on the widgets inside that row: they type into its EditText, open its spinner text and tap a
 * list item, or search a dialog's view tree for a button label. fillWork chains these helpers in
 * field order. The first test calls it only after it has driven the screen into two refusals, so
 * the values it fills replace earlier choices.
 */
package com.dorrarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.act.user.UserWorkStatusActivity;
import com.dorrarex.model.LoanStatus;
import com.dorrarex.model.WorkStatusModel;
import com.dorrarex.util.AddressDataLoader;
import com.dorrarex.widget.form.BaseViewFormField;
import com.dorrarex.widget.form.FormLayout;
import com.dorrarex.widget.form.window.DialogDateSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormsTest extends AppTest {

    /**
     * Runs the full setup lifecycle with the given intent and calls settle once before returning.
     * The controller is not kept, so nothing in this class pauses or destroys these activities
     * afterwards.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        settle();
        return a;
    }

    /**
     * The casts are unchecked: a row that is not a BaseViewFormField, or a view that is not a
     * FormLayout, fails with ClassCastException rather than an assertion message.
     */
    static View row(Activity a, int formId, int fieldId) {
        return ((BaseViewFormField<?>) ((FormLayout) a.findViewById(formId)).getFormFieldById(fieldId)).getView();
    }

    static void type(Activity a, int formId, int fieldId, String text) {
        ((EditText) row(a, formId, fieldId).findViewById(R.id.filed_edittext)).setText(text);
    }

    /** Opens a spinner row and taps the option at position in its list dialog. */
    static void choose(Activity a, int formId, int fieldId, int position) {
        // The spinner opens a dialog holding a ListView. performItemClick passes position as both
        // the position and the row id. The main looper is then idled so that work posted by the
        // click runs before the caller reads the row.
        row(a, formId, fieldId).findViewById(R.id.filed_spinner_text).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that checks a node before its children and returns the first TextView
     * whose text equals the label exactly. It returns null when nothing matches, so a caller that
     * clicks the result fails with NullPointerException on a missing label. A view that is not a
     * ViewGroup skips the loop because the instanceof test fails at once.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String spinnerText(Activity a, int formId, int fieldId) {
        return ((TextView) row(a, formId, fieldId).findViewById(R.id.filed_spinner_text)).getText().toString();
    }

    /** Fills the work form, leaving the optional office phone empty. */
    static void fillWork(Activity a) {
        AddressDataLoader loader = AddressDataLoader.getInstance(RuntimeEnvironment.getApplication());
        // Waits until the loader's city list is non-empty and the same size as its province list,
        // so the province/city picker opened below has data to show.
        await(() -> loader.getCities().size() == loader.getProvinces().size() && !loader.getCities().isEmpty());
        // Vocation position 0. In the first test this replaces the position 2 chosen earlier,
        // which is why the returned model's vocation is the text of this option.
        choose(a, R.id.formlayout, 1, 0);
        type(a, R.id.formlayout, 2, "杭州网络公司");
        // Opens the province/city picker and confirms it through the button labelled 确定 without
        // moving any wheel. It therefore keeps its initial selection, which the first test reads
        // back as 北京市 for both province and city.
        row(a, R.id.formlayout, 3).findViewById(R.id.filed_spinner_text).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        type(a, R.id.formlayout, 4, "文三路100号");
        // Income position 1, read back in the first test as IncomeMonth.values()[1].
        choose(a, R.id.formlayout, 5, 1);
    }

    static Intent workIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), UserWorkStatusActivity.class).putExtra("extra_madded_flag", true);
    }

    /** J11 and the framework: the form shows the model it is given, refuses the first bad row with its own toast and
     *  leaves the model alone; spinner, province/city picker and text rows fill the model the screen returns. */
    @Test
    public void workFormShowsRefusesAndFillsTheModelItReturns() {
        // The incoming model has a company name and an income but no vocation. The first confirm
        // therefore stops on the vocation row. The one-character name "A" is below the 2–30 range
        // and gives the second refusal.
        WorkStatusModel model = new WorkStatusModel();
        model.setCompanyName("A");
        model.setIncomingField(LoanStatus.IncomeMonth.values()[0]);
        UserWorkStatusActivity a = open(UserWorkStatusActivity.class, workIntent().putExtra("workstatus", model));
        // Rows 2 and 5 are pre-filled from the model passed under "workstatus".
        assertEquals("A", ((EditText) row(a, R.id.formlayout, 2).findViewById(R.id.filed_edittext)).getText().toString());
        assertEquals(LoanStatus.IncomeMonth.values()[0].toString(), spinnerText(a, R.id.formlayout, 5));
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择职业", ShadowToast.getTextOfLatestToast());
        choose(a, R.id.formlayout, 1, 2);
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("单位名称长度应为2-30位", ShadowToast.getTextOfLatestToast());
        fillWork(a);
        // "0571-88" is refused on format while every other row is valid, so this toast comes from
        // the phone rule alone.
        type(a, R.id.formlayout, 6, "0571-88");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("单位电话格式不正确", ShadowToast.getTextOfLatestToast());
        // A refusal neither finishes the activity nor sets a result intent.
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getResultIntent());
        // "057188" passes. Confirm then finishes with RESULT_OK and returns the filled model under
        // the same "workstatus" key the screen was opened with.
        type(a, R.id.formlayout, 6, "057188");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("北京市北京市", spinnerText(a, R.id.formlayout, 3));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        WorkStatusModel m = (WorkStatusModel) shadowOf(a).getResultIntent().getSerializableExtra("workstatus");
        assertEquals("司机", m.getVocation());
        assertEquals("杭州网络公司", m.getCompanyName());
        assertEquals("北京市北京市", m.getProvinceAndCity());
        assertEquals("北京市", m.getProvince());
        assertEquals("北京市", m.getCity());
        assertEquals("文三路100号", m.getCompanyAdress());
        assertEquals(LoanStatus.IncomeMonth.values()[1], m.getIncomingField());
        assertEquals("057188", m.getCompanyPhone());
    }

    /** The date field's picker, reused as the field reuses it: closed without a button it is cancelled every time. */
    @Test
    public void datePickerClosedWithoutAButtonIsCancelledEveryTime() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> done = new ArrayList<>();
        DialogDateSelect dialog = new DialogDateSelect(a);
        // Records each close as "ok" or "cancel" from its first argument, so the list keeps both
        // the order and the count of closes.
        dialog.setDialogListener((cancel, d) -> done.add(cancel ? "cancel" : "ok"));
        dialog.show();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Shows the same instance again after a positive close and dismisses it with back. The
        // reused dialog must report a cancel, not the earlier button again.
        dialog.show();
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("ok", "cancel"), done);
    }
}
