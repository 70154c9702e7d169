/*
 * Paints a flat bar whose left part, sized by a progress value clamped to 0–100, is filled in one
 * color and the rest in another; setProgress stores the value and invalidate makes onDraw repaint.
 */
package com.edu.networkschool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水平进度条，进度 0~100：已完成部分为红色，其余为灰色
 */
public class HorizontalProgressBar extends View {

    private static final int REACHED_COLOR = 0xFFF5533D;
    private static final int UNREACHED_COLOR = 0xFFDDDDDD;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress = 0;

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped: 130 becomes 100 and -5 becomes 0, so the filled part
        // never passes the right edge.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is 3 dp in pixels, e.g. 6 px at density 2.0; resolveSize lets an exact
        // size or a smaller AT_MOST limit from the parent win.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width 300 px at progress 40 gives 300*40/100f = 120 px filled, and the unfilled rect
        // starts exactly where the filled one ends.
        float reached = getWidth() * progress / 100f;
        paint.setColor(REACHED_COLOR);
        canvas.drawRect(0, 0, reached, getHeight(), paint);
        paint.setColor(UNREACHED_COLOR);
        canvas.drawRect(reached, 0, getWidth(), getHeight(), paint);
    }
}
