/*
 * A LinearLayout that steals touch events from its children only while its flag is Boolean.TRUE. A
 * null flag, which is the starting value, acts like false and lets touches reach the children.
 */
package com.dorrarex.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

  private Boolean isIntercept;
  public MyLinearLayout(Context context) {
    super(context);
  }

  public MyLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    //返回true：拦截事件并由自身的onTouchEvent方法处理
    return Boolean.TRUE.equals(isIntercept);
  }

  public Boolean getIntercept() {
    return isIntercept;
  }

  /**
   * Passing null acts the same as false for interception, although getIntercept then returns null.
   */
  public void setIntercept(Boolean intercept) {
    isIntercept = intercept;
  }
}
