/*
 * Draws a two-state switch from a background bitmap and a sliding knob bitmap, which the user
 * drags or taps. At rest the knob sits at the left edge when off and at the right edge when on.
 * During a touch the knob follows the finger, clamped inside the background. On release, the new
 * state depends on which half of the background the finger is over, and the listener hears only
 * real changes.
 */
package com.edu.networkschool.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.xutils.common.util.LogUtil;

public class ToggleButton extends View {

	private Bitmap backgroundBitmap;
	private Bitmap slideButtonBitmap;

	private OnStateUpdateListener onStateUpdateListener;
	float slideButtonLeft = 0; // 滑动按钮的位置
	private boolean currentState = true; // Toggle当前的状态，true为打开，false为关闭
	private boolean isTouchMode = false; // 是否处于触摸模式

	public ToggleButton(Context context) {
		super(context);
	}

	/**
	 * Reads both bitmap resource IDs and the initial state from attributes in the app's namespace;
	 * a missing state attribute defaults to on.
	 */
	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		int switchBackground = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.edu.networkschool", "switchBackground", -1);
		int slideButton = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.edu.networkschool", "slideButton", -1);
		currentState = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/com.edu.networkschool", "toggleState", true);
		setSwitchBackgroundResource(switchBackground);
		setSlideButtonResource(slideButton);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The view takes the background bitmap's size and ignores the measure specs. The one- and
    	// three-argument constructors load no bitmaps, so both resource setters must run before
    	// layout.
    	this.setMeasuredDimension(backgroundBitmap.getWidth(),backgroundBitmap.getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isTouchMode) {
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
			float left = 0;
			if (currentState) {
				// For example, a background 100 wide and a knob 40 wide give left 60, flush with
				// the right edge.
				left = backgroundBitmap.getWidth() - slideButtonBitmap.getWidth();
				LogUtil.d("left"+left);
			}
			canvas.drawBitmap(slideButtonBitmap, left, 0, null);
		} else {
			
			// 绘制经滑动后的位置
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
			// 计算滑动按钮左边的位置
			float newLeft = slideButtonLeft - slideButtonBitmap.getWidth() / 2f;
			// 滑动按钮的最大位置为背景的宽度减去滑动按钮本身的宽度
			float maxLeft = backgroundBitmap.getWidth() - slideButtonBitmap.getWidth();
			//滑动的位置为0到最大值之间
			if (newLeft < 0) {
				// The knob is centred under the finger. With a knob 40 wide on a background 100
				// wide, x 10 gives -10 and is clamped to 0, while x 90 gives 70 and is clamped to
				// 60.
				newLeft = 0;
			} else if (newLeft > maxLeft) {
				newLeft = maxLeft;
			}
			LogUtil.d("newLeft"+newLeft);
			canvas.drawBitmap(slideButtonBitmap, newLeft, 0, null);

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean state = false; // 定义当前的toggle按钮状态
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouchMode = true;
			System.out.println("ACTION_DOWN: " + event.getX());
			slideButtonLeft = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			isTouchMode = false;
			System.out.println("ACTION_UP: " + event.getX());
			slideButtonLeft = event.getX();
			// Only the release position decides the state. With a background 100 wide, x 51 turns
			// it on and x 50 or less turns it off.
			if (event.getX() > backgroundBitmap.getWidth() / 2f) {
				state = true;
			}
			if (currentState != state && onStateUpdateListener != null) {
				onStateUpdateListener.onStateUpdate(state);
			}

			currentState = state; // 记住最后一次的状态
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("ACTION_MOVE: " + event.getX());
			slideButtonLeft = event.getX();
			break;

		}

		this.invalidate();

		// Returning true claims the whole gesture, so MOVE and UP events keep arriving.
		return true;
	}

	public void setSwitchBackgroundResource(int switchBackground) {
		backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), switchBackground);
	}

	public void setSlideButtonResource(int slideButtonBackground) {
		slideButtonBitmap = BitmapFactory.decodeResource(this.getResources(), slideButtonBackground);
	}

	/**
	 * Changes the state and redraws without notifying the listener.
	 */
	public void setToggleState(boolean state) {
		this.currentState = state;
		this.invalidate();
	}

	public void setOnStateUpdateListener(OnStateUpdateListener listener) {
		onStateUpdateListener = listener;
	}

	public static interface OnStateUpdateListener {
		public void onStateUpdate(boolean state);
	}
}
