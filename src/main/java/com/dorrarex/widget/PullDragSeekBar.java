/*
 * Holds a text size and an anti-aliased paint with a 3-pixel stroke, both set up only by the
 * three-argument constructor; the other constructors leave the context and paint null.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrarex.util.DensityUtil;

import java.util.ArrayList;

public class PullDragSeekBar extends View {

	/** 文字大小 */
	private int mTextSize;

	private Context mContext;

	private Paint mPaint;

	private ArrayList<String> mSelected_Value;

	public PullDragSeekBar(Context context) {
		super(context);
	}

	public PullDragSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullDragSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		// Runs after mContext is stored, since initPaint reads it.
		initPaint();
	}

	private void initPaint() {
		mTextSize = DensityUtil.dp2px(12.0F, mContext);

		mPaint = new Paint(Paint.DITHER_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(3);

	}

}
