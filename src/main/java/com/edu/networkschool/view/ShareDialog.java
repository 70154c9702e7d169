/*
 * Shows a full-width share sheet at the bottom of the screen and sends a webpage link to QQ, a
 * WeChat chat or WeChat Moments. The constructor sets up everything before show: it inflates the
 * layout, wires the four buttons to onClick, places the window and creates both SDK handles. The
 * url, title and text fields start with defaults, and the chainable setters can replace them. Each
 * share reads these fields when its button is clicked. QQ shares go through ShareSDK and report
 * back to onCancel, onComplete and onError here. Both WeChat buttons call sharToWx, which uses the
 * WeChat SDK directly.
 */
package com.edu.networkschool.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.edu.networkschool.R;
import com.edu.networkschool.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.xutils.common.util.LogUtil;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener, PlatformActionListener {
    private Context mcontext;
    private View mMenuView;
    private LinearLayout pop_layout;
    private Button bt_qq, bt_wechat, bt_wechatmoments, btn_cancel;
    private IWXAPI api;
    private String url = "www.school.example", title = "示例学堂", text = "分享内容";
    private View view;

    // 初始化分享弹窗及其按钮
    public ShareDialog(Context context, View view) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mcontext = context;
        this.view = view;
        LayoutInflater inflater = this.getLayoutInflater();
        mMenuView = inflater.inflate(R.layout.view_share_popupwindow, null);
        pop_layout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
        bt_qq = (Button) mMenuView.findViewById(R.id.bt_qq);
        bt_wechat = (Button) mMenuView.findViewById(R.id.bt_wechat);
        bt_wechatmoments = (Button) mMenuView.findViewById(R.id.bt_wechatmoments);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

        bt_qq.setOnClickListener(this);
        bt_wechat.setOnClickListener(this);
        bt_wechatmoments.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // 设置弹窗的View及其宽高
        ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(mMenuView, parms);

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;// 这两行设置了dialog出现的位置
        // The cast means the context must be an Activity. Setting y to the display height pushes
        // the dialog toward the bottom edge.
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A finger lift above the top of pop_layout dismisses the dialog; that is the
                // empty part of mMenuView above the buttons. Returning true consumes every touch
                // on mMenuView.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });


        api = WXAPIFactory.createWXAPI(mcontext, "YOUR_WECHAT_APP_ID");
        ShareSDK.initSDK(mcontext);
    }


    @Override
    public void onClick(View v) {
        // Share buttons start a share but leave the dialog open; only the cancel case dismisses it
        // here.
        switch (v.getId()) {
            case R.id.bt_qq:
                // Builds a QQ webpage share from the current title, url and text plus a fixed
                // image URL. Because the listener is set to this dialog, results come back to its
                // callback methods.
                cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
                sp.setTitle(title);
                sp.setTitleUrl(url); // 标题的超链接
                sp.setText(text);
                sp.setUrl(url);
                sp.setImageUrl("http://m.school.example/images/show_img.png");
                sp.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
                Platform qq = ShareSDK.getPlatform(mcontext, QQ.NAME);
                qq.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                qq.share(sp);
                break;
            case R.id.bt_wechat:
                sharToWx(false);
                break;
            case R.id.bt_wechatmoments:
                sharToWx(true);
                break;
            case R.id.btn_cancel:
                ShareDialog.this.dismiss();
                break;

            default:
                break;
        }
    }


    // isTimelineCb==true为发送到朋友圈,false为发到微信会话界面
    private void sharToWx(boolean isTimelineCb) {
        // The current url is wrapped as a webpage, and title and text become the message title and
        // description. The app icon is decoded and turned into bytes for the thumbnail.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        Bitmap thumb = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.icon);
        msg.thumbData = Utils.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Appends the current millisecond count to type, so "webpage" becomes "webpage" followed by
     * those digits. A null type gives the digits alone, and two calls in the same millisecond
     * return the same tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Stored as given with no check, unlike setText.
     */
    public ShareDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence). It changes the
     * shared title, not the dialog window's title.
     */
    public ShareDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Null or empty text is ignored, so the previous or default text stays.
     */
    public ShareDialog setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
        }
        return this;
    }

    /**
     * The three ShareSDK callbacks only log; none of them dismisses the dialog or informs the
     * caller.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        LogUtil.e("onCancelarg0" + arg0.toString());
    }


    @Override
    public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
        LogUtil.e("onComplete=arg0" + platform.toString());
        LogUtil.e("onComplete=name" + platform.getName());
        LogUtil.e("onComplete=arg2" + arg2.toString());
    }


    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        LogUtil.e("onError=arg0" + arg0.toString());
    }


}
