/*
 * Edits the user's personal introduction text and saves it through the same Common/UpdateUserInfo
 * request, sending only the Personal field with the user's identifiers. initView registers with
 * EventBus and reads the cached user, and initData fills the text box from it. The save button
 * posts the request through UpdateUserInfo. The reply comes back in onEventMainThread, which shows
 * the server's message. Only after that message is dismissed, and only on success, is the cached
 * user updated and the screen closed.
 */
package com.edu.networkschool.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import org.xutils.common.util.LogUtil;

public class MinePersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the text captured at save time. The success callback stores this value, not the text
     * box's later contents.
     */
    private String my_personal;
    private UserInfoModel userInfo;

    EditText et_per;

    @Override
    public void windowedMode() {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_mine_personal;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        userInfo = UserHelper.getInstance().getUserInfo();
        et_per = findView(R.id.et_per);
    }

    @Override
    public void initData() {

        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setTitle("简介");
        titleBar.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_personal = et_per.getText().toString();
                // An empty introduction is ignored without any message, and no request is made.
                if (!TextUtils.isEmpty(my_personal)) {
                    HTLoadBlock.showLoadingMessage(mContext, "正在保存", false);
                    UpdateUserInfo();
                }
            }
        });

        et_per.setText(userInfo.getPersonal());

    }


    @Override
    public void initListener() {

    }


    private void UpdateUserInfo() {
        ActionModel action = new ActionModel();
        action.actionType = "Common/UpdateUserInfo";
        action.Url = "https://api.school.example/Api/Common/UpdateUserInfo";
        action.addParam("UserNumb", userInfo.getUserNumb());
        action.addParam("UserID", userInfo.getID());
        action.addParam("Personal", my_personal);
        action.addParam("actionType", "Common/UpdateUserInfo");
        XUtilsHttpUtils.getInstance().Post(action);
    }

    /**
     * Every ResultInfoModel posted on EventBus reaches this method, so it reacts only to replies
     * carrying this request's action type.
     */
    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        if (resultModel.actionType.equals("Common/UpdateUserInfo")) {
            HTLoadBlock.dismiss();
            LogUtil.i(resultModel.message);
            HTLoadBlock.showInfoMessage(mContext, resultModel.message,
                    new HTLoadBlock.SimpleHUDCallback() {
                        @Override
                        public void onSimpleHUDDismissed() {
                            // On failure the screen stays open with the user's text, so they can
                            // try again.
                            if (Integer.parseInt(resultModel.resultCode) == 1) {
                                userInfo.setPersonal(my_personal);
                                UserHelper.getInstance().saveUserInfo(userInfo);
                                finish();
                            }
                        }
                    });



        }
    }

    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void netError() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading block or message still on screen when the activity goes away, then
        // stops receiving events.
        HTLoadBlock.dismiss();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
