/*
 * Shows a centered, non-cancelable dialog announcing a red packet from a conversation message,
 * with the amount parsed from the message text and the sender's name. createDialog builds it and
 * setDetailClickListener attaches the detail action. The close icon or a detail click with a
 * listener set dismisses it. On API 19 and up the window is made full screen in onCreate.
 */
package com.edu.networkschool.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.networkschool.R;
import com.edu.networkschool.entity.ConversationMessageModel;

public class RedPacketDialog extends Dialog {

    private ImageView iv_close;
    private TextView tv_detail,tv_redpackage_studentname,tv_redpackagemoney;
    private View.OnClickListener detailClickListener;
    private Context mcontext;
    private ConversationMessageModel message;

    private RedPacketDialog(Context context, ConversationMessageModel message) {
        super(context);
        this.message=message;
        initView(context);
    }

    private RedPacketDialog(Context context, int theme,ConversationMessageModel message) {
        super(context, theme);
        this.message=message;
        initView(context);
    }

    public static RedPacketDialog createDialog(Context context,ConversationMessageModel message) {
        // Each call returns a new dialog, which is not kept.
        return new RedPacketDialog(context, R.style.MyProgressDialog,message);
    }

    private void initView(Context context) {
        mcontext = context;
        this.setContentView(R.layout.activit_redpackageview);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // The back key cannot close it, so iv_close and the detail button are the only ways out.
        this.setCancelable(false);

        tv_redpackagemoney = (TextView) findViewById(R.id.tv_redpackagemoney);
        tv_redpackage_studentname = (TextView) findViewById(R.id.tv_redpackage_studentname);
        String text=message.getMessage();
        // The text is split on a literal '|'. Only when exactly two parts result is the second
        // used as the amount; otherwise "0.00" is shown.
        String[] messages=text.split("\\|");
        String money="0.00";
        if(messages.length==2){
            try {
                money=messages[1];
            } catch (Exception e) {

            }
            try {
                // Pads the amount to two decimals: "12" becomes "12.00", "12.5" becomes "12.50",
                // and "12.55" is left as is.
                String[] moneys=money.split("\\.");
                if(moneys.length==1){
                    money=money+".00";
                }else{
                    if(moneys[1].length()==0){
                        money=money+"00";
                    }else if(moneys[1].length()==1){
                        money=money+"0";
                    }
                }
            } catch (Exception e) {
            }
        }
        tv_redpackagemoney.setText("￥"+money);
        String fromname="";
        try {
            fromname=message.getFromUserName();
        } catch (Exception e) {
        }
        tv_redpackage_studentname.setText(fromname+"同学发来的红包");

        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a detail listener a toast is shown and the dialog stays open; with one,
                // the listener runs before the dialog is dismissed.
                if (detailClickListener != null) {
                    detailClickListener.onClick(v);
                    dismiss();
                } else {
                    Toast.makeText(mcontext, "set setOnClickListener fist", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public RedPacketDialog setDetailClickListener(View.OnClickListener callService) {
        detailClickListener = callService;
        // Returns this dialog.
        return this;
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyCompat();
    }

    private void applyCompat() {
        // On API 19 and up the dialog window is switched to full screen after the base setup;
        // older versions keep the default flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //19
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public  int dp2px(float dpValue) {
        // Adds 0.5 before truncating to round to the nearest pixel: 5dp at density 1.5 is 7.5 +
        // 0.5 = 8 px.
        final float scale = mcontext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);//0.5算四舍五入
    }
}
