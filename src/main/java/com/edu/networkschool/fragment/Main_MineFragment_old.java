/*
 * Builds the "我的" page directly from one layout: name, role label, photo, mobile, wallet and
 * coupon totals, and rows that open other activities. initView sends a user who is not logged in
 * to LoginActivity and returns no view; otherwise it caches the stored user, finds the views,
 * shows tutor rows for type 4 and student rows otherwise, then wires clicks and fills the user
 * info. Wallet totals are posted through XUtilsHttpUtils and return as an EventBus event, matched
 * on actionType in onEventMainThread. The role switch flips the type between 4 and 1, saves it,
 * updates the rows and notifies MainActivity.
 */
package com.edu.networkschool.fragment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.activity.my.MineTeacherSignActivity;
import com.edu.networkschool.activity.my.MyCouponActivity;
import com.edu.networkschool.activity.my.MyFavoriteActivity;
import com.edu.networkschool.activity.my.MyTuijianActivity;
import com.edu.networkschool.activity.my.MyWalletActivity;
import com.edu.networkschool.activity.my.SettingActivity;
import com.edu.networkschool.activity.my.TeacherEarningActivity;
import com.edu.networkschool.activity.my.edituserinfo.CompleteUserinfoDetailActivity;
import com.edu.networkschool.activity.tutor.TutorSettingActivity;
import com.edu.networkschool.base.fragment.BaseFragment;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.QiNiuUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import org.xutils.common.util.LogUtil;

/**
 * 主界面"我的"
 *
 */
public class Main_MineFragment_old extends BaseFragment implements View.OnClickListener {

    /**
     * Clickable rows; initListener routes each one to onClick, which tells them apart by view id.
     */
    private RelativeLayout rl_mineinfo,
            rl_myWallet, rl_myJuan, rl_myTuiJian, rl_myFavorite, rl_setting, rl_teachertutorsetting,
            rl_teacherearning,rl_teach_sign;

    private TextView tv_remainCoupon, tv_remainMoney,
            tv_topicLeft, tv_topic, tv_topicRight;

    private LinearLayout iv_topicBack,
            ll_myFavorite, ll_myWallet, ll_myJuan;
    private LinearLayout ll_teacherearning;
    /**
     * Changed only by the switch click, since initUserInfo uses its own local userType; from the
     * starting value 1, the first tap gives 4.
     */
    int userType=1;//当前类别

    ImageView iv_icon;
    TextView tv_truename, tv_usertype, tv_mobile;

    @Override
    protected View initView() {
        try {
            // Registration lets onEventMainThread receive the wallet result; exceptions are
            // ignored.
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
        }
        View view = View.inflate(mActivity, R.layout.fm_main_minefragment, null);

        tv_remainCoupon = (TextView) view.findViewById(R.id.tv_remainCoupon);
        tv_remainMoney = (TextView) view.findViewById(R.id.tv_remainMoney);
        tv_topicLeft = (TextView) view.findViewById(R.id.tv_topicLeft);
        tv_topic = (TextView) view.findViewById(R.id.tv_topic);
        tv_topicRight = (TextView) view.findViewById(R.id.tv_topicRight);

        iv_topicBack = (LinearLayout) view.findViewById(R.id.iv_topicBack);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_truename = (TextView) view.findViewById(R.id.tv_truename);
        tv_usertype = (TextView) view.findViewById(R.id.tv_usertype);
        tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);

        Intent intent;
        // A user who is not logged in is sent to login and no view is returned, so the rest of
        // setup never runs for them.
        if (!UserHelper.getInstance().isLogin()) {
            intent = new Intent(mContext, LoginActivity.class);
            mActivity.startActivity(intent);
            return null;
        }
        // Cached user; requestData and initUserInfo read ID, name, photo and type from it.
        CurrentUser = UserHelper.getInstance().getUserInfo();

        // INVISIBLE rather than GONE keeps the title layout's spacing when there is no second
        // account.
        if (CurrentUser.hasOtherAccount == 1) {
            tv_topicLeft.setVisibility(View.VISIBLE);
            tv_topicLeft.setText("切换角色");
        } else {
            tv_topicLeft.setVisibility(View.INVISIBLE);
        }
        iv_topicBack.setVisibility(View.INVISIBLE);
        tv_topic.setText("我的");
        tv_topicRight.setVisibility(View.INVISIBLE);

