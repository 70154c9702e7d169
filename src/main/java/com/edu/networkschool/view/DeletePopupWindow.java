/*
 * Pops a single delete button above an anchor view; show sets its label and position, and a tap
 * dismisses it before calling the listener set through setOnCliclk.
 */
package com.edu.networkschool.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.networkschool.R;

/**
 * 长按录音或视频时在其上方弹出的删除按钮，点击后关闭并回调 setOnCliclk
 */
public class DeletePopupWindow extends PopupWindow {

    private View anchor;
    private TextView tv_delete;
    private setOnCliclk onCliclk;

    public interface setOnCliclk {
        void onClick();
    }

    public DeletePopupWindow(Context context, View anchor) {
        // Focusable, so the popup takes touches and the back key while shown.
        super(LayoutInflater.from(context).inflate(R.layout.view_pop_delete, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        // A background, here transparent, lets outside touches close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimDelPop);
        tv_delete = (TextView) getContentView().findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCliclk != null) {
                    onCliclk.onClick();
                }
            }
        });
    }

    public void setOnCliclk(setOnCliclk onCliclk) {
        this.onCliclk = onCliclk;
    }

    /**
     * 在锚点上方居中显示
     *
     * @param x    锚点在窗口中的横坐标
     * @param y    锚点在窗口中的纵坐标
     * @param type 1 删除录音，0 删除视频
     */
    public void show(int x, int y, int type) {
        // Any type other than 1 shows the video label.
        tv_delete.setText(type == 1 ? R.string.delete_voice : R.string.delete_video);
        View content = getContentView();
        // Measured first because an unshown view has no size to place it by.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres it over the anchor: an anchor 200 px wide with content 120 px wide gives x + 40;
        // subtracting the height puts its bottom edge at y.
        showAtLocation(anchor, Gravity.NO_GRAVITY,
                x + (anchor.getWidth() - content.getMeasuredWidth()) / 2,
                y - content.getMeasuredHeight());
    }
}
