/*
 * Shows a centred, modal prompt with an optional title, message, single-line input and confirm and
 * cancel buttons. The constructor inflates the layout and wires the button clicks to listeners
 * that the chained setters store later. The setters change the views at once. show() then reads
 * the views' visibility and the stored cancel listener to hide the cancel button and divider and
 * to set the message and title margins. For that reason, all setters must be called before show().
 * onCreate adds a fullscreen window flag on API 19 and above.
 */
package com.edu.networkschool.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.networkschool.R;

/**
 * @Description: 提示对话框
 *
 */
public class CautionDialog extends Dialog {

    /**
     * 上下文
     */
    private Context mcontext;
    /**
     * 标题，正文，按钮
     */
    private TextView tv_title;
    private TextView tv_message;
    private Button negative;
    private Button positive;
    private ImageView img_delete;
    /**
     * 单行输入框
     */
    private EditText edt_content;
    /**
     * 标题，正文
     */
    private String title;
    private String message;
    /**
     * 按钮点击事件
     */
    private View.OnClickListener positiveButtonClickListener;
    /**
     * When this is null, show() hides the cancel button, and a click on that button falls back to
     * dismissing the dialog.
     */
    private View.OnClickListener negativeButtonClickListener;

    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    public CautionDialog(Context context) {
        super(context);
        // initView runs inside the constructor, so the views exist and the chained setters can be
        // called right after createDialog, before show().
        initView(context);
    }

    public CautionDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    /**
     * @Description: 创建对话框
     * @param context
     */
    public static CautionDialog createDialog(Context context) {
        // Each call returns a new dialog, and the chained setters return that dialog.
        return new CautionDialog(context, R.style.MyProgressDialog);
    }

    /**
     * @Description: 布局到activity，监听事件加载
     */
    private void initView(Context context) {
        // Kept so that dp2px can read the display density.
        mcontext = context;
        //布局文件
        setContentView(R.layout.view_caution_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        //不可返回取消
        setCancelable(false);
        //初始化控件
        tv_title = (TextView) findViewById(R.id.title);
        tv_message = (TextView) findViewById(R.id.message);

        edt_content = (EditText)findViewById(R.id.caution_edt);

        negative = (Button) findViewById(R.id.negative);//取消
        img_delete = (ImageView) findViewById(R.id.img_delete);//取消
        // The delete icon always dismisses the dialog, whatever listeners are set.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog is not dismissed automatically, so the listener
                // has to call dismiss() itself.
                if (negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        positive = (Button) findViewById(R.id.positive);//确定
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a confirm click does nothing and the dialog stays open.
                // Because the dialog is not cancelable, closing it is left to the listener or to
                // the delete icon.
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * @Description: 确定button click
     * @param text 按钮文字
     * @param listener click事件
     * @return
     */
    public CautionDialog setPositiveButton(String text, View.OnClickListener listener) {
        if(positive != null){
            // A null or empty text keeps the label from the layout. The listener is replaced in
            // every case, including by null.
            if(!TextUtils.isEmpty(text)){
                positive.setText(text);
            }
        }

        this.positiveButtonClickListener = listener;
        return this;
    }

    //显示top删除
    public void showTopDelete(){
        findViewById(R.id.delete_top).setVisibility(View.VISIBLE);
    }

    /**
     * @Description: 取消button click
     * @param text 按钮文字
     * @param listener click事件
     * @return
     */
    public CautionDialog setNegativeButton(String text, View.OnClickListener listener) {
        if(negative != null){
            if(!TextUtils.isEmpty(text)){
                negative.setText(text);
            }
        }
        // Passing null brings back the dismiss fallback on click, and show() will hide the button.
        this.negativeButtonClickListener = listener;
        return this;
    }

    /**
     * @Description: 获取输入框内容
     * @return
     */
    public String getEdtString() {
        if (edt_content != null) {
            // Returns the current text even when the field was never made visible. null is
            // returned only when the layout has no such field.
            return edt_content.getText().toString();
        }
        return null ;
    }

    /**
     * @Description: 输入框
     * @return
     */
    public CautionDialog showEdt() {
        if (edt_content != null) {
            edt_content.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * @Description: 输入框hint
     * @param strHint
     * @return
     */
    public CautionDialog setEdtHint(String strHint){
        if (edt_content != null) {
            // A non-empty hint also makes the field visible, which rules out both margin cases in
            // adjustView.
            if (!TextUtils.isEmpty(strHint)) {
                edt_content.setHint(strHint);
                showEdt();
            }
        }
        return this;
    }

    /**
     * @Description: 标题
     * @param strTitle
     * @return
     */
    public CautionDialog setTitile(String strTitle){
        if(tv_title != null){
            if(!TextUtils.isEmpty(strTitle)){
                tv_title.setText(strTitle);
                // Only here does the title become visible. An empty title leaves the title's
                // visibility as the layout sets it.
                tv_title.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * @Description: 正文
     * @param strMessage
     * @return
     */
    public CautionDialog setMessage(String strMessage){
        if(tv_message != null){
            if(!TextUtils.isEmpty(strMessage)){
                // The message's visibility is left unchanged. adjustView reads it as the layout
                // defines it.
                tv_message.setText(strMessage);
            }
        }
        return this;
    }

    /**
     * @Description: 显示（显示刷新）
     */
    @Override
    public void show(){
        // Nothing here sets these views back to visible. If a listener is added after a first
        // show(), a second show() still leaves the button hidden.
        if(negativeButtonClickListener == null){
            //无取消事件隐藏取消按钮、分割线
            if(negative != null){
                negative.setVisibility(View.GONE);
            }
            View view = findViewById(R.id.cut_off_line);
            view.setVisibility(View.GONE);
        }

        // Runs before super.show(), so the first layout pass already uses the new margins.
        adjustView();
        super.show();
    }

    /**
     * @Description: 调整布局
     */
    private void adjustView(){
        // Message-only case: 30 dp above and below the message. At density 2.0 that is 60 px each.
        // Any other combination keeps the layout's own params.
        if(tv_title.getVisibility() == View.GONE && edt_content.getVisibility() == View.GONE && tv_message.getVisibility() == View.VISIBLE){
            //纯文本

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, dp2px(30), 0, dp2px(30));
            tv_message.setLayoutParams(lp);
        }else if(tv_title.getVisibility() == View.VISIBLE && edt_content.getVisibility() == View.GONE && tv_message.getVisibility() == View.VISIBLE){
            //标题+正文
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Title-plus-message case: 21 dp around the message and a 22 dp top margin on the
            // title.
            lp.setMargins(0, dp2px(21), 0, dp2px(21));
            tv_message.setLayoutParams(lp);

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(0, dp2px(22), 0, 0);
            tv_title.setLayoutParams(lp1);

        }
    }

    /**
     * 创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyCompat();
    }

    /**
     * 全屏显示
     */
    @SuppressLint("InlinedApi")
    @SuppressWarnings("deprecation")
    private void applyCompat() {
        //4.4以上全屏显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Applied in onCreate, that is, when the dialog window is first created.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * @Description: 从dp的单位 转成为px
     * @param dp
     * @return
     */
    public int dp2px(float dp) {
        float scale = mcontext.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds to the nearest pixel. For example, 21 dp at density 1.5 gives 31.5
        // + 0.5 = 32 px, and 30 dp at density 2.0 gives 60.5, which truncates to 60.
        return (int) (scale * dp + 0.5f);
    }
}
