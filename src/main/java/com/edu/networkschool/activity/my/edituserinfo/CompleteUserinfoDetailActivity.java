/*
 * Shows the signed-in user's profile and lets each field be edited, reading a cached UserInfoModel
 * from UserHelper and re-reading it on every onResume. Each row click opens an editor screen for a
 * result or a password dialog, and onActivityResult routes returns by request code. A new avatar
 * goes camera or album, then crop, then PNG bytes uploaded through HTUpLoadManager, then an
 * UpdateUserInfo POST. Server replies arrive on the main thread through EventBus and are told
 * apart by actionType, so registration in initView must stay paired with unregistration in
 * onDestroy. In update mode a "next" button checks that every required field is filled before
 * moving on.
 */
package com.edu.networkschool.activity.my.edituserinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.my.BindingAccountActivity;
import com.edu.networkschool.activity.my.EditStageActivity;
import com.edu.networkschool.activity.my.MineChooseAreaActivity;
import com.edu.networkschool.activity.my.MineIDAuthenticationActivity;
import com.edu.networkschool.activity.my.MineInfoEditActivity;
import com.edu.networkschool.activity.my.MinePersonalActivity;
import com.edu.networkschool.activity.my.MineTeacherSignInformationActivity;
import com.edu.networkschool.activity.uptask.UpTaskActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.global.HTUpLoadManager;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.AppUtil;
import com.edu.networkschool.utils.AreaUtil;
import com.edu.networkschool.utils.ImageUtils;
import com.edu.networkschool.utils.QiNiuUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.CautionDialog;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.SelectDialog;
import com.edu.networkschool.view.TitleBar;
import com.qiniu.android.http.ResponseInfo;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Description :完善个人资料详情
 */
