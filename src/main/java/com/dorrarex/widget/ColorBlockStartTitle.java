/*
 * A TextView title that paints a solid block at its left edge, blockWidth wide and as tall as the
 * text size, and widens the left padding by that width so the text starts after the block.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorrarex.R;

/**
 * 文字左侧绘制一个竖直色块的标题
 */
public class ColorBlockStartTitle extends TextView {

    private float blockWidth;
    private int blockColor;
    private Paint paint = new Paint();

    public ColorBlockStartTitle(Context context) {
        this(context, null);
    }

    public ColorBlockStartTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorBlockStartTitle);
        // A width that is missing or not positive falls back to 3dp.
        blockWidth = typedArray.getDimension(R.styleable.ColorBlockStartTitle_blockWidth, -1f);
        blockColor = typedArray.getColor(R.styleable.ColorBlockStartTitle_blockColor, getTextColors().getDefaultColor());
        typedArray.recycle();
        if (blockWidth <= 0f)
            blockWidth = context.getResources().getDisplayMetrics().density * 3;
        paint.setColor(blockColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the block vertically: a height of 60 and a text size of 40 give top 10 and
        // bottom 50.
        float top = (getHeight() - getTextSize()) / 2;
        canvas.drawRect(0, top, blockWidth, top + getTextSize(), paint);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Adds the block width to any requested left padding, rounded to the nearest pixel, so
        // callers give padding measured from the block's right edge.
        super.setPadding((int) (left + blockWidth + 0.5f), top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calls super.setPadding so the block width is not added twice; for example, a 3dp block
        // at density 2 gives 6 px of left padding.
        if (getPaddingLeft() <= 0)
            super.setPadding((int) (blockWidth + 0.5f), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
