/*
 * A LinearLayout that adds no behaviour of its own; both constructors pass straight to
 * LinearLayout.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConfigurableFormView extends LinearLayout {

    public ConfigurableFormView(Context context) {
        super(context);
    }

    public ConfigurableFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
