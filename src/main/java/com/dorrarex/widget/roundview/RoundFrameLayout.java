/*
 * A FrameLayout that hands its whole draw pass to a RoundDrawer. The drawer gets back to the
 * normal FrameLayout drawing through superDraw, and it receives the view's new bounds after each
 * layout pass.
 */
package com.dorrarex.widget.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout implements RoundDrawer.SuperDrawer {

  private RoundDrawer roundDrawer;

  public RoundFrameLayout(Context context) {
    super(context);
    roundDrawer = new RoundDrawer(this);
  }

  public RoundFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Passes the XML attributes so the drawer can read its settings from them; the one-argument
    // constructor passes none.
    roundDrawer = new RoundDrawer(this, attrs);
  }

  @Override
  public void draw(Canvas canvas) {
    // The canvas goes to the drawer instead of super.draw, so the standard drawing happens only
    // when the drawer calls superDraw.
    roundDrawer.draw(canvas);
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Runs after super.onLayout, so the children are already placed when the drawer sees the new
    // bounds.
    roundDrawer.layout(changed, left, top, right, bottom);
  }

  @Override
  public void superDraw(Canvas canvas) {
    super.draw(canvas);
  }
}
