/*
 * A MultiPageView in which horizontal swipes in one chosen direction can be blocked; while
 * scrolling is allowed, touches pass through unchanged.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 描述:滑动一屏滑动
 */
public class ForbidenSlidingPageView extends MultiPageView {
	private int mScrollDirection = 0;// 滑动的方向: 0 拦截向左的滑动, 其他值拦截向右的滑动
	private float beforeX; 
	private boolean isCanScroll = true;  
	
    public ForbidenSlidingPageView(Context context) {
        super(context);
    }

    public ForbidenSlidingPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(isCanScroll){
			return super.dispatchTouchEvent(ev);
		}else {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					beforeX=ev.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					float afterX = ev.getX();
					// With scrolling off, a move left of the last recorded x (direction 0) or
					// right of it (any other value) is consumed here and never reaches the page
					// view.
					if (mScrollDirection == 0
							&& (afterX - beforeX) < 0) { 
						return true;

					} else if (mScrollDirection != 0
							&& (afterX - beforeX) > 0) { 
						return true;
					} else {
						// The reference x advances only on allowed moves, so a blocked swipe keeps
						// being compared with its last allowed point.
						beforeX = ev.getX();
					}
					break;
			}
			return super.dispatchTouchEvent(ev);
		}
	}
	
	
	public void setScrollDirection(int direction) {
	        mScrollDirection = direction; 
	 }
	  
	/**
	* 设置是否能够滑动
	*/
	public void setScrollble(boolean isScroll){
		isCanScroll = isScroll;
	}
	

}
