/*
 * Draws three translucent green dots that circle the centre of a square FrameLayout as a short
 * animation that drives itself. onMeasure makes the height match the width. onLayout takes the
 * orbit radius from the left padding and gives the dots the rest of the half-width. Each onDraw
 * draws every dot at its current angle, advances it, and reposts itself.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CircleCircleLayout extends FrameLayout {

    /**
     * Holds one dot's colour and angle in degrees. increaseDegress also writes the new angle into
     * the outer lastDegress, so after each frame that field holds the angle of the last dot in the
     * array.
     */
    private class Circle {
        final int color;
        float degress;

        Circle(int color, float degress) {
            this.color = color;
            this.degress = degress;
        }

        public void increaseDegress(float value) {
            this.degress += value;
            lastDegress = this.degress;
        }
    }

    private final Circle circles[] = {
            new Circle(0xaa86e542, 0),
            new Circle(0xaa91e793, 120),
            new Circle(0xaa4ccf26, 240)
    };

    private final Paint mPaint = new Paint();

    private static final float degress_speed = 2f;
    /**
     * Integer division gives 16 ms, about 60 frames a second.
     */
    private static final int FRAME_DELAY = 1000 / 60;
    private float lastDegress;

    private float mCircleFlyAreaRadius;  // 圆点运动的半径
    private float mRadius;  // 圆点半径
    private float mCenterX;
    private float mCenterY;

    public CircleCircleLayout(@NonNull Context context) {
        super(context);
        mPaint.setAntiAlias(true);
        setWillNotDraw(false);
    }

    public CircleCircleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mCenterX = getWidth() / 2F;
        mCenterY = getHeight() / 2F;

        mRadius = getWidth() / 2F;
        // Worked example: width 200 and left padding 40 give an orbit radius of 40 and a dot
        // radius of 60, so each dot reaches out to 100, the edge of the view.
        mCircleFlyAreaRadius = getPaddingLeft();
        mRadius -= mCircleFlyAreaRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCircleFlyAreaRadius > 0) {
            for (int i = 0, l = circles.length; i < l; i ++) {
                Circle circle = circles[i];
                mPaint.setColor(circle.color);
                float x = (float) (mCenterX + mCircleFlyAreaRadius * Math.cos(Math.toRadians(circle.degress)));
                float y = (float) (mCenterY + mCircleFlyAreaRadius * Math.sin(Math.toRadians(circle.degress)));
                // Even indexes (0 and 2) turn one way and index 1 the other, each by 2 degrees per
                // frame; the position is taken before the step.
                if ((i & 1) == 0) {
                    circle.increaseDegress(-degress_speed);
                } else {
                    circle.increaseDegress(degress_speed);
                }
                canvas.drawCircle(x, y, mRadius, mPaint);
            }

            // The last dot starts at 240 and loses 2 per frame, so posting continues for 180
            // frames and stops on the 181st draw, when its angle reaches -122; a zero left padding
            // skips both drawing and animation.
            if (lastDegress >= -120) {
                postInvalidateDelayed(FRAME_DELAY);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();

        int height = getMeasuredHeight();

        // 将高度设置成与宽度一样
        if (width != height) {
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, widthSpec);
        }
    }

    @Override
    public void setBackground(Drawable background) {

    }
}