public class CompleteUserinfoDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled from the stored photo URL through QiNiuUtil.getRectangle300, or at once from the
     * cropped bitmap while the upload runs.
     */
    private ImageView iv_userhead;//用户头像
    private TextView
            tv_username,//用户名称
            tv_userage,//用户年龄
            tv_usergender,//用户性别
            tv_userstage,//学习阶段
            tv_userphone,//手机号码
            tv_intro,
            tv_area;//地区
    private LinearLayout
            ll_userhead,//修改头像
            ll_username,//昵称
            ll_userage,
            ll_usergender,
            ll_studystage,
            ll_userphone,
            ll_accountpwd,
            ll_area,
            ll_bindingaccount;
    private RelativeLayout
            rl_Personal,
            rl_authentication;
    private ImageView imv_xing_1, imv_xing_2, imv_xing_3, imv_xing_4, imv_xing_5, imv_xing_6, imv_xing_7, imv_xing_8;
    /**
     * Read from the INTENT_IS_UPDATE_USERINFO extra; when true, initView adds the "下一步" title
     * button and shows the eight imv_xing views.
     */
    private boolean is_update_userinfo = false;//是否更新个人信息
    public static final String INTENT_IS_UPDATE_USERINFO = "isupdateuserinfo";
    public static final String INTENT_TYPE = "type";
    /**
     * Read from the INTENT_TYPE extra, default -1; checkoutUserInfo opens the teacher screen for 0
     * and UpTaskActivity for 2, and for any other value only finishes.
     */
    private int type = -1;
    /**
     * Request codes passed to startActivityForResult; onActivityResult has branches for
     * GET_USERPHONE and TO_OPEN_GPS, and the other codes rely on onResume re-reading the cached
     * user.
     */
    public static final int GET_USERNAME = 2;//修改昵称的requestCode
    public static final int GET_USERGENDER = 4;//修改性别的requestCode
    public static final int GET_USERAGE = 5;//修改年龄的requestCode
    public static final int GET_USERSTAGE = 6;//学习阶段
    public static final int GET_USERPHONE = 7;//手机号码
    public static final int CHANGE_PHONE = 8;//手机号码
    public static final int GET_ACCOUNT = 9;//获取到账号绑定的返回码
    public static final int TO_OPEN_GPS = 10;//返回的请求码
    public static final int GET_AREA = 11;
    /**
     * Replaced on every onResume and after a saved SSO bind reply; initUpload and the click
     * handlers read it without a null check, and initData checks it first.
     */
    private UserInfoModel userInfo;
    private Bitmap photo;
    private String phone;
    private ImageView
            img_tencent,
            img_wechat,
            img_weixiao;
    private SelectDialog selectPhotoWindow;
    private HTUpLoadManager upload = new HTUpLoadManager();
    /**
     * Set from the upload response's "url"; UpdateUserInfo sends it, and the photo reply handler
     * saves it to the cache only when it is non-empty.
     */
    private String photoPath = "";//qiniu图片路径
    private CautionDialog cautionDialog;
    /**
     * Chooses the dialog message in showDialog and, after the password passes, whether
     * BindingPhoneActivity opens in EDIT_PHONE or EDIT_PASSWORD mode.
     */
    private int modificationpwdOrchanghone;//1代表修改手机号，2代表修改密码
    private String district;
    /**
     * Kept in a field so the TO_OPEN_GPS result can dismiss it if it is still showing.
     */
    private CautionDialog gpsCautionDialog;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_completecserinfodetail;
    }

    @Override
    public void initView() {
        is_update_userinfo = getIntent().getBooleanExtra(INTENT_IS_UPDATE_USERINFO, false);
        type = getIntent().getIntExtra(INTENT_TYPE, -1);
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setTitle("个人信息");
        // Registered before any POST is sent, so replies to requests made from initData reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // Loaded here because initUpload, called at the end of initView, reads the user number
        // from it.
        userInfo = UserHelper.getInstance().getUserInfo();
        ll_userhead = (LinearLayout) findView(R.id.ll_userhead);
        iv_userhead = (ImageView) findView(R.id.iv_userhead);
        ll_username = (LinearLayout) findView(R.id.ll_username);
        tv_username = (TextView) findView(R.id.tv_username);
        tv_userage = (TextView) findView(R.id.tv_userage);
        ll_userage = (LinearLayout) findView(R.id.ll_userage);
        ll_usergender = (LinearLayout) findView(R.id.ll_usergender);
        tv_usergender = (TextView) findView(R.id.tv_usergender);
        ll_studystage = (LinearLayout) findView(R.id.ll_studystage);
        tv_userstage = (TextView) findView(R.id.tv_userstage);
        ll_userphone = (LinearLayout) findView(R.id.ll_userphone);
        tv_userphone = (TextView) findView(R.id.tv_userphone);
        ll_accountpwd = (LinearLayout) findView(R.id.ll_accountpwd);
        ll_bindingaccount = (LinearLayout) findView(R.id.ll_bindingaccount);
        ll_area = (LinearLayout) findView(R.id.ll_area);
        tv_area = (TextView) findView(R.id.tv_area);
        rl_Personal = (RelativeLayout) findView(R.id.rl_Personal);
        tv_intro = (TextView) findView(R.id.tv_intro);
        img_tencent = (ImageView) findView(R.id.img_tencent);
        img_wechat = (ImageView) findView(R.id.img_wechat);
        img_weixiao = (ImageView) findView(R.id.img_weixiao);
        rl_authentication = (RelativeLayout) findView(R.id.rl_authentication);
        // Only update mode gets the "next" action and the eight marker views; otherwise those
        // imv_xing fields stay null.
        if (is_update_userinfo) {
            titleBar.setRightText("下一步", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkoutUserInfo();
                }
            });
            imv_xing_1 = (ImageView) findView(R.id.imv_xing_1);
            imv_xing_2 = (ImageView) findView(R.id.imv_xing_2);
            imv_xing_3 = (ImageView) findView(R.id.imv_xing_3);
            imv_xing_4 = (ImageView) findView(R.id.imv_xing_4);
            imv_xing_5 = (ImageView) findView(R.id.imv_xing_5);
            imv_xing_6 = (ImageView) findView(R.id.imv_xing_6);
            imv_xing_7 = (ImageView) findView(R.id.imv_xing_7);
            imv_xing_8 = (ImageView) findView(R.id.imv_xing_8);
            imv_xing_1.setVisibility(View.VISIBLE);
            imv_xing_2.setVisibility(View.VISIBLE);
            imv_xing_3.setVisibility(View.VISIBLE);
            imv_xing_4.setVisibility(View.VISIBLE);
            imv_xing_5.setVisibility(View.VISIBLE);
            imv_xing_6.setVisibility(View.VISIBLE);
            imv_xing_7.setVisibility(View.VISIBLE);
            imv_xing_8.setVisibility(View.VISIBLE);
        }

        // Item ids 1 and 2 open the camera or the album; per the case comments in
        // onActivityResult, the results come back as 5001 and 5002. The dialog closes after either
        // choice.
        selectPhotoWindow = new SelectDialog(this, ll_userhead).addItem(1, "拍照").addItem(2, "从相册选取").setTitle("修改头像").setSelectItemCliclk(new SelectDialog.setOnSelectItemCliclk() {
            @Override
            public void onSelectItemClick(int type, String value) {
                switch (type) {
                    case 1:
                        ImageUtils.openCameraImage(CompleteUserinfoDetailActivity.this);
                        break;
                    case 2:
                        ImageUtils.openLocalImage(CompleteUserinfoDetailActivity.this);
                        break;
                }
                selectPhotoWindow.dismiss();
            }
        });
        initUpload();
    }

    @Override
    public void initListener() {
        // Every row shares one listener, and onClick dispatches on the view id.
        ll_userhead.setOnClickListener(this);
        ll_username.setOnClickListener(this);
        ll_usergender.setOnClickListener(this);
        ll_userage.setOnClickListener(this);
        ll_studystage.setOnClickListener(this);
        ll_userphone.setOnClickListener(this);
        ll_accountpwd.setOnClickListener(this);
        ll_bindingaccount.setOnClickListener(this);
        ll_area.setOnClickListener(this);
        rl_authentication.setOnClickListener(this);
        rl_Personal.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Runs on every onResume, so each return to the screen posts a new SSOBindInfo request and
        // starts a new MyThread.
        if (userInfo != null) {
            // The reply comes later through EventBus; refreshSSOBindView at the end of this method
            // shows the cached bind values in the meantime.
            getSSOBindInfo();
            LogUtil.i(userInfo.toString());
            String nickName = userInfo.getNickName();
            String age = userInfo.getAge();
            int gender = userInfo.getGender();
            int studyStage = userInfo.getStudyStage();
            String moblie = userInfo.getMoblie();
            String photoUrl = userInfo.getPhoto();
            // An empty or null URL leaves whatever image the view already holds.
            if (photoUrl != null && !photoUrl.equals("")) {
                ImgHelper.set(this, iv_userhead, QiNiuUtil.getRectangle300(photoUrl));
            }
            if (nickName != null && !nickName.equals("")) {
                tv_username.setText(nickName);
            }
            if (age != null && !age.equals("")) {
                tv_userage.setText(age);
            }
            // Codes 1, 2 and 4 map to stages, and any other code, 0 included, shows the prompt.
            // For example, 4 shows the name of EnumCollect.StudyStage.研修段, since appending ""
            // turns the enum constant into its name.
            switch (studyStage) {
                case 1:
                    tv_userstage.setText(EnumCollect.StudyStage.基础段 + "");
                    break;
                case 2:
                    tv_userstage.setText(EnumCollect.StudyStage.专业段 + "");
                    break;
                case 4:
                    tv_userstage.setText(EnumCollect.StudyStage.研修段 + "");
                    break;
                default:
                    tv_userstage.setText("请填写");
                    break;
            }
            // A non-empty intro clears the field text; a null or empty one shows the prompt.
            if (userInfo.getPersonal()!= null&&!userInfo.getPersonal().equals("")) {
                tv_intro.setText("");
            } else {
                tv_intro.setText("请填写");
            }
            // The number is shown only when UserHelper reports a bound phone, otherwise the bind
            // prompt.
            if (UserHelper.getInstance().isBindingMoilePhone() == false) {
                tv_userphone.setText("请绑定");
            } else {
                tv_userphone.setText(moblie);
            }

            // 1 shows 男 and 2 shows 女; any other value, the unset -1 included, shows 未知.
            if (gender == 1) {
                tv_usergender.setText("男");
            } else if (gender == 2) {
                tv_usergender.setText("女");
            } else {
                tv_usergender.setText("未知");
            }
            // The area name is looked up off the main thread and comes back through handler.
            MyThread myThread = new MyThread();
            myThread.start();
            refreshSSOBindView();
        }
    }

    /**
     * Runs every check even after one fails, so each empty field is marked at once rather than
     * only the first. For example, an empty nickname plus gender -1 marks both rows with 不能为空,
     * leaves isReady false and keeps the screen open. The photo has no text row, so it is reported
     * by toast instead.
     */
    private void checkoutUserInfo() {
        boolean isReady = true;
        if (TextUtils.isEmpty(userInfo.getPhoto())) {
            isReady = false;
            showToast("请设置头像");
        }

        if (TextUtils.isEmpty(userInfo.getNickName())) {
            isReady = false;
            refreshHintView(tv_username);
        }
        // Unset is -1 for gender but 0 for study stage.
        if (userInfo.getGender() == -1) {
            isReady = false;
            refreshHintView(tv_usergender);
        }
        if (TextUtils.isEmpty(userInfo.getAge())) {
            isReady = false;
            refreshHintView(tv_userage);
        }
        if (userInfo.getStudyStage() == 0) {
            isReady = false;
            refreshHintView(tv_userstage);
        }
        if(TextUtils.isEmpty( userInfo.getAreaID())){
            isReady = false;
            refreshHintView(tv_area);
        }
        if (userInfo.getPersonal()==null || userInfo.getPersonal().equals("")) {
            isReady = false;
            refreshHintView(tv_intro);
        }

        if (UserHelper.getInstance().isBindingMoilePhone() == false) {

            isReady = false;
            refreshHintView(tv_userphone);
        }

        // Leaves only when every check passed; type 0 and 2 open a follow-up screen first, and any
        // other type just closes this one.
        if (isReady) {
            switch (type) {
                case 0:
                    //教师信息
                    startActivity(new Intent(mContext, MineTeacherSignInformationActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(mContext, UpTaskActivity.class));
                    break;
            }
            finish();
        }
    }

    /**
     * Shows the required-field message in red on the row's value text.
     */
    private void refreshHintView(TextView view) {
        view.setText("不能为空");
        view.setTextColor(0xffeb413d);
    }

    /**
     * 从选择区域界面回传过来的地区
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents whose "from" extra is "ChooseArea" update the district; the constant comes
        // first, so a missing extra compares false instead of throwing.
        if ("ChooseArea".equals(intent.getStringExtra("from"))) {
            district = intent.getStringExtra("district");
            refreshView();
        }
    }

    /**
     * 显示地区
     */
    private void refreshView() {
        // Guards both the view and a district that an intent may not have carried.
        if (tv_area != null&&district!=null) {
            tv_area.setText(district);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cache so values saved by the editor screens show when this one returns,
        // then redraws everything.
        userInfo = UserHelper.getInstance().getUserInfo();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_userhead://修改用户头像
                selectPhotoWindow.show();
                break;
            case R.id.ll_username:
                Intent username = new Intent(this, MineInfoEditActivity.class);
                // MineInfoEditActivity takes type 1 for nickname, 2 for gender and 3 for age.
                username.putExtra("type", 1);
                startActivityForResult(username, GET_USERNAME);
                break;
            case R.id.ll_usergender://修改性别
                Intent gender = new Intent(this, MineInfoEditActivity.class);
                gender.putExtra("type", 2);
                startActivityForResult(gender, GET_USERGENDER);
                break;
            case R.id.ll_userage:
                Intent age = new Intent(this, MineInfoEditActivity.class);
                age.putExtra("type", 3);
                startActivityForResult(age, GET_USERAGE);
                break;
            case R.id.ll_studystage:
                Intent intent4 = new Intent(this, EditStageActivity.class);
                startActivityForResult(intent4, GET_USERSTAGE);
                break;
            case R.id.ll_area:
                // With GPS on, the area picker opens with isgpsenable true; with it off,
                // showNoGPSDialog lets the user open the location settings or continue without
                // GPS.
                if (AppUtil.isGpsEnable(this)) {
                    Intent intent8 = new Intent(this, MineChooseAreaActivity.class);
                    intent8.putExtra("isgpsenable", true);
                    startActivityForResult(intent8, GET_USERPHONE);
                } else {
                    showNoGPSDialog();
                }
                break;
            case R.id.rl_Personal:
                Intent intent10 = new Intent(this, MinePersonalActivity.class);
                startActivity(intent10);
                break;
            case R.id.rl_authentication:
                Intent intent9 = new Intent(this, MineIDAuthenticationActivity.class);
                startActivity(intent9);
                break;
            case R.id.ll_userphone://更换手机号
                // A stored mobile counts as real only if it is 11 characters and not the literal
                // 10000000000; then the old password is asked first, and otherwise the bind-phone
                // screen opens in ADD_PHONE mode.
                if (!TextUtils.isEmpty(userInfo.getMoblie()) && userInfo.getMoblie().length() == 11 &&
                        !userInfo.getMoblie().equals("10000000000")) {
                    modificationpwdOrchanghone = 1;
                    showDialog();
                } else {
                    Intent intent5 = new Intent(this, BindingPhoneActivity.class);
                    intent5.putExtra(BindingPhoneActivity.TYPE, BindingPhoneActivity.ADD_PHONE);
                    startActivityForResult(intent5, GET_USERPHONE);
                }
                break;
            // Uses the same mobile test as the phone row, with mode 2 so the password screen
            // follows a passed check.
            case R.id.ll_accountpwd:
                if (!TextUtils.isEmpty(userInfo.getMoblie()) && userInfo.getMoblie().length() == 11 && !userInfo.getMoblie().equals("10000000000")) {
                    modificationpwdOrchanghone = 2;
                    showDialog();
                } else {
                    Intent intent6 = new Intent(this, BindingPhoneActivity.class);
                    intent6.putExtra(BindingPhoneActivity.TYPE, BindingPhoneActivity.ADD_PHONE);
                    startActivityForResult(intent6, GET_ACCOUNT);
                }
                break;
            case R.id.ll_bindingaccount:
                Intent intent7 = new Intent(this, BindingAccountActivity.class);
                startActivityForResult(intent7, GET_USERPHONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The crop returns the bitmap in the "data" extra. It is shown at once, then uploaded
            // as PNG bytes, and the loading HUD stays up until the upload listener or the photo
            // reply dismisses it.
            case 3:// 取得裁剪后的图片
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        photo = extras.getParcelable("data");
                        if (photo != null) {
                            iv_userhead.setImageBitmap(photo);
                            HTLoadBlock.showLoadingMessage(mContext, "正在上传", false);
                            if (photo != null)
                                upload.upLoadFile("", "photo", null, Bitmap2Bytes(photo), EnumCollect.HTUpLoadTypeEnum.Image);
                        }
                    }
                }
                break;
            // GET_USERPHONE is used by several launches: area picker, add phone, account binding
            // and the GPS cancel path. This branch only updates the phone text when the result has
            // a non-empty "phone" extra.
            case GET_USERPHONE://返回的手机号码
                if (data != null) {
                    phone = data.getStringExtra("phone");
                    if (!TextUtils.isEmpty(phone)) {
                        tv_userphone.setText(phone);
                    }
                }
                break;
            // The result code is not read; GPS is checked again, and only if it is now on does the
            // area picker open with GET_AREA, while a still-off GPS does nothing.
            case TO_OPEN_GPS://开启GPS成功之后，会返回
                if (AppUtil.isGpsEnable(this)) {
                    if (gpsCautionDialog != null && gpsCautionDialog.isShowing())
                        gpsCautionDialog.dismiss();
                    Intent intent8 = new Intent(this, MineChooseAreaActivity.class);
                    intent8.putExtra("isgpsenable", true);
                    startActivityForResult(intent8, GET_AREA);
                }
                break;

            // Only RESULT_OK starts the crop, using the camera URI kept in
            // ImageUtils.imageUriFromCamera; a cancelled capture does nothing.
            case 5001:// 拍照获取图片成功
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        ImageUtils.photoClip(this, ImageUtils.imageUriFromCamera);
                        break;
                }
                break;
            // A cancelled pick returns null data and is skipped; otherwise the chosen image's URI
            // is sent to crop.
            case 5002:// 从相册选取图片返回
                if (data != null) {
                    ImageUtils.photoClip(this, data.getData());
                }
                break;
        }
    }

    /**
     * Sets up the uploader for this user's number and attaches the listener that turns a finished
     * upload into the profile update request.
     */
    private void initUpload() {
        upload.init(userInfo.getUserNumb(), new HTUpLoadManager.HTUploadInitListener() {

            @Override
            public void initResult(EnumCollect.HTUpLoadResultEnum result, String error, String imageToken,
                                   String audioToken, String videoToken) {
                // The token fetch result is only logged; nothing here retries or blocks uploads
                // when it fails.
                if (result.equals(EnumCollect.HTUpLoadResultEnum.SUCCESSFUL)) {
                    Log.e("获取token######", "成功");
                } else {
                    Log.e("获取token######", "失败");
                }
            }
        });
        upload.setListener(new HTUpLoadManager.HTUploadListener() {
            @Override
            public void httpResult(EnumCollect.HTUpLoadResultEnum result, String error,
                                   EnumCollect.HTUpLoadTypeEnum type, String fileid, String key,
                                   ResponseInfo responseInfo, JSONObject response) {
                // On success the response's "url" becomes photoPath and the profile update is
                // posted. If "url" is missing, the JSONException is caught and photoPath keeps its
                // earlier value, but UpdateUserInfo still runs.
                if (EnumCollect.HTUpLoadResultEnum.SUCCESSFUL == result) {
                    try {
                        photoPath = response.getString("url");
                        LogUtil.i("photoPath" + photoPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UpdateUserInfo();
                } else {
                    // On failure the HUD closes and a failure message shows; the cropped bitmap
                    // stays in the view.
                    HTLoadBlock.dismiss();
                    HTLoadBlock.showInfoMessage(mContext, "上传失败");
                }
            }

            // Upload progress is not shown.
            @Override
            public void httpProcess(String key, double percent) {
            }
        });
    }

    /**
     * Encodes the whole bitmap in memory as PNG; PNG is lossless, so the quality value 100 has no
     * effect.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * 验证原密码
     */
    protected void verificationPwd(String Pwd) {
        // Sends the stored mobile, the typed password and the user ID; the reply is matched on
        // "Common/CheckMoblie" in onEventMainThread.
        ActionModel action = new ActionModel();
        action.actionType = "Common/CheckMoblie";
        action.Url = "https://api.networkschool.example/Api/Common/CheckMoblie";
        action.addParam("Moblie", userInfo.getMoblie());
        action.addParam("PassWord", Pwd);
        action.addParam("UserID", userInfo.getID());
        action.addParam("actionType", "Common/CheckMoblie");
        XUtilsHttpUtils.getInstance().Post(action);
    }


    /**
     * 获取第三方账号是否绑定
     */
    protected void getSSOBindInfo() {
        // Asks the server which third-party accounts are bound to this user number; the reply
        // updates the cache and the bind icons.
        ActionModel action = new ActionModel();
        action.actionType = "Common/SSOBindInfo";
        action.Url = "http://api.networkschool.example/Api/Common/SSOBindInfo";
        action.addParam("UserNumb", userInfo.getUserNumb());
        action.addParam("actionType", "Common/SSOBindInfo");
        XUtilsHttpUtils.getInstance().Post(action);
    }

    /**
     * 修改用户头像
     */
    private void UpdateUserInfo() {
        // The actionType field carries a photo suffix that the posted parameter lacks, and
        // onEventMainThread checks for the suffixed name.
        ActionModel action = new ActionModel();
        action.actionType = "Common/UpdateUserInfophoto";
        action.Url = "https://api.networkschool.example/Api/Common/UpdateUserInfo";
        action.addParam("UserNumb", userInfo.getUserNumb());
        action.addParam("UserID", userInfo.getID());
        action.addParam("Photo", photoPath);
        action.addParam("actionType", "Common/UpdateUserInfo");
        XUtilsHttpUtils.getInstance().Post(action);
    }


    /**
     * Receives every reply posted to EventBus on the main thread and dispatches on actionType;
     * resultCode is parsed as an int, with 1 meaning success.
     */
    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        LogUtil.i(resultModel.actionType);
        if (resultModel.actionType.equals("Common/CheckMoblie")) {
            //验证密码是否正确
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                // Both modes open BindingPhoneActivity with the CHANGE_PHONE request code and
                // differ only in the TYPE extra.
                if (modificationpwdOrchanghone == 1) {//修改手机号码
                    Intent intent = new Intent(this, BindingPhoneActivity.class);
                    intent.putExtra(BindingPhoneActivity.TYPE, BindingPhoneActivity.EDIT_PHONE);
                    startActivityForResult(intent, CHANGE_PHONE);
                } else {//修改密码
                    Intent intent = new Intent(this, BindingPhoneActivity.class);
                    intent.putExtra(BindingPhoneActivity.TYPE, BindingPhoneActivity.EDIT_PASSWORD);
                    startActivityForResult(intent, CHANGE_PHONE);
                }
            } else {
                showToast(resultModel.message);
            }
        } else if (resultModel.actionType.equals("Common/UpdateUserInfophoto")) {
            LogUtil.i("resultModel.resultCode==>" + resultModel.resultCode);
            LogUtil.i("resultModel.message==>" + resultModel.message);
            // The HUD closes and the server message shows whatever the code; only code 1 with a
            // non-empty photoPath saves the photo to the cache and reloads the image.
            HTLoadBlock.dismiss();
            HTLoadBlock.showInfoMessage(mContext, resultModel.message);
            LogUtil.i(resultModel.message);
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                if (!TextUtils.isEmpty(photoPath)) {
                    userInfo.setPhoto(photoPath);
                    UserHelper.getInstance().saveUserInfo(userInfo);
                    ImgHelper.set(this, iv_userhead, QiNiuUtil.getRectangle300(photoPath));
                }
            }
        } else if (resultModel.actionType.equals("Common/SSOBindInfo")) {
            //第三方账号绑定信息
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                JSONObject jsonObject;
                try {
                    // Reads the first element of data as JSON with keys QQ, WeiXin and WangXiao; a
                    // missing key throws JSONException, which is caught, and nothing is saved.
                    jsonObject = new JSONObject(resultModel.data.get(0).toString());
                    String qq = jsonObject.getString("QQ");
                    String WeiXin = jsonObject.getString("WeiXin");
                    String WangXiao = jsonObject.getString("WangXiao");
                    LogUtil.i("qq" + qq);
                    LogUtil.i("WeiXin" + WeiXin);
                    LogUtil.i("WangXiao" + WangXiao);
                    // Re-reads the cached user before setting the three fields, so the save keeps
                    // that entry's other fields; icons refresh only when the save returns true.
                    userInfo = UserHelper.getInstance().getUserInfo();
                    userInfo.setQQ(qq);
                    userInfo.setWeiXin(WeiXin);
                    userInfo.setWangXiao(WangXiao);
                    boolean b = UserHelper.getInstance().saveUserInfo(userInfo);
                    LogUtil.i("保存是否成功" + b);
                    if (b) {
                        userInfo = UserHelper.getInstance().getUserInfo();
                        refreshSSOBindView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 刷新第三方账号绑定状态图标
     */
    private void refreshSSOBindView() {
        // Each icon uses its "no" drawable when the stored value is empty or null, and its
        // "default" drawable otherwise.
        LogUtil.i("qq" + userInfo.getQQ());
        LogUtil.i("WeiXin" + userInfo.getWeiXin());
        LogUtil.i("WangXiao" + userInfo.getWangXiao());
        if (TextUtils.isEmpty(userInfo.getQQ()) == true) {
            img_tencent.setImageResource(R.drawable.my_btn_tencent_no);
        } else {
            img_tencent.setImageResource(R.drawable.my_btn_tencent_default);
        }
        if (TextUtils.isEmpty(userInfo.getWeiXin()) == true) {
            img_wechat.setImageResource(R.drawable.my_btn_wechat_no);
        } else {
            img_wechat.setImageResource(R.drawable.my_btn_wechat_default);
        }
        if (TextUtils.isEmpty(userInfo.getWangXiao()) == true) {
            img_weixiao.setImageResource(R.drawable.my_icon_weixiao_no);
        } else {
            img_weixiao.setImageResource(R.drawable.my_icon_weixiao_default);
        }
    }

    /**
     * 显示对话框验证密码
     */
    private void showDialog() {
        // Modes other than 1 and 2 leave the message empty.
        String message = "";
        if (modificationpwdOrchanghone == 1) {
            message = "为保障你的数据安全，更换手机号前请填写原密码";
        } else if (modificationpwdOrchanghone == 2) {
            message = "为保障你的数据安全，修改密码前请填写原密码";
        }
        cautionDialog = CautionDialog.createDialog(mContext);
        cautionDialog.setTitile("验证原密码").setMessage(message).setEdtHint("密码").setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty password keeps the dialog open with a toast; otherwise the check is
                // posted and the dialog closes, and onEventMainThread acts on the reply.
                String Pwd = cautionDialog.getEdtString();

                if (TextUtils.isEmpty(Pwd)) {
                    showToast("请输入密码");
                } else {
                    verificationPwd(Pwd);
                    cautionDialog.dismiss();
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cautionDialog.dismiss();
            }
        }).show();
    }

    @Override
    public void windowedMode() {

    }

    @Override
    public void retry(EnumCollect.netType type) {
    }

    @Override
    public void netError() {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so no later reply reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * runs handleMessage there and can touch tv_area. An empty area name leaves the field as it
     * is.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The same what code MyThread sets; any other code is ignored.
                case 0x4d2:
                    String area = (String) msg.obj;
                    if (!TextUtils.isEmpty(area)){
                        tv_area.setText(area);
                    }
                    break;
            }
        }
    };

    /**
     * 在后台线程中查询地区名称
     */
    class MyThread extends Thread {
        public MyThread() {
        }

        @Override
        public void run() {
            // Resolves the stored area ID to a name off the main thread; one thread starts per
            // initData call.
            AreaUtil area = new AreaUtil(CompleteUserinfoDetailActivity.this);
            String areaName = area.getAreaName(userInfo.getAreaID());
            Message message = new Message();
            message.what = 0x4d2;
            message.obj = areaName;
            // Hands the name to the main-thread handler, since views may not be touched from this
            // thread.
            handler.sendMessage(message);
        }
    }
    /**
     * 定位GPS未开启提示
     */
    public void showNoGPSDialog() {
        // "设置" opens the system location settings with TO_OPEN_GPS, so onActivityResult checks GPS
        // again on return; "取消" opens the area picker with isgpsenable false under GET_USERPHONE.
        gpsCautionDialog = CautionDialog.createDialog(mContext);
        gpsCautionDialog.setTitile("定位服务已关闭").setMessage("请打开GPS开关，即可获得精准定位服务").setPositiveButton("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpsCautionDialog.dismiss();
                // 转到手机设置界面，用户设置GPS
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, TO_OPEN_GPS); // 设置完成后返回到原来的界面
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpsCautionDialog.dismiss();
                Intent intent8 = new Intent(CompleteUserinfoDetailActivity.this, MineChooseAreaActivity.class);
                intent8.putExtra("isgpsenable", false);
                startActivityForResult(intent8, GET_USERPHONE);
            }
        }).show();
    }
}
