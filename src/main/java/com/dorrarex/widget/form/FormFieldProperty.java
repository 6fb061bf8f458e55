/*
 * A form field that shows a text value and hands clicks on it to a registered
 * PropertyClickListener, which receives this field. The listener can then put new text in place
 * with resetResult(String). getResult returns the displayed text, or the default when the text is
 * empty. As with the other fields, a default set before the view exists is stored and shown in
 * onCreateView.
 */
package com.dorrarex.widget.form;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.R;

/**
 *
 * 属性控件，点击文本时回调 {@link PropertyClickListener}。
 */
public class FormFieldProperty extends BaseViewFormField<Object> implements View.OnClickListener {

    private TextView mPropertyTv; // 文本框本身
    private Object mDefaultValue; // 默认值
    private PropertyClickListener mPropertyClickListener; // 监听器

    public FormFieldProperty(int id, String title) {
        super(id);
        setTitle(title);
    }

    @Override
    public Object getResult() {
        // Needs onCreateView to have run, since mPropertyTv is assigned there. An empty text
        // returns mDefaultValue, which may be null.
        Object value = mPropertyTv.getText().toString();
        if(value == null || value.toString().length() <= 0) return mDefaultValue;
        return value;
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, a click has no effect.
        if (mPropertyClickListener != null) {
            mPropertyClickListener.onPropertyClickListener(FormFieldProperty.this);
        }
    }

    @Override
    protected void onCreateView(Context context) {
        setContentView(R.layout.field_spinner_next);
        mPropertyTv = (TextView)findViewById(R.id.filed_property);
        mPropertyTv.setOnClickListener(this);

        // Shows any default that was stored while mPropertyTv was still null.
        setDefaultValue(mDefaultValue); // 重新设置默认值
    }

    @Override
    public FormField<Object> resetResult() {
        // The no-argument reset keeps the current text.
        return this;
    }

    /**
     * 重置结果
     * @param mText 新的文本值。该值仅供显示
     * @return FormFieldProperty 本身
     */
    public FormFieldProperty resetResult(String mText) {
        // The new text becomes what getResult returns until it is changed again. This needs the
        // view to be created.
        mPropertyTv.setText(mText);
        return this;
    }

    @Override
    public void setDefaultValue(Object value) {
        mDefaultValue = value;
        // Before the view exists, only the value is stored.
        if(mPropertyTv != null) {
            if(mDefaultValue == null)
                mPropertyTv.setText(null);
            else
                mPropertyTv.setText(mDefaultValue.toString());
        }
    }

    public void setOnPropertyClickListener(PropertyClickListener mPropertyClickListener) {
        this.mPropertyClickListener = mPropertyClickListener;
    }

    public interface PropertyClickListener {
        public void onPropertyClickListener(FormFieldProperty property);
    }
}
