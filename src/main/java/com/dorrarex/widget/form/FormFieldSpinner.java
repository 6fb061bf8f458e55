/*
 * Shows a choosable value for one form row. A tap builds a DialogSpinnerSelect from the
 * FieldOptions titles for valueCls, and the chosen position is mapped back to a value through the
 * same options. Until something is picked, getResult falls back to the default, which is shown as
 * text or as hint depending on hintStyle. setDefaultValue may run before the view exists, so
 * onCreateView replays the stored default once mSpinnerTv has been found.
 */
package com.dorrarex.widget.form;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.widget.form.window.DialogSpinnerSelect;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A row that opens a DialogSpinnerSelect with the options' titles; the result is the value behind
 * the chosen title (an enum constant or a string).
 */
public class FormFieldSpinner extends BaseViewFormField<Object> implements View.OnClickListener {
    private final FieldOptions<?> options;
    private final Class<?> valueCls;
    private final boolean hintStyle;
    private TextView mSpinnerTv;
    private DialogSpinnerSelect mDialog;
    /**
     * Kept apart from the view so that a default set before onCreateView still appears later, and
     * so that resetResult can restore it.
     */
    private Object mDefaultValue;
    private Object mSelected;

    public FormFieldSpinner(int id, String title, FieldOptions<?> options, Class<?> valueCls, boolean hintStyle) {
        super(id);
        setTitle(title);
        this.options = options;
        this.valueCls = valueCls;
        this.hintStyle = hintStyle;
    }

    @Override
    protected void onCreateView(Context context) {
        setContentView(R.layout.field_spinner);
        mSpinnerTv = (TextView) findViewById(R.id.filed_spinner_text);
        mSpinnerTv.setOnClickListener(this);
        setDefaultValue(mDefaultValue);
    }

    @Override
    public void onClick(View v) {
        // The dialog and its titles array are built on the first tap only, so later changes to
        // options are not seen. The listener indexes the same titles array the dialog was filled
        // from.
        if (mDialog == null) {
            final String[] titles = options.getShowArray(valueCls, getForm().getContext());
            mDialog = new DialogSpinnerSelect(getForm().getContext());
            // A null titles array gives an empty list rather than a null one.
            mDialog.setData(titles == null ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(titles)));
            mDialog.setSelectListener(new DialogSpinnerSelect.SelectListener() {
                @Override
                public void onSelected(int position) {
                    mSelected = options.getValue(valueCls, position);
                    mSpinnerTv.setText(titles[position]);
                }
            });
        }
        mDialog.show();
    }

    @Override
    public Object getResult() {
        // A pick wins over the default. After resetResult clears mSelected, the default is
        // returned again.
        return mSelected != null ? mSelected : mDefaultValue;
    }

    @Override
    public FormFieldSpinner resetResult() {
        mSelected = null;
        setDefaultValue(mDefaultValue);
        return this;
    }

    @Override
    public void setDefaultValue(Object value) {
        mDefaultValue = value;
        if (mSpinnerTv != null) {
            String text = value == null ? null : value.toString();
            // In hint style the default lives in the hint, which Android shows only while the text
            // is empty.
            if (hintStyle) {
                mSpinnerTv.setHint(text);
            } else {
                mSpinnerTv.setText(text);
            }
        }
    }
}
