/*
 * Counts down in whole seconds on the main thread. initTimer disables the button and posts tick,
 * which lowers remaining by 1000 ms and reposts itself until time runs out, then restores the idle
 * text and re-enables the button. onCreate and onDestroy cancel a pending tick.
 */
package com.edu.networkschool.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮（获取验证码）
 * <p>
 * initTimer 开始倒计时：按钮不可点，显示 剩余秒数+textAfter；结束后显示 textBefore 并恢复可点
 */
public class TimeButton extends Button {

    private long lenght = 60 * 1000L;
    private String textBefore = "点击获取验证码";
    private String textAfter = "秒后重新获取";
    /**
     * 剩余毫秒数，0 表示没有在倒计时
     */
    private long remaining = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With lenght 1500 the button first shows "1…". One tick leaves 500 and shows "0…",
            // and the next tick reaches -500 and ends the countdown.
            remaining -= 1000;
            if (remaining > 0) {
                setText(remaining / 1000 + textAfter);
                handler.postDelayed(this, 1000);
            } else {
                remaining = 0;
                setText(textBefore);
                setEnabled(true);
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 界面创建时调用：停止残留的倒计时，按钮回到初始状态
     */
    public void onCreate() {
        handler.removeCallbacks(tick);
        remaining = 0;
        setText(textBefore);
        setEnabled(true);
    }

    /**
     * 开始（或重新开始）倒计时
     */
    public void initTimer() {
        // Removing any pending tick first keeps two chains from running at once and counting down
        // twice per second.
        handler.removeCallbacks(tick);
        remaining = lenght;
        setEnabled(false);
        setText(remaining / 1000 + textAfter);
        handler.postDelayed(tick, 1000);
    }

    /**
     * 界面销毁时调用：停止倒计时
     */
    public void onDestroy() {
        handler.removeCallbacks(tick);
    }

    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    public TimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        // During a countdown, the new idle text only appears once the countdown ends.
        if (remaining == 0) {
            setText(textBefore);
        }
        return this;
    }

    public TimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }
}
