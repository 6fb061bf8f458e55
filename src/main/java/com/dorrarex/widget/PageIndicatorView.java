/*
 * Draws a row of page dots centred in the view. All dots share one height: the explicit height,
 * else the normal drawable's intrinsic height, else 8dp. Each dot's width keeps its drawable's
 * aspect ratio, with a 6dp gap between dots. onMeasure and onDraw both use contentWidth, so the
 * measured size and the drawn row match.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dorrarex.util.DensityUtil;

/**
 * A row of page dots; the selected page's dot uses the selected drawable.
 */
public class PageIndicatorView extends View {

	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	private int dotHeight;
	private int pageCount;
	private int selectIndex;
	private final int gap;
	private final int defaultSize;

	public PageIndicatorView(Context context) {
		this(context, null);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = DensityUtil.dp2px(6, context);
		defaultSize = DensityUtil.dp2px(8, context);
	}

	public void setIndicatorInfo(int height, int normalResId, int selectedResId) {
		setIndicatorInfo(height, getResources().getDrawable(normalResId), getResources().getDrawable(selectedResId));
	}

	/**
	 * @param height dot height in pixels; 0 or less uses the drawable's own height.
	 */
	public void setIndicatorInfo(int height, Drawable normal, Drawable selected) {
		dotHeight = height;
		normalDrawable = normal;
		selectedDrawable = selected;
		// The dot size may change, so both a new layout and a redraw are requested.
		requestLayout();
		invalidate();
	}

	public void setPageCount(int count) {
		pageCount = count;
		requestLayout();
		invalidate();
	}

	public void setSelect(int index) {
		selectIndex = index;
		invalidate();
	}

	private int dotHeight() {
		if (dotHeight > 0) {
			return dotHeight;
		}
		int h = normalDrawable == null ? -1 : normalDrawable.getIntrinsicHeight();
		// A drawable with no intrinsic height falls back to the 8dp default.
		return h > 0 ? h : defaultSize;
	}

	private int dotWidth(Drawable d) {
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return dotHeight();
		}
		// Keeps the aspect ratio: a 20x10 drawable at height 8 is 16 wide.
		return d.getIntrinsicWidth() * dotHeight() / d.getIntrinsicHeight();
	}

	private int contentWidth() {
		int w = 0;
		for (int i = 0; i < pageCount; i++) {
			// The gap goes only between dots: three 8px dots with a 6px gap give 8*3 + 6*2 = 36.
			w += dotWidth(i == selectIndex ? selectedDrawable : normalDrawable) + (i > 0 ? gap : 0);
		}
		return w;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = contentWidth() + getPaddingLeft() + getPaddingRight();
		int h = dotHeight() + getPaddingTop() + getPaddingBottom();
		// resolveSize honours EXACTLY and AT_MOST specs from the parent.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = dotHeight();
		// Centred in the full width and height of the view.
		int x = (getWidth() - contentWidth()) / 2;
		int top = (getHeight() - h) / 2;
		for (int i = 0; i < pageCount; i++) {
			Drawable d = i == selectIndex ? selectedDrawable : normalDrawable;
			int w = dotWidth(d);
			// A null drawable is not drawn but still takes its width and gap.
			if (d != null) {
				d.setBounds(x, top, x + w, top + h);
				d.draw(canvas);
			}
			x += w + gap;
		}
	}
}
