/*
 * Layout helpers that stretch a step progress bar between the first and last visible step views of
 * a RelativeLayout, and build one-span SpannableStrings for size or colour. The bar adjustment is
 * deferred to the container's message queue, so it reads child positions only after layout.
 */
package com.dorrarex.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Stretches the step progress bar from the centre of the first step view to the centre of the
     * last one in its container.
     */
    public static void adjustProgressBar(final RelativeLayout stepContainer, final ProgressBar bar) {
        if (stepContainer == null || bar == null) {
            return;
        }
        // Posted so the children have been laid out; before layout getLeft and getRight are still
        // 0 and the width would come out 0.
        stepContainer.post(new Runnable() {
            @Override
            public void run() {
                View first = null, last = null;
                for (int i = 0; i < stepContainer.getChildCount(); i++) {
                    View child = stepContainer.getChildAt(i);
                    // The bar itself is skipped, and invisible or gone steps do not count as first
                    // or last.
                    if (child != bar && child.getVisibility() == View.VISIBLE) {
                        if (first == null) first = child;
                        last = child;
                    }
                }
                // Fewer than two visible steps, or a bar whose params are not RelativeLayout ones,
                // leaves the bar unchanged.
                if (first == null || first == last || !(bar.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                    return;
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bar.getLayoutParams();
                // Distance between the two centres: first at 0..100 (centre 50) and last at
                // 300..400 (centre 350) give a width of 300.
                lp.width = (last.getLeft() + last.getRight()) / 2 - (first.getLeft() + first.getRight()) / 2;
                // Child positions include the container's left padding, so it is taken off the
                // margin: centre 50 with padding 16 gives a margin of 34.
                lp.leftMargin = (first.getLeft() + first.getRight()) / 2 - stepContainer.getPaddingLeft();
                bar.setLayoutParams(lp);
            }
        });
    }

    public static SpannableString sizeSpan(String text, int start, int end, int size) {
        SpannableString span = new SpannableString(text);
        // The end is clipped to the text length but start is not; the size is read as dip because
        // of the true flag.
        span.setSpan(new AbsoluteSizeSpan(size, true), start, Math.min(end, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString colorSpan(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        // Same clipping of the end as sizeSpan, with a foreground colour instead of a size.
        span.setSpan(new ForegroundColorSpan(color), start, Math.min(end, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
