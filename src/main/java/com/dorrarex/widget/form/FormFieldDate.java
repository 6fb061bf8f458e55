/*
 * A date form field that shows the chosen day as yyyy-MM-dd text and returns it as epoch
 * milliseconds. The first click on the text builds a DialogDateSelect, and later clicks reuse it;
 * a pick that is not cancelled goes through onDateChanged, which stores the date and updates the
 * text. A default value is stored and applied again when the view is created, and getResult falls
 * back to it while no date is stored.
 */
package com.dorrarex.widget.form;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.widget.form.window.DialogDateSelect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormFieldDate extends BaseViewFormField<Long> implements View.OnClickListener {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private Date mSelectedDate;
    private DialogDateSelect mDialog;
    private TextView mSpinnerTv;
    private Long mDefaultValue;

    public FormFieldDate(int id, String title) {
        super(id);
        setTitle(title);
    }

    private void onDateChanged(Date selectedDate) {
        mSelectedDate = selectedDate;
        // setDefaultValue can run before onCreateView, when there is no text view yet; the date is
        // still stored, and onCreateView shows it later by applying the default again.
        if (mSpinnerTv != null) {
            mSpinnerTv.setText(format.format(mSelectedDate));
        }
    }

    @Override
    public Long getResult() {
        // Once a date is picked this is its getTime() in milliseconds; with nothing picked it is
        // the stored default, which may be null.
        return mSelectedDate == null ? mDefaultValue : Long.valueOf(mSelectedDate.getTime());
    }

    @Override
    public void onClick(View v) {
        if (mDialog == null) {
            // Built with the form's context, so getForm() must return a form by the first click.
            mDialog = new DialogDateSelect(getForm().getContext());
            mDialog.setDialogListener(new DialogDateSelect.DialogListener() {
                @Override
                public void onDialogDone(boolean canceled, DialogDateSelect dialog) {
                    if (!canceled) {
                        onDateChanged(dialog.getDate());
                    }
                }
            });
        }
        mDialog.show();
    }

    @Override
    protected void onCreateView(Context context) {
        setContentView(R.layout.field_spinner);
        mSpinnerTv = (TextView) findViewById(R.id.filed_spinner_text);
        mSpinnerTv.setOnClickListener(this);
        // Shows a default that was set before the text view existed.
        setDefaultValue(mDefaultValue);
    }

    @Override
    public FormFieldDate resetResult() {
        // Before the first click there is no dialog, so reset leaves the selected date and default
        // untouched; afterwards both the dialog and the text jump to the current time.
        if (mDialog!=null){
            Date date = new Date(System.currentTimeMillis());
            mDialog.setSelect(date);
            onDateChanged(date);
        }
        return this;
    }

    @Override
    public void setDefaultValue(Long defaultValue) {
        mDefaultValue = defaultValue;
        if (mDefaultValue!=null){
            onDateChanged(new Date(mDefaultValue));
        }
    }
}
