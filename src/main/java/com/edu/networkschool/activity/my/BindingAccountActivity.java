/*
 * Links and unlinks third-party logins (QQ, WeChat and a third type) for the signed-in account.
 * refreshSSOBindView shows each row as bound or unbound from the saved user info. Tapping an
 * unbound row starts a login through SSOLoginManager, or through BindingFormWeiXiaoActivity for
 * the third type. onComplete then records the openid and posts SSOBinding. Tapping a bound row
 * asks for confirmation and posts SSORelieve. Server replies arrive on the EventBus. Each
 * actionType carries a numeric type suffix (1, 5 or 6) that routes the reply to the right field of
 * userInfo, which is saved and redrawn.
 */
package com.edu.networkschool.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.SSOLoginManager;
import com.edu.networkschool.utils.DensityUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.CautionDialog;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import org.xutils.common.util.LogUtil;

/**
 * 绑定账号
 */
public class BindingAccountActivity extends BaseActivity implements View.OnClickListener, SSOLoginManager.userInfoListener {


    private RelativeLayout rl_qq;
    private RelativeLayout rl_wechat;

    private TextView tv_qq_bind;
    private TextView tv_wechat_bind;
    private TitleBar titleBar;
    private ImageView arrow2;
    private ImageView arrow1;
    CautionDialog cautionDialog;
    private RelativeLayout rl_weixiao;
    private ImageView arrow3;
    private TextView tv_weixiao_bind;
    /**
     * Cached user info. Click handling reads it to choose bind or unbind. It is edited and saved
     * back through UserHelper after a successful server reply, and reloaded in refreshSSOBindView.
     */
    UserInfoModel userInfo;
    /**
     * Request code for BindingFormWeiXiaoActivity; onActivityResult uses it to pass the returned
     * data to loginManager.analysisWeiXiaoData.
     */
    private static final int WEI_XIAO_LOGIN = 12345;
    /**
     * Intent extra key read in onNewIntent; a non-empty value there starts
     * loginManager.getUserInfo.
     */
    public static final String INTENT_LOGIN_CODE = "code";
    private SSOLoginManager loginManager;
    /**
     * 第三方登录用户的openid
     */
    private String QQOpenID;
    /**
     * The openids are held between onComplete and the bind reply, so the reply handler can store
     * the one matching its suffix. OtherLoginType holds "1", "5" or "6" and is appended to the
     * bind actionType.
     */
    private String WeiXinOpenID;
    private String WeiXiaoOpenID;
    private String OtherLoginType;
    //解除绑定
    private int SSOrelieveType;//1QQ 5微信 6微校

    @Override
    public int getLayoutResID() {
        return R.layout.activity_mine_binding_account;
    }

