/*
 * Turns CustormListDialog into a picker with no title or buttons. The base list listener turns the
 * tapped item into its index in a private copy of the data and hands that index to a
 * SelectListener.
 */
package com.dorrarex.widget.form.window;

import android.content.Context;

import com.dorrarex.widget.CustomProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list dialog that reports the chosen position and closes itself.
 */
public class DialogSpinnerSelect extends CustomProgressBar.CustormListDialog<Object> {
    /**
     * Copy of the list given to setData, used to turn a tapped item back into its position.
     */
    private final List<Object> data = new ArrayList<Object>();
    private SelectListener selectListener;

    public DialogSpinnerSelect(Context context) {
        super(context);
        showTitle(false);
        showOkButton(false);
        showCancelButton(false);
        // This call resolves to the base class overload that takes a CustormListDialogListener,
        // not to the method declared below.
        setSelectListener(new CustormListDialogListener<Object>() {
            @Override
            public void onItemSelected(Object item) {
                // The dialog is dismissed before the callback runs.
                dismiss();
                if (selectListener != null) {
                    // indexOf returns the first equal item, so with duplicate titles the earlier
                    // position is reported. An item not in the copy gives -1.
                    selectListener.onSelected(data.indexOf(item));
                }
            }
        });
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void setData(List<Object> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        super.setData(list);
    }

    public Object getDataByPosition(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public interface SelectListener {
        void onSelected(int position);
    }
}
