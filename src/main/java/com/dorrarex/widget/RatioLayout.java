/*
 * A frame layout that keeps width divided by height equal to a ratio, which is 2 by default or the
 * ratio attribute from XML. When exactly one side is given as an exact size, the other side is
 * derived from it. Both sides are then passed on to the frame layout as exact sizes.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorrarex.R;

public class RatioLayout extends FrameLayout {

	private float ratio = 2f;

	public RatioLayout(Context context) {
		super(context);
	}

	public RatioLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);

		ratio = array.getFloat(R.styleable.RatioLayout_ratio, ratio);
		array.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int hightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY && hightMode != MeasureSpec.EXACTLY) {
			// Rounds to the nearest pixel: a width of 300 with ratio 2 gives a height of 150.
			heightSize = (int) (widthSize / ratio + 0.5f);
		} else if (widthMode != MeasureSpec.EXACTLY && hightMode == MeasureSpec.EXACTLY) {
			// For example, a height of 100 with ratio 2 gives a width of 200.
			widthSize = (int) (heightSize * ratio + 0.5);
		}
		// When both sides or neither side is exact, the given sizes are used unchanged.
		super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
	}

}
