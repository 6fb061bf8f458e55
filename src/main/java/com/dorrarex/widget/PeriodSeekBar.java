/*
 * Draws a row of evenly spaced, labelled tick marks along the bottom edge, with a filled circle
 * marking the selected one, and lets the user drag that circle to pick another. draw recomputes
 * the slot width and the circle's centre height on every frame. The touch handling reads both
 * values back, so hit tests use the layout of the last drawn frame. A drag starts only when the
 * press lands within the circle's radius, and lifting the finger selects the slot under it.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeriodSeekBar extends View {

	/** 当前指针位置 */
	private int currentPosition;

	/**
	 * Kept sorted by setPeriod; slot i in the drawing is element i of this list.
	 */
	private List<Period> mPeriods = new ArrayList<Period>();

	private int mIndicatorColor;

	private float mIndicatorSize;

	private float mTextSize;

	/** 没选中时，文本颜色 */
	private int mTextColor;
	/** 选中时，文本颜色 */
	private int mTextColorFocused;

	/**
	 * Width of one slot, set in draw as the measured width divided by the number of periods, or
	 * the whole width when there are none; it is zero until the first draw.
	 */
	private float perItemSpace;
	/** 刻度线宽度 */
	private float mScaleplateLineSize;

	/** 刻度线高度 */
	private float mScaleplateLineHeight;
	/** 刻度线颜色 */
	private int mScaleplateLineColor;
	/** 文本和刻度线之间的距离 */
	private float mTextMargin;

	private final Paint mScaleplatePaint;
	private final TextPaint mTextPaint;
	private final Paint mIndicatorPaint;
	/** 指针圆心的坐标 */
	private float inidcatorCenterY;
	/**
	 * True from a press on the circle until the gesture ends; while true, the circle follows the
	 * finger and no label is highlighted.
	 */
	private boolean isDrag;
	/**
	 * Last finger x during a drag, used as the circle's centre x.
	 */
	private float mIndicatorDragX;

	/**
	 * Both constructors set the same pixel defaults, and the text margin equals the tick height of
	 * 50.
	 */
	public PeriodSeekBar(Context context) {
		super(context);
		mScaleplatePaint = new Paint();

		mIndicatorColor = 0xFFFF9C00;
		mIndicatorSize = 50.0F;

		mTextSize = 50.0F;
		mTextColor = 0xFF555555;
		mTextColorFocused = 0xFFFFFFFF;

		mScaleplateLineSize = 2;
		mScaleplateLineHeight = 50;
		mScaleplateLineColor = 0xFFC9C9C9;

		mTextMargin = mScaleplateLineHeight;

		mScaleplatePaint.setStrokeWidth(mScaleplateLineSize);
		mScaleplatePaint.setColor(mScaleplateLineColor);

		mTextPaint = new TextPaint();
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Align.CENTER);

		mIndicatorPaint = new Paint();
		mIndicatorPaint.setColor(mIndicatorColor);
		mIndicatorPaint.setAntiAlias(true);

		currentPosition = 0;
		isDrag = false;
		init();
	}

	public PeriodSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleplatePaint = new Paint();

		mIndicatorColor = 0xFFFF9C00;
		mIndicatorSize = 50.0F;

		mTextSize = 50.0F;
		mTextColor = 0xFF555555;
		mTextColorFocused = 0xFFFFFFFF;

		mScaleplateLineSize = 2;
		mScaleplateLineHeight = 50;
		mScaleplateLineColor = 0xFFC9C9C9;

		mTextMargin = mScaleplateLineHeight;

		mScaleplatePaint.setStrokeWidth(mScaleplateLineSize);
		mScaleplatePaint.setColor(mScaleplateLineColor);

		mTextPaint = new TextPaint();
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Align.CENTER);

		mIndicatorPaint = new Paint();
		mIndicatorPaint.setColor(mIndicatorColor);
		mIndicatorPaint.setAntiAlias(true);

		currentPosition = 0;
		isDrag = false;

		init();
	}

	private void init() {
	}

	private boolean checkDrag(float eventX, float eventY) {
		// The circle for slot p sits at the middle of that slot: with 200 per slot and position 1,
		// the centre x is 300.
		float dist = getDistByTowPoint(eventX, eventY, (perItemSpace * 0.5f) + (currentPosition * perItemSpace),
				inidcatorCenterY);
		return dist <= mIndicatorSize;
	}

	private void checkMakeSelect(float eventX, float eventY) {
		// Division picks the slot under the finger, kept within the periods. For example, x = 450
		// with 200 per slot gives position 2.
		currentPosition = Math.max(0, Math.min(mPeriods.size() - 1, (int) (eventX / perItemSpace)));
		invalidate();
	}

	private float getDistByTowPoint(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	private float getLeading(FontMetrics f) {
		// Half of the font's descent, which draw adds to the top of the circle's band.
		return f.descent / 2;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float eventX = event.getX();
		float eventY = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press inside the circle starts a drag.
			isDrag = checkDrag(eventX, eventY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDrag) {
				mIndicatorDragX = eventX;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			isDrag = false;
			// Any up, cancel or outside event that reaches here selects the slot under the finger,
			// whether or not a drag was going on; with no periods, the position becomes 0.
			checkMakeSelect(eventX, eventY);
			invalidate();
			break;
		default:
			break;
		}
		// Claims every event while dragging, so the move and up events keep coming here.
		return isDrag ? true : super.dispatchTouchEvent(event);
	}

	/**
	 * @see android.view.View#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		int count = mPeriods.size();
		if (count != 0) {
			// For example, 800 pixels and 4 periods give 200 per slot, with ticks at 100, 300, 500
			// and 700.
			perItemSpace = getMeasuredWidth() / (float) count;
		} else
			perItemSpace = getMeasuredWidth();
		// 横向刻度线
		float y = getHeight() - (mScaleplateLineSize / 2);
		canvas.drawLine(0, y, getWidth(), y, mScaleplatePaint);
		// 第一个单位刻度线的位置
		float startX = perItemSpace / 2;
		// 刻度线的结束高度
		float y2 = getHeight() - mScaleplateLineSize;
		float y1 = y2 - mScaleplateLineHeight;
		// 需要考虑文本大小，baseline
		final float textY = y1 - mTextPaint.descent() - mTextMargin;

		FontMetrics fm = mTextPaint.getFontMetrics();
		float textHeight = Math.abs(fm.ascent);
		// The circle's band runs up from the baseline by the ascent, less half the descent; its
		// middle is the centre y that checkDrag also uses.
		float indicatorDiameterTop = textY - textHeight + getLeading(fm);
		float indicatorDiameter = (textY - indicatorDiameterTop);
		inidcatorCenterY = indicatorDiameterTop + (indicatorDiameter / 2.0f);
		if (isDrag) {
			// The radius is mIndicatorSize, not the band height computed above.
			canvas.drawCircle(mIndicatorDragX, inidcatorCenterY, mIndicatorSize, mIndicatorPaint);
		}
		// 将刻度线平均分配，并将时间显示在刻度线上方
		for (int i = 0; i < count; i++) {
			Period period = mPeriods.get(i);
			float x = startX + perItemSpace * i;
			mTextPaint.measureText(period.getTitle());
			canvas.drawLine(x, y2, x, y1, mScaleplatePaint);
			if (!isDrag && currentPosition == i) {
				// The text paint is shared, so its colour is set again for every label.
				mTextPaint.setColor(mTextColorFocused);
				canvas.drawCircle(x, inidcatorCenterY, mIndicatorSize, mIndicatorPaint);
			} else
				mTextPaint.setColor(mTextColor);
			canvas.drawText(period.getTitle(), x, textY, mTextPaint);
		}
	}

	public Period getSelected() {
		// The position may be out of range after setSelectPosition, or after setPeriod shrinks the
		// list; null is returned then.
		if (currentPosition < 0 || currentPosition >= mPeriods.size())
			return null;
		return mPeriods.get(currentPosition);
	}

	public int getSelectedPosition() {
		return currentPosition;
	}

	/**
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setPeriod(List<Period> list) {
		mPeriods.clear();
		mPeriods.addAll(list);
		// Sorted with Period.compareTo; the current position is kept as an index, so it may now
		// point at a different period.
		Collections.sort(mPeriods);
		invalidate();
	}

	public void setSelectPosition(int position) {
		// Stored without a range check; getSelected returns null for an index outside the list.
		currentPosition = position;
		invalidate();
	}

	/**
	 * A labelled point on the bar; its natural order decides its slot.
	 */
	public interface Period extends Comparable<Period> {

		/** 该时间点的标题 */
		String getTitle();

		int getPeriod();
	}

	public static class SimplePeriod implements Period {

		private int peroid;
		private String title;

		public SimplePeriod(int period) {
			peroid = period;
			// The title defaults to the number in decimal, so 30 gives "30".
			title = String.valueOf(period);
		}

		public SimplePeriod(int peroid, String title) {
			super();
			this.peroid = peroid;
			this.title = title;
		}

		@Override
		public int compareTo(Period another) {
			// Negative when this period is smaller, so setPeriod puts smaller periods first.
			return getPeriod() - another.getPeriod();
		}

		@Override
		public int getPeriod() {
			return peroid;
		}

		@Override
		public String getTitle() {
			return title;
		}
	}
}