        rl_mineinfo = (RelativeLayout) view.findViewById(R.id.rl_mineinfo);
        rl_myWallet = (RelativeLayout) view.findViewById(R.id.rl_mywallet);
        rl_myJuan = (RelativeLayout) view.findViewById(R.id.rl_myjuan);
        rl_myTuiJian = (RelativeLayout) view.findViewById(R.id.rl_mytuijian);
        rl_myFavorite = (RelativeLayout) view.findViewById(R.id.rl_myfavorite);
        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_welcomepage);
        rl_teach_sign = (RelativeLayout) view.findViewById(R.id.rl_teach_sign);
        rl_teachertutorsetting = (RelativeLayout) view.findViewById(R.id.rl_teachertutorsetting);
        rl_teacherearning = (RelativeLayout) view.findViewById(R.id.rl_teacherearning);
        ll_teacherearning = (LinearLayout) view.findViewById(R.id.ll_teacherearning);
        ll_myWallet = (LinearLayout) view.findViewById(R.id.ll_mywallet);

        // Type 4 shows tutor setting and earnings and hides the favorite, wallet and coupon rows;
        // any other type does the reverse.
        if (CurrentUser != null && CurrentUser.UserType == 4) {
            rl_teachertutorsetting.setVisibility(View.VISIBLE);
            ll_teacherearning.setVisibility(View.VISIBLE);
            //用户是导师且当前导师类型为导师的，我的只显示导师设置、导师收益
            ll_myFavorite.setVisibility(View.GONE);
            ll_myWallet.setVisibility(View.GONE);
            ll_myJuan.setVisibility(View.GONE);
        } else {
            rl_teachertutorsetting.setVisibility(View.GONE);
            ll_teacherearning.setVisibility(View.GONE);
            //非导师身份
            ll_myFavorite.setVisibility(View.VISIBLE);
            ll_myWallet.setVisibility(View.VISIBLE);
            ll_myJuan.setVisibility(View.VISIBLE);
        }

        // Listeners are wired before initUserInfo, which calls switchRole and needs the views
        // found above.
        initListener();
        initUserInfo();
        return view;
    }

    @Override
    public void initData() {
        // Requests the wallet total and coupon count once the view exists.
        requestData("all_money_and_coupon");
    }

    private void initListener() {
        rl_mineinfo.setOnClickListener(this);
        rl_myWallet.setOnClickListener(this);
        rl_myJuan.setOnClickListener(this);
        rl_myTuiJian.setOnClickListener(this);
        rl_myFavorite.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_teachertutorsetting.setOnClickListener(this);
        rl_teacherearning.setOnClickListener(this);
        tv_topicLeft.setOnClickListener(this);
        rl_teach_sign.setOnClickListener(this);
    }

    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void netError() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    protected UserInfoModel CurrentUser;

    /**
     * Only the "all_money_and_coupon" key does anything; it posts the user ID with actionType
     * "Center_SelectUserWallet_ALL", and the reply returns through EventBus carrying that same
     * actionType.
     */
    private void requestData(String tp) {
        if (tp.equals("all_money_and_coupon")) {
            ActionModel action = new ActionModel();
            action.actionType = "Center_SelectUserWallet_ALL";
            action.Url = "http://api.school.example/Api/Center/SelectUserWallet";
            action.addParam("actionType", action.actionType);
            action.addParam("UserID", CurrentUser.ID);
            XUtilsHttpUtils.getInstance().Post(action);
        }
    }

    /**
     * Every ResultInfoModel event reaches this method, so it acts only on the wallet actionType;
     * EventBus runs it on the main thread, so views can be set directly.
     */
    public void onEventMainThread(ResultInfoModel<?> resultModel) {

        if (resultModel.actionType.equals("Center_SelectUserWallet_ALL")) {
            // A resultCode of 1 is the only case that updates the page; any other code leaves the
            // old totals.
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                JSONArray jsonArray = JSON.parseArray(resultModel.data.toString());
                if (jsonArray != null) {
                    // Only the first element of the returned array is read.
                    JSONObject obj2 = (JSONObject) jsonArray.get(0);
                    String v1 = obj2.getString("AllMoney");
                    String v2 = obj2.getString("CouponCount");

                    // The literal text "null" is shown as 0 instead.
                    if (v1.equals("null")) {
                        v1 = "0";
                    }
                    if (v2.equals("null")) {
                        v2 = "0";
                    }

                    try {
                        // "#.00" keeps two decimals and drops a leading zero: 12.5 becomes "12.50"
                        // and 0 becomes ".00"; if parsing fails, the raw string is shown.
                        DecimalFormat df = new DecimalFormat("#.00");
                        v1 = df.format(Double.parseDouble(v1));
                    } catch (Exception ex) {

                    }
                    // Coupon count gets the suffix "张" and the money gets "元".
                    tv_remainCoupon.setText(v2 + "张");
                    tv_remainMoney.setText(v1 + "元");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent in = null;
        switch (v.getId()) {
            case R.id.rl_welcomepage:
                in = new Intent(mContext, SettingActivity.class);
                startActivity(in);
                break;
            case R.id.rl_mineinfo:
                in = new Intent(mContext, CompleteUserinfoDetailActivity.class);
                startActivity(in);
                break;
            case R.id.rl_teachertutorsetting:
                in = new Intent(mContext, TutorSettingActivity.class);
                startActivity(in);
                break;
            case R.id.rl_teacherearning:
                in = new Intent(mContext, TeacherEarningActivity.class);
                startActivity(in);
                break;
            case R.id.rl_mytuijian:
                in = new Intent(mContext, MyTuijianActivity.class);
                startActivity(in);
                break;
            case R.id.rl_teach_sign:
                in = new Intent(mContext, MineTeacherSignActivity.class);
                startActivity(in);
                break;
            case R.id.rl_mywallet:
                in = new Intent(mContext, MyWalletActivity.class);
                startActivity(in);
                break;
            case R.id.rl_myjuan:
                in = new Intent(mContext, MyCouponActivity.class);

                startActivity(in);
                break;
            case R.id.rl_myfavorite:
                in = new Intent(mContext, MyFavoriteActivity.class);
                startActivity(in);
                break;
            case R.id.tv_topicLeft:
                // Flips between 4 and 1; any value other than 4 becomes 4.
                if (userType == 4) {
                    userType = 1;
                } else {
                    userType = 4;
                }
                // Saves the new type and updates the rows before MainActivity is told to switch.
                switchRole(userType);
                if(getActivity() instanceof MainActivity){
                    ((MainActivity) getActivity()).switchRole();
                }

                break;
            default:
                break;

        }
    }

    /**
     * Writes the type into the stored user info and saves it, then shows tutor rows for 4 and
     * student rows for anything else, along with the matching "导师" or "学员" label.
     */
    private void switchRole(int userType) {
        UserInfoModel userInfoModel = UserHelper.getInstance().getUserInfo();
        userInfoModel.setUserType(userType);
        UserHelper.getInstance().saveUserInfo(userInfoModel);
        if (userType == 4) {
            rl_teachertutorsetting.setVisibility(View.VISIBLE);
            ll_teacherearning.setVisibility(View.VISIBLE);
            //用户是导师且当前导师类型为导师的，我的只显示导师设置、导师收益
            ll_myFavorite.setVisibility(View.GONE);
            ll_myWallet.setVisibility(View.GONE);
            ll_myJuan.setVisibility(View.GONE);
            tv_usertype.setText("导师");
        } else {
            rl_teachertutorsetting.setVisibility(View.GONE);
            ll_teacherearning.setVisibility(View.GONE);
            //非导师身份
            ll_myFavorite.setVisibility(View.VISIBLE);
            ll_myWallet.setVisibility(View.VISIBLE);
            ll_myJuan.setVisibility(View.VISIBLE);
            tv_usertype.setText("学员");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (UserHelper.getInstance().isLogin()) {
                // Reloads the stored user so changes made in other screens show on return;
                // failures in the refresh are swallowed.
                CurrentUser = UserHelper.getInstance().getUserInfo();
                try {
                    initUserInfo();
                    requestData("all_money_and_coupon");
                } catch (Exception e) {
                }
                // Logs the reloaded user.
                LogUtil.i("CurrentUser"+CurrentUser.toString());
            }
        } catch (Exception e) {
        }
    }

    private void initUserInfo() {
        // Fills in the cached user's details; switchRole below sets the label again and saves the
        // same type back.
        tv_truename.setText(CurrentUser.getNickName());
        int userType = CurrentUser.getUserType();
        if (userType == 4) {
            tv_usertype.setText("导师");
        } else {
            tv_usertype.setText("学员");
        }
        switchRole(userType);
        // The photo is loaded through ImgHelper from the URL that QiNiuUtil.getRectangle300 builds
        // from CurrentUser.Photo.
        ImgHelper.set(this, iv_icon, QiNiuUtil.getRectangle300(CurrentUser.Photo));
        tv_mobile.setText(CurrentUser.getMoblie());
        // Same rule as in initView: the switch text shows only when hasOtherAccount is 1.
        if (CurrentUser.hasOtherAccount == 1) {
            tv_topicLeft.setVisibility(View.VISIBLE);
            tv_topicLeft.setText("切换角色");
        } else {
            tv_topicLeft.setVisibility(View.INVISIBLE);
        }
    }
}