    @Override
    public void windowedMode() {

    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so bind and unbind replies reach
        // onEventMainThread for the whole life of the screen.
        EventBus.getDefault().register(this);
        userInfo = UserHelper.getInstance().getUserInfo();

        rl_qq = (RelativeLayout) findView(R.id.rl_qq);
        rl_wechat = (RelativeLayout) findView(R.id.rl_wechat);
        rl_weixiao = (RelativeLayout) findView(R.id.rl_weixiao);
        tv_weixiao_bind = (TextView) findView(R.id.tv_weixiao_bind);
        tv_qq_bind = (TextView) findView(R.id.tv_qq_bind);
        tv_wechat_bind = (TextView) findView(R.id.tv_wechat_bind);
        arrow1 = (ImageView) findView(R.id.arrow1);
        arrow2 = (ImageView) findView(R.id.arrow2);
        arrow3 = (ImageView) findView(R.id.arrow3);

        // Must run after the label and arrow views above are found, because it writes to all of
        // them.
        refreshSSOBindView();
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setTitle("绑定帐号");
        titleBar.setLeftTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reloads userInfo, then handles each login type the same way. A non-empty id hides the arrow,
     * shows the unbind label and sets 6dp right padding. An empty id shows the arrow, the bind
     * label and 30dp right padding.
     */
    private void refreshSSOBindView() {
        userInfo = UserHelper.getInstance().getUserInfo();

        LogUtil.i("qq" + userInfo.getQQ());
        LogUtil.i("WeiXin" + userInfo.getWeiXin());
        LogUtil.i("WangXiao" + userInfo.getWangXiao());
        if (!TextUtils.isEmpty(userInfo.getQQ())) {
            arrow1.setVisibility(View.GONE);
            tv_qq_bind.setText("解除绑定");
            tv_qq_bind.setPadding(0, 0, DensityUtil.dp2px(mContext, 6), 0);

        } else {
            arrow1.setVisibility(View.VISIBLE);
            tv_qq_bind.setText("去绑定");
            tv_qq_bind.setPadding(0, 0, DensityUtil.dp2px(mContext, 30), 0);
        }
        if (!TextUtils.isEmpty(userInfo.getWeiXin())) {
            arrow2.setVisibility(View.GONE);
            tv_wechat_bind.setText("解除绑定");
            tv_wechat_bind.setPadding(0, 0, DensityUtil.dp2px(mContext, 6), 0);
        }else {
            arrow2.setVisibility(View.VISIBLE);
            tv_wechat_bind.setText("去绑定");
            tv_wechat_bind.setPadding(0, 0, DensityUtil.dp2px(mContext, 30), 0);
        }
        if (!TextUtils.isEmpty(userInfo.getWangXiao())) {
            arrow3.setVisibility(View.GONE);
            tv_weixiao_bind.setText("解除绑定");
            tv_weixiao_bind.setPadding(0, 0, DensityUtil.dp2px(mContext, 6), 0);
        }else {
            arrow3.setVisibility(View.VISIBLE);
            tv_weixiao_bind.setText("去绑定");
            tv_weixiao_bind.setPadding(0, 0, DensityUtil.dp2px(mContext, 30), 0);
        }
    }

    @Override
    public void initData() {
        // This activity is both the context and the listener, so login results come back through
        // onComplete and onError.
        loginManager = new SSOLoginManager(this,this);
    }

    @Override
    public void initListener() {
        rl_qq.setOnClickListener(this);
        rl_wechat.setOnClickListener(this);
        rl_weixiao.setOnClickListener(this);
    }

    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void netError() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_qq:
                // The choice uses the cached userInfo: an empty QQ id means bind, anything else
                // means confirm an unbind.
                if (TextUtils.isEmpty(userInfo.getQQ())){
                    // The loading block stays up until onComplete or onError dismisses it.
                    HTLoadBlock.showLoadingMessage(mContext, "加载中", false);
                    loginManager.qqLogin();
                }else{
                   SSOrelieveType = 1;
                    showRelieveDialog();
                }
                break;
            case R.id.rl_wechat:
                if (TextUtils.isEmpty(userInfo.getWeiXin())){
                    UserHelper.getInstance().setWeiXinOpenIDType(1);
                    loginManager.WXlogin();
                }else{
                  SSOrelieveType  = 5;
                    showRelieveDialog();
                }
                break;
            case R.id.rl_weixiao://微校
                if (TextUtils.isEmpty(userInfo.getWangXiao())){
                    // The third type logs in through a separate screen started for a result; its
                    // data is handled in onActivityResult under WEI_XIAO_LOGIN.
                    Intent intent = new Intent(this, BindingFormWeiXiaoActivity.class);
                    startActivityForResult(intent, WEI_XIAO_LOGIN);
                }
                else{
                   SSOrelieveType  = 6;
                    showRelieveDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a yes/no dialog whose text depends on SSOrelieveType. Values other than 1, 5 and 6
     * keep the placeholder message. "Yes" sends SSORelieve with IsDel 0.
     */
    private void showRelieveDialog() {
        cautionDialog = CautionDialog.createDialog(mContext);
        String message = "解绑##后，将无法使用##登录！";
        switch (SSOrelieveType) {
            case 1:
             message = "解绑QQ后，将无法使用QQ登录！";
                break;
            case 5:
              message =  "解绑微信后，将无法使用微信登录！";
                break;
            case 6:
               message = "解绑微校后，将无法使用微校登录！";
                break;
            default:
                break;
        }
        cautionDialog.setMessage(message).setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first unbind attempt sends IsDel 0. If the server answers with resultCode 2,
                // showDialog offers a second attempt with IsDel 1.
                SSORelieve(0);
                cautionDialog.dismiss();
            }
        }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cautionDialog.dismiss();
            }
        }).show();
    }

    /**
     * setIntent replaces the stored intent, so getIntent returns the new one rather than the one
     * that launched the screen. A non-empty code shows the loading block and asks loginManager for
     * the user's info.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String code = getIntent().getStringExtra(INTENT_LOGIN_CODE);
        if (!TextUtils.isEmpty(code)) {
            HTLoadBlock.showLoadingMessage(mContext, "加载中", false);
            loginManager.getUserInfo(code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录回调的请求码
        if (requestCode == 11101 ||
                requestCode == 10102) {
            // QQ results are passed to the Tencent SDK with loginManager's listener before the
            // generic handling below.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginManager.getLoginListener());
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled third-type login does nothing here.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case WEI_XIAO_LOGIN:
                    loginManager.analysisWeiXiaoData(data);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Dismisses the loading block and maps the completion type to its OtherLoginType code: QQ to
     * "1", WeChat to "5", third type to "6". It stores the openid in the matching field and posts
     * the binding. Unknown types are ignored.
     */
    @Override
    public void onComplete(int type, String openid, String nickname, int gender, String Photo) {
        HTLoadBlock.dismiss();
        LogUtil.i("openid" + openid);
        LogUtil.i("nickname" + nickname);
        LogUtil.i("gender" + gender);
        LogUtil.i("Photo" + Photo);
        switch (type) {
            case SSOLoginManager.COMPLETE_QQ:
                OtherLoginType = "1";
                QQOpenID = openid;
                SSOBinding(openid);
                break;
            case SSOLoginManager.COMPLETE_WX:
                OtherLoginType = "5";
                WeiXinOpenID = openid;
                SSOBinding(openid);
                break;
            case SSOLoginManager.COMPLETE_WEIXIAO:
                OtherLoginType = "6";
                WeiXiaoOpenID = openid;
                SSOBinding(openid);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int type) {
        HTLoadBlock.dismiss();
    }

    /**
     * Shows the server's message. Confirming sends SSORelieve(1), the IsDel 1 retry that follows a
     * resultCode 2 reply.
     */
    private void showDialog(String message) {
        cautionDialog = CautionDialog.createDialog(mContext);
        cautionDialog.setMessage(message).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cautionDialog.dismiss();
                SSORelieve(1);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cautionDialog.dismiss();
            }
        }).show();
    }
    /**
     * 绑定
     */
    private void SSOBinding(String OtherLoginID) {

        ActionModel action = new ActionModel();
        action.actionType = "Common/SSOBinding"+OtherLoginType;

        action.Url = "http://api.school.example/Api/Common/SSOBinding";
        action.addParam("OtherLoginID", OtherLoginID);
        action.addParam("OtherLoginType", OtherLoginType);
        action.addParam("UserNumb", userInfo.getUserNumb());


        action.addParam("actionType", "Common/SSOBinding");
        XUtilsHttpUtils.getInstance().Post(action);
    }


    /**
     * 解除绑定
     */
    private void SSORelieve(int isObb) {
        ActionModel action = new ActionModel();
        action.actionType = "Common/SSORelieve"+ SSOrelieveType;
        action.Url = "http://api.school.example/Api/Common/SSORelieve";

        action.addParam("UserNumb", userInfo.getUserNumb());
        action.addParam("OtherLoginType", SSOrelieveType);
        action.addParam("IsDel", isObb);

        action.addParam("actionType", "Common/SSORelieve");
        XUtilsHttpUtils.getInstance().Post(action);
    }

    /**
     * Receives every ResultInfoModel on the bus. The actionType prefix separates bind replies from
     * unbind replies; other actions are ignored.
     */
    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        LogUtil.e(resultModel.toString());
        //绑定
        if (resultModel.actionType.startsWith("Common/SSOBinding")) {

            if (Integer.parseInt(resultModel.resultCode) == 1) {
                // The suffixes 1, 5 and 6 are single distinct characters, so endsWith picks
                // exactly one field. On success the stored openid is copied into userInfo and
                // saved.
                if (resultModel.actionType.endsWith("1")) {
                    userInfo.setQQ(QQOpenID);
                } else if (resultModel.actionType.endsWith("5")) {
                    userInfo.setWeiXin(WeiXinOpenID);
                } else if (resultModel.actionType.endsWith("6")){
                    userInfo.setWangXiao(WeiXiaoOpenID);
                }
                UserHelper.getInstance().saveUserInfo(userInfo);
                refreshSSOBindView();
            } else {
                showToast(resultModel.message);

            }
        }
        //解除绑定
        else if (resultModel.actionType.startsWith("Common/SSORelieve")) {
            LogUtil.d(resultModel.toString());
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                // The first data element is parsed as JSON. IsDel 1 logs the user out, returns to
                // MainActivity and finishes this screen, skipping the field update below.
                JSONObject jsonObject = JSONObject.parseObject(resultModel.data.get(0).toString());
                int isOnly = jsonObject.getIntValue("IsDel");
                if (isOnly == 1) {
                    UserHelper.getInstance().logout();
                    Intent intent = new Intent(this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the
                    // screens stacked above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                    return;
                }
                // Exact matches, so the unbound field is cleared to an empty string. The next
                // refresh then shows that row as unbound.
                if (resultModel.actionType.equals("Common/SSORelieve1")) {
                    userInfo.setQQ("");
                } else if (resultModel.actionType.equals("Common/SSORelieve5")) {
                    userInfo.setWeiXin("");
                } else if (resultModel.actionType.equals("Common/SSORelieve6")){
                    userInfo.setWangXiao("");
                }
                UserHelper.getInstance().saveUserInfo(userInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSSOBindView();
                    }
                });

                showToast("解除成功");
                refreshSSOBindView();
            } else if (Integer.parseInt(resultModel.resultCode) == 2) {
                showDialog(resultModel.message);
            } else if (Integer.parseInt(resultModel.resultCode) == 0) {
                showToast(resultModel.message);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
