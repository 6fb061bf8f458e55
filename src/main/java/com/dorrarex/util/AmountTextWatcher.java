/*
 * Reformats an EditText's content into comma-grouped amounts after each edit and reports the new
 * text to a subclass through onAmountChanged.
 */
package com.dorrarex.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class AmountTextWatcher implements TextWatcher {

	private EditText mEdittext;

    public AmountTextWatcher(EditText edittext) {
        mEdittext = edittext;
    }

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		String content = s.toString().trim().replaceAll(",", "");
		final String formated = AmountFormatter.formatAmount(content);
		// 暂时移除监听，避免 setText 再次触发本回调
		mEdittext.removeTextChangedListener(this);

		mEdittext.setText(formated);
        // onAmountChanged runs while this watcher is detached, so text changes made there do not
        // re-enter afterTextChanged.
        onAmountChanged(formated);
		// setText moves the cursor, so it is put back at the end of the formatted text.
		mEdittext.setSelection(formated.length());

		mEdittext.addTextChangedListener(this);
	}

	public abstract void onAmountChanged(String formated);
}
