/*
 * Draws a two-state switch by hand: CompoundButton does the toggling on click, setChecked is
 * overridden to request a redraw, and onDraw paints a rounded track and a white knob whose side
 * follows isChecked().
 */
package com.edu.networkschool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，通过 setOnCheckedChangeListener 通知
 * <p>
 * 选中时轨道为红色、圆钮在右；未选中时轨道为灰色、圆钮在左
 */
public class MySwitchButton extends CompoundButton {

    private static final int ON_COLOR = 0xFFF5533D;
    private static final int OFF_COLOR = 0xFFCCCCCC;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public MySwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that a tap reaches CompoundButton's click handling, which toggles the
        // checked state.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50×30 dp, e.g. 100×60 px at density 2.0, unless the parent's spec sets
        // or limits it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // With h = 60 px the radius is 30 and the inset is 4, so the knob has radius 26 and is
        // centered at x = 30 when off or at w - 30 when on.
        float inset = h / 15;
        float cx = isChecked() ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
