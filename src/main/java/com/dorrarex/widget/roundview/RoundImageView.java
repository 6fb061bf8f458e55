/*
 * An ImageView that draws through a RoundDrawer in the same way as the other round views: draw is
 * handed to the drawer, superDraw gives it the normal ImageView drawing, and layout bounds are
 * forwarded. Both constructors set CENTER_CROP, so the image fills the view and is cropped.
 */
package com.dorrarex.widget.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundImageView extends ImageView implements RoundDrawer.SuperDrawer {

  private RoundDrawer roundDrawer;

  public RoundImageView(Context context) {
    super(context);
    roundDrawer = new RoundDrawer(this);
    // Set after the drawer is created. A scale type given in XML is overridden here by
    // CENTER_CROP.
    setScaleType(ScaleType.CENTER_CROP);
  }

  public RoundImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    roundDrawer = new RoundDrawer(this, attrs);
    setScaleType(ScaleType.CENTER_CROP);
  }

  @Override
  public void draw(Canvas canvas) {
    // The drawer owns the draw pass; the ImageView content is drawn only through superDraw.
    roundDrawer.draw(canvas);
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    roundDrawer.layout(changed, left, top, right, bottom);
  }

  @Override
  public void superDraw(Canvas canvas) {
    super.draw(canvas);
  }
}
