/*
 * A display-only divider field: it inflates the divider layout, is marked JustShowField, always
 * returns an empty string, and ignores resets and default values.
 */
package com.dorrarex.widget.form;

import android.content.Context;

import com.dorrarex.R;

public class FormFieldDivider extends BaseViewFormField<String> implements FormField.JustShowField {

    public FormFieldDivider(int id) {
        super(id);
    }

    @Override
    public String getResult() {
        return "";
    }

    @Override
    protected void onCreateView(Context context) {
        setContentView(R.layout.field_divider);
    }

    @Override
    public FormFieldDivider resetResult() {
        return this;
    }

    @Override
    public void setDefaultValue(String defaultValue) {  }
}
