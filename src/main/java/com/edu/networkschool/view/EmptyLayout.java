/*
 * Overlays a list with a loading, empty or error view: setView inflates all three into this frame,
 * each show call makes just one visible along with the frame, and dismiss hides the frame; setView
 * must come before any show call, which uses the views it creates.
 */
package com.edu.networkschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.networkschool.R;

/**
 * 列表上方的状态层：加载中、空数据、加载失败（带重试按钮），dismiss 后露出列表
 * <p>
 * 用法：setErroButton(重试事件).setView()，之后 showLoading / showEmpty / showError / dismiss
 */
public class EmptyLayout extends FrameLayout {

    private View loadingView;
    private View emptyView;
    private View errorView;
    private ImageView emptyImage;
    private TextView emptyMessage;
    private OnClickListener errorClickListener;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置加载失败时重试按钮的点击事件，在 setView 之前调用
     */
    public EmptyLayout setErroButton(OnClickListener listener) {
        this.errorClickListener = listener;
        return this;
    }

    /**
     * 生成三种状态的布局，初始为隐藏
     */
    public void setView() {
        // Clears old children so calling setView again does not stack a second set.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        loadingView = inflater.inflate(R.layout.myview_emptylayout_view_loading, this, false);
        emptyView = inflater.inflate(R.layout.myview_emptylayout_view_empty, this, false);
        errorView = inflater.inflate(R.layout.myview_emptylayout_view_error, this, false);
        addView(loadingView);
        addView(emptyView);
        addView(errorView);
        emptyImage = (ImageView) emptyView.findViewById(R.id.emptyimage);
        emptyMessage = (TextView) emptyView.findViewById(R.id.textViewMessage);
        // The listener is read here, which is why setErroButton must come first; a later
        // setErroButton does not reach the button.
        errorView.findViewById(R.id.uploadagain).setOnClickListener(errorClickListener);
        dismiss();
    }

    public void showLoading() {
        showState(loadingView);
    }

    public void showEmpty(String msg) {
        showEmpty(msg, 0);
    }

    /**
     * @param res 图片资源，0 为默认的空盒子图片
     */
    public void showEmpty(String msg, int res) {
        emptyMessage.setText(msg);
        // Sets the image on every call, so a custom image does not stick to later calls that pass
        // 0.
        emptyImage.setImageResource(res == 0 ? R.drawable.icon_box_empty : res);
        showState(emptyView);
    }

    public void showError() {
        showState(errorView);
    }

    /**
     * 隐藏状态层
     */
    public void dismiss() {
        // Only the frame is hidden; the next show call resets each child.
        setVisibility(GONE);
    }

    /**
     * Compares by identity so exactly one child is visible.
     */
    private void showState(View state) {
        loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(state == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(state == errorView ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
