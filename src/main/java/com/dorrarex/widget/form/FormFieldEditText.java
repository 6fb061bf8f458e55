/*
 * Text form row. Its input type, length limit, hint and default are stored in fields and applied
 * to the EditText once onCreateView builds it. Before that, setters only store values and
 * getResult returns the stored default.
 */
package com.dorrarex.widget.form;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrarex.R;

public class FormFieldEditText extends BaseViewFormField<String> {
    protected EditText mEditText;
    private final PasswordStyle passwordStyle;
    private String hint;
    private String mDefaultValue;
    /**
     * -1 means not set, so nothing is applied.
     */
    private int inputType = -1;
    private int maxLength = -1;

    public FormFieldEditText(int id, String title, boolean mustSet) {
        this(id, title, mustSet, PasswordStyle.NONE, "");
    }

    public FormFieldEditText(int id, String title, boolean mustSet, FormField.PasswordStyle passwordStyle, String desc) {
        super(id);
        setTitle(title);
        this.passwordStyle = passwordStyle;
        this.hint = desc;
    }

    @Override
    protected void onCreateView(Context context) {
        setContentView(R.layout.field_edittext);
        mEditText = (EditText) findViewById(R.id.filed_edittext);
        // Password style is applied first, so an explicit input type set afterwards overrides it.
        if (passwordStyle == PasswordStyle.PASSWORD) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Applies the values stored before the view existed.
        setInputType(inputType);
        setMaxLength(maxLength);
        setHint(hint);
        setDefaultValue(mDefaultValue);
    }

    public void setInputType(int type) {
        inputType = type;
        if (mEditText != null && type >= 0) {
            mEditText.setInputType(type);
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        // A length of 0 or less changes nothing; a positive length replaces every existing filter.
        if (mEditText != null && length > 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if (mEditText != null) {
            mEditText.setHint(hint);
        }
    }

    /**
     * Needs a root view that is a ViewGroup, which exists only after attach.
     */
    public void addEndView(View view) {
        ((ViewGroup) getView()).addView(view);
    }

    @Override
    public String getResult() {
        // Before the view exists, the stored default is the result.
        return mEditText == null ? mDefaultValue : mEditText.getText().toString();
    }

    @Override
    public FormFieldEditText resetResult() {
        // Replaces whatever the user typed with the stored default.
        setDefaultValue(mDefaultValue);
        return this;
    }

    @Override
    public void setDefaultValue(String value) {
        mDefaultValue = value;
        if (mEditText != null) {
            mEditText.setText(value);
        }
    }
}
