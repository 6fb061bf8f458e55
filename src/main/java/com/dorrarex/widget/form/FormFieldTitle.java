/*
 * A section header that only shows its title through the field_title layout. getResult always
 * returns an empty string, and resetResult and setDefaultValue change nothing.
 */
package com.dorrarex.widget.form;

import android.content.Context;

import com.dorrarex.R;

/**
 * 表头 控件。仅作为分割窗体之用。只展示标题，不提供结果。结果为 {@link String} 类型。
 */
public class FormFieldTitle extends BaseViewFormField<String> implements FormField.JustShowField {

    public FormFieldTitle(int id, String title) {
        super(id);
        setTitle(title);
    }

    @Override
    public String getResult() {
        // Always empty, whatever the title is.
        return "";
    }

    @Override
    protected void onCreateView(Context context) {
        setContentView(R.layout.field_title);
    }

    @Override
    public FormFieldTitle resetResult() {
        return this;
    }

    @Override
    public void setDefaultValue(String value) {

    }

}
