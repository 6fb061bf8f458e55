/*
 * Draws a ProgressBar as a ring: a full track circle and, over it, a gradient arc that starts at
 * the top and sweeps clockwise in proportion to progress over max. setProgress does not jump; it
 * starts a Scroller from the current value to the new one. A posted runnable then steps the real
 * progress about every 16 ms and notifies an OnProgressChangedListener at each step. onMeasure
 * sizes the view to fit the ring unless exact sizes are given, and onLayout works out the center,
 * the circle bounds and the shader. CustormListDialog, also defined here, is a CustomDialog that
 * shows a single-choice list of items.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;

import com.dorrarex.R;
import com.dorrarex.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有进度的操作旋转图
 * 
 */
public class CustomProgressBar extends ProgressBar {
		private static final boolean CLOCKWISE = true; //顺时针旋转
		private static final int FRAME_DELAY = 16;
		
		/**
		 * Default stroke width of the ring, 15dp in pixels; getResources works here because field
		 * initializers run after the superclass constructor.
		 */
		private final int DEFAULT_LINEHEIGHT = dp2px(15);
		private final int DEFAULT_mRadius = dp2px(72);

		private final int DEFAULT_mUnmProgressColor = 0xffeaeaea;
		private final int DEFAULT_mProgressColor = 0xffffff00;
		private static final float START_DEGRESS = 90;
		
		/**
		 * Colors of the progress arc's gradient, which runs from the view's right edge to its
		 * left.
		 */
		private static int[] GRADIENT_COLORS = new int[] { 0xff60ff10, 0xff25c01f };
		/** 进度条背景颜色 */
		private int mUnmProgressColor;
		/** 进度条填充颜色 */
		private int mProgressColor;
		private int mArcbgColor;
		/** 边线宽度 */
		private int mBoardWidth;
		
		/** 正圆半径 */
		private float mRadius;
		
		private Paint mArcPaint;
		private Paint mArcProgressPaint;
		
		private final RectF mArcRectf = new RectF();
		private float mCenterX, mCenterY;
		
		private Scroller mScroller;
		private LinearGradient mProgressShader;
		
		private int mProgressShaderLeft;
		private int mProgressShaderTop;
		private int mProgressShaderRight;
		private int mProgressShaderBottom;
		
		private OnProgressChangedListener mOnProgressChangedListener;
		
		public CustomProgressBar(Context context) {
			this(context, null);
		}

		public CustomProgressBar(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);
			
			mBoardWidth = typedArray.getDimensionPixelOffset(R.styleable.CustomProgressBar_progressBoardWidth, DEFAULT_LINEHEIGHT);
			mUnmProgressColor = typedArray.getColor(R.styleable.CustomProgressBar_progressTrackColor, DEFAULT_mUnmProgressColor);
			mProgressColor = typedArray.getColor(R.styleable.CustomProgressBar_progressFillColor, DEFAULT_mProgressColor);
			// Read as a pixel offset, so a fractional dimension is truncated to an integer.
			mRadius = typedArray.getDimensionPixelOffset(R.styleable.CustomProgressBar_progressRadius, DEFAULT_mRadius);
			mArcbgColor = typedArray.getColor(R.styleable.CustomProgressBar_progressArcBgColor, DEFAULT_mUnmProgressColor);
			
			typedArray.recycle();
			mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mArcPaint.setColor(mUnmProgressColor);
			mArcPaint.setStrokeCap(Paint.Cap.ROUND);
			mArcPaint.setStrokeWidth(mBoardWidth);
			mArcPaint.setStyle(Paint.Style.STROKE);
			
			mArcProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// This color is not seen once onLayout sets the gradient shader on this paint, since a
			// shader replaces the paint's color.
			mArcProgressPaint.setColor(0xffff0000);
			mArcProgressPaint.setStrokeCap(Paint.Cap.ROUND);
			mArcProgressPaint.setStrokeWidth(mBoardWidth);
			mArcProgressPaint.setStyle(Paint.Style.STROKE);
			
			mScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
		}

		private void innserSetProgress(int progress){
			super.setProgress(progress);
			if(mOnProgressChangedListener != null){
				mOnProgressChangedListener.onProgressChanged(progress);
			}
		}
		
		
		protected int dp2px(int dp) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dp, getResources().getDisplayMetrics());
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// Track: a full circle in mArcPaint, with the stroke centered on mArcRectf's outline.
			canvas.drawArc(mArcRectf, 0, 360, false, mArcPaint);
			
			final int progress = getProgress();
			final int total = getMax();
			final float ratio = (float) progress / total;
			// Example: progress 25 of max 100 gives a ratio of 0.25 and a 90 degree sweep.
			float sweep = 360 * ratio;
			
			canvas.save();
			// Angle 0 of drawArc points to three o'clock; rotating the canvas by -90 degrees
			// around the center moves the start to twelve o'clock, and the positive sweep then
			// runs clockwise; save and restore keep the rotation to this arc.
			canvas.rotate(-START_DEGRESS, mCenterX, mCenterY);
			canvas.drawArc(mArcRectf, 0, sweep, false, mArcProgressPaint);
			canvas.restore();
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// The center and the shader are rebuilt only on the first layout or when the bounds
			// change; a repeat layout with equal bounds keeps them.
			if(mProgressShader == null
					|| mProgressShaderLeft != left || mProgressShaderTop != top
					|| mProgressShaderRight != right|| mProgressShaderBottom != bottom){
				mProgressShaderLeft = left;
				mProgressShaderTop = top;
				mProgressShaderRight = right;
				mProgressShaderBottom = bottom;
				
				mCenterX = getWidth() * 0.5f;
				mCenterY = getHeight() * 0.5f;
				mProgressShader = new LinearGradient(getWidth(), mCenterY, 0, mCenterY, GRADIENT_COLORS, null, Shader.TileMode.REPEAT);
			}
			
			// A square of side 2 * radius around the center, so with stroke width w the ring
			// reaches radius + w/2 from the center.
			mArcRectf.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
			mArcProgressPaint.setShader(mProgressShader);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int mode = MeasureSpec.getMode(widthMeasureSpec);
			if (mode != MeasureSpec.EXACTLY) {
				// Without an exact size each axis takes 2 * radius + stroke width, just enough for
				// the stroke that extends half its width outside the circle; the defaults of 72dp
				// and 15dp give 159dp.
				widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (2 * mRadius + mBoardWidth), MeasureSpec.EXACTLY);
			}

			mode = MeasureSpec.getMode(heightMeasureSpec);
			if (mode != MeasureSpec.EXACTLY) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (2 * mRadius + mBoardWidth), MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
		public void setOnProgressChangedListener(OnProgressChangedListener l) {
			mOnProgressChangedListener = l;
		}

		@Override
		public synchronized void setProgress(int progress) {
			// mScroller is still null while the superclass constructor runs, so a call made from
			// there sets the value at once instead of animating.
			if (mScroller != null) {
				// Animates from the current progress to the target over 1200 ms; e.g. going from
				// 20 to 80 starts at x 20 with a distance of 60.
				mScroller.startScroll(getProgress(), 0, progress - getProgress(),
						0, 1200);
				post(scrollRunnable);
			} else {
				innserSetProgress(progress);
			}
		}

		private final Runnable scrollRunnable = new Runnable() {
			@Override
			public void run() {
				// Each step takes the scroller's x as the progress value and posts again until the
				// scroller has given its last step.
				if (mScroller.computeScrollOffset()) {
					innserSetProgress(mScroller.getCurrX());
					postDelayed(this, FRAME_DELAY);
				}
			}
		};
		
		/**
		 * 自定义的提供列表资源的列表框
		 * 
		 */
		public static class CustormListDialog<T> extends CustomDialog{
			
			/**
			 * Backing list the adapter shows; init hands it to the adapter, and setData replaces
			 * its contents.
			 */
			private final List<T> mData = new ArrayList<T>();
			private ItemTitleProvider<T> mTitleProvider;
			private CustormListDialogListener<T> mCustormListDialogListener;
			
			private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only one row is checked at a time: the clicked position is stored, and the
					// whole list is redrawn so getView re-checks every row against it.
					checkedPosition = position;
					mAdapter.notifyDataSetChanged();
					
					if(mCustormListDialogListener!= null){
						mCustormListDialogListener.onItemSelected(mAdapter.getData(checkedPosition));
					}
				}
			};
			
			private void init(){
				setContentView(R.layout.custorm_list_dialog);
				listView = (ListView) findViewById(R.id.listview);
				listView.setAdapter(mAdapter);
				listView.setSelector(android.R.color.transparent);
				listView.setOnItemClickListener(onItemClickListener);
				
				mAdapter.setData(mData, false);
			}
			
			
			private BaseListAdapter<T> mAdapter = new BaseListAdapter<T>() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					CheckedTextView rView;
					if (convertView == null) {
						rView = (CheckedTextView) LayoutInflater.from(parent.getContext())
								.inflate(R.layout.item_custorm_dialog, parent, false);
					} else {
						rView = (CheckedTextView) convertView;
					}
					
					// Recycled rows are re-checked here, so a reused view never keeps the checked
					// state of the row it showed before.
					rView.setChecked(checkedPosition == position);
					if(mTitleProvider!= null ){
						rView.setText(mTitleProvider.getItemTitle(getData(position)));
					}else{
						// Without a title provider, the item's toString is shown.
						rView.setText(getData(position).toString());
					}
					return rView;
				}
			};
			
			private ListView listView;
			/**
			 * -1 means no row has been clicked yet, so no row is drawn checked.
			 */
			private int checkedPosition = -1;
			
			public CustormListDialog(Context context) {
				super(context);
				init();
			}
			
			public T getSelected(){
				return mAdapter.getData(checkedPosition);
			}
			
			public void setData(List<T> data){
				// A null list leaves the dialog empty; the given items are copied into mData, so
				// later changes to the caller's list show only after another setData.
				mData.clear();
				if(data != null)
					mData.addAll(data);
				
				mAdapter.notifyDataSetChanged();
			}
			
			public void setItemTitleProvider(ItemTitleProvider<T> titleProvider){
				this.mTitleProvider = titleProvider;
			}
			
			public void setSelectListener(CustormListDialogListener<T> listDialogListener){
				this.mCustormListDialogListener = listDialogListener;
			}
			
			
			
			/**
			 * 选中事件监听
			 * 
			 */
			public interface CustormListDialogListener<T>{
				public void onItemSelected(T t);
			}
			/**
			 * 资源框展示数据的Title
			 * 
			 */
			public interface ItemTitleProvider<T>{
				public String getItemTitle(T t);
			}
		}
		
		/**
		 * 进度变化监听器
		 *
		 */
		public static interface OnProgressChangedListener {
			/**
			 * 进度改变
			 * @param newProgress 当前进度
			 */
			public void onProgressChanged(int newProgress);
		}
}
