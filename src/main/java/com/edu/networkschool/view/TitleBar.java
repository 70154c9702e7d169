/*
 * Builds a reusable title bar by inflating a layout with a back image button, a left text, a
 * centre title and a right text. Chainable setters change their text, visibility and click
 * handling. Both left controls share one handler slot, and a listener set there replaces the
 * default, which finishes the hosting Activity. Until a listener is set, tapping the right text
 * shows a toast. Click handlers read the listener fields at click time, so listeners can be set or
 * replaced after construction.
 */
package com.edu.networkschool.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.networkschool.R;

/**
 * 标题条，包含标题，取消，下一步等四个控件，对外部提供控制方法
 * <p>
 * 左侧图标按钮，点击之后直接销毁Activity，也可以设置OnClickListener
 * <p>
 * setLeftText,设置左侧文字
 * <p>
 * setTitle,设置中间的标题，必须要设置
 * <p>
 * setRightText,设置右侧文字
 */

public class TitleBar extends RelativeLayout {

    private Context mcontext;
    private RelativeLayout titleBarView;
    private TextView tv_cancel;
    private ImageButton imb_cancel;
    private TextView tv_title;
    private TextView tv_next;
    protected Typeface TEXT_TYPE;
    /**
     * Shared by the left text and the image button; null means finish the Activity.
     */
    private OnClickListener cancelClickListener;
    private OnClickListener nextClickListener;
    private Activity activity;

    public TitleBar(Context context) {
        super(context);
        this.initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    /**
     * Every constructor ends here, and the context is cast to Activity for the default back
     * action. Every instance therefore needs an Activity context.
     */
    private void initView(Context context) {
        this.mcontext = context;
        activity = (Activity) mcontext;
        titleBarView = (RelativeLayout) LayoutInflater.from(mcontext).inflate(R.layout.view_titile_bar, null);
        this.addView(titleBarView);
        // Inflating with a null parent drops the layout root's own parameters. That is why
        // full-width, wrap-content parameters are set after adding it.
        titleBarView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imb_cancel = (ImageButton) titleBarView.findViewById(R.id.title_bar_return);
        tv_cancel = (TextView) titleBarView.findViewById(R.id.title_bar_cancel);
        tv_title = (TextView) titleBarView.findViewById(R.id.title_bar_title);
        tv_next = (TextView) titleBarView.findViewById(R.id.title_bar_next);
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                } else {
                    activity.finish();
                }
            }
        });
        imb_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                } else {
                    activity.finish();
                }

            }
        });
        tv_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nextClickListener != null) {
                    nextClickListener.onClick(v);
                } else {
                    Toast.makeText(mcontext, "请设置下一步的点击事件", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 设置标题，必填项
     *
     * @return this
     */
    public TitleBar setTitle(String title) {
        // Null or empty input keeps the current title and shows a toast instead.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            Toast.makeText(mcontext, "标题设置错误", Toast.LENGTH_SHORT).show();
        }
        return this;
    }

    /**
     * 设置取消，可以选填
     *
     * @return this
     */
    public TitleBar setLeftText(String leftText) {
        // Switches the left side from the image button to the text. Null or empty input keeps
        // whatever text the layout already holds.
        imb_cancel.setVisibility(GONE);
        tv_cancel.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(leftText)) {
            tv_cancel.setText(leftText);
        }
        return this;
    }

    /**
     * The listener is always assigned, so passing null restores the finish-Activity default.
     */
    public TitleBar setLeftText(String leftText, OnClickListener leftOnClickListener) {
        setLeftText(leftText);
        setLeftTextOnClickListener(leftOnClickListener);
        return this;
    }

    /**
     * Hides both left controls. Their shared listener stays set and applies again if either one is
     * shown later.
     */
    public TitleBar setleftGone() {
        if (imb_cancel != null) {
            imb_cancel.setVisibility(GONE);
        }
        if (tv_cancel != null) {
            tv_cancel.setVisibility(GONE);
        }
        return this;

    }

    public TitleBar setLeftTextOnClickListener(OnClickListener leftOnClickListener) {
        this.cancelClickListener = leftOnClickListener;
        return this;
    }


    /**
     * 设置下一步，可以选填
     *
     * @return this
     */
    public TitleBar setRightText(String rightText) {
        // Only makes the right text visible and sets its text; click handling is unchanged.
        tv_next.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(rightText)) {
            tv_next.setText(rightText);
        }
        return this;
    }

    public TitleBar setRightText(String rightText, OnClickListener rightOnClickListener) {
        setRightText(rightText);
        setRightTextOnClickListener(rightOnClickListener);
        return this;

    }


    public TitleBar setRightTextOnClickListener(OnClickListener rightOnClickListener) {
        this.nextClickListener = rightOnClickListener;
        return this;
    }

    /**
     * 隐藏分割线
     */
    public void hideParting() {
        // The divider is looked up in this view's tree, so the inflated layout must contain a view
        // with id parting.
        this.findViewById(R.id.parting).setVisibility(View.GONE);
    }

    /**
     * 获取控件ID
     */
    public int getRightTextID() {
        // These return the fixed resource IDs of the inflated controls, for callers whose single
        // click listener switches on the view's ID.
        return R.id.title_bar_next;
    }

    public int getLeftTextID() {
        return R.id.title_bar_cancel;
    }

    public int getLeftImageButtonID() {
        return R.id.title_bar_return;
    }

    /**
     * These return the live views, so callers can change them directly, bypassing the setters.
     */
    public TextView getRightText() {
        return this.tv_next;
    }

    public TextView getLeftText() {
        return this.tv_cancel;
    }

    public ImageButton getLeftImageButton() {
        return this.imb_cancel;
    }

}
