/*
 * Helper that a view hands its drawing to for rounded clipping. The view passes on its layout
 * bounds so the clip path matches its size. It also routes drawing through draw, which clips the
 * canvas and calls back into the view's own drawing through SuperDrawer. The radius defaults to 8
 * dp and can be overridden by the roundRadius attribute.
 */
package com.dorrarex.widget.roundview;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorrarex.R;

/**
 * Clips a view's drawing, children included, to a rectangle with rounded corners.
 */
public class RoundDrawer {

	private final SuperDrawer host;
	private float radius;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundDrawer(SuperDrawer host) {
		this(host, null);
	}

	public RoundDrawer(SuperDrawer host, AttributeSet attrs) {
		this.host = host;
		View view = host.getView();
		radius = 8 * view.getResources().getDisplayMetrics().density;
		if (attrs != null) {
			TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.RoundDrawer);
			radius = array.getDimension(R.styleable.RoundDrawer_roundRadius, radius);
			array.recycle();
		}
	}

	public void layout(boolean changed, int left, int top, int right, int bottom) {
		// The rectangle is in the view's own coordinates, starting at 0,0, because the canvas
		// passed to a view's draw is already translated to that view.
		rect.set(0, 0, right - left, bottom - top);
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
	}

	public void draw(Canvas canvas) {
		// Before the first layout the path is empty, and with no radius clipping would change
		// nothing, so the view draws unclipped.
		if (radius <= 0 || clipPath.isEmpty()) {
			host.superDraw(canvas);
			return;
		}
		int save = canvas.save();
		canvas.clipPath(clipPath);
		host.superDraw(canvas);
		// restoreToCount removes the clip even if superDraw left extra saves on the canvas.
		canvas.restoreToCount(save);
	}

	public interface SuperDrawer {
		View getView();

		void superDraw(Canvas canvas);
	}
}
