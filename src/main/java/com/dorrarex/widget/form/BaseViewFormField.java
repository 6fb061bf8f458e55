/*
 * Base for form rows that own an inflated view. The fields hold the id, title, owning form and
 * root view. attach stores the form, lets the subclass build its view in onCreateView, then fills
 * in the title. setTitle before attach only stores the title, which attach shows later.
 */
package com.dorrarex.widget.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.R;

public abstract class BaseViewFormField<T> implements FormField<T> {
    private final int id;
    private String title;
    private FormLayout form;
    private View rootView;

    protected BaseViewFormField(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        showTitle();
    }

    public FormLayout getForm() {
        return form;
    }

    public View getView() {
        return rootView;
    }

    View attach(FormLayout form) {
        this.form = form;
        // onCreateView is expected to call setContentView; otherwise rootView stays null and
        // attach returns null.
        onCreateView(form.getContext());
        showTitle();
        return rootView;
    }

    private void showTitle() {
        TextView titleTv = rootView == null ? null : (TextView) rootView.findViewById(R.id.form_field_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    protected void setContentView(int layoutId) {
        // Inflated with the form as parent for layout params but not added; attach returns the
        // view for its caller to add. The form must already be set, so this works only from within
        // attach.
        rootView = LayoutInflater.from(form.getContext()).inflate(layoutId, form, false);
    }

    protected View findViewById(int id) {
        // Valid only after setContentView.
        return rootView.findViewById(id);
    }

    public void hideRightDrawable() {
        View arrow = rootView == null ? null : rootView.findViewById(R.id.filed_end_arrow);
        if (arrow != null) {
            arrow.setVisibility(View.GONE);
        }
    }

    protected abstract void onCreateView(Context context);
}
