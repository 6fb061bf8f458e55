/*
 * An edit-text field for amounts that builds the base view first, then adds a grey unit label
 * after the input, limits the keyboard to numbers, and attaches an AmountTextWatcher. The
 * constructor that takes a password style passes an empty string as the base class's last
 * argument.
 */
package com.dorrarex.widget.form;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.TextView;

import com.dorrarex.util.AmountTextWatcher;

public class FormFieldMoneyEditText extends FormFieldEditText {
    public FormFieldMoneyEditText(int id, String title, boolean mustSet) {
        super(id, title, mustSet);
    }

    public FormFieldMoneyEditText(int id, String title, boolean mustSet, FormField.PasswordStyle passwordStyle) {
        super(id, title, mustSet, passwordStyle, "");
    }

    @Override
    protected void onCreateView(Context context) {
        // Runs first so that the base view exists before the label is added and the input settings
        // are applied.
        super.onCreateView(context);
        TextView endView = new TextView(context);
        endView.setText("元");
        endView.setTextColor(Color.GRAY);
        endView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addEndView(endView);

        if (mEditText != null) {
            // TYPE_CLASS_NUMBER without the decimal flag gives a numeric keyboard with no decimal
            // point.
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEditText.setTextColor(0xfffc5e5e);
            mEditText.addTextChangedListener(new AmountTextWatcher(mEditText) {
                @Override
                public void onAmountChanged(String amount) {

                }
            });
        }
    }
}
