/*
 * Shows the tutor count and, from the calligraphy sign-up button, checks whether the user's
 * profile is complete before going on to the sign-up information screen. Both server calls go out
 * through XUtilsHttpUtils, and their replies come back as ResultInfoModel events in
 * onEventMainThread, which tells them apart by action type. intact_state ties the two sides
 * together: the click handler starts a check while it is not 1, the check reply sets it, and
 * tonNext then opens the next screen or a dialog pointing to the profile-completion screen. The
 * drawing button is disabled and has no listener.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.my.edituserinfo.CompleteUserinfoDetailActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.CautionDialog;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class MineTeacherSignActivity extends BaseActivity implements View.OnClickListener {


    private Button bt_sigin_drawing, bt_sigin_calligraphy;
    private TextView tv_teach_num;
    private UserInfoModel userInfo;
    CautionDialog cautionDialog;
    /**
     * -1 means not yet checked, 0 means the check failed, and 1 means the profile is complete.
     * Once it is 1, later clicks skip the server check.
     */
    private int intact_state = -1;


    @Override
    public void windowedMode() {
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_mine_teacher_sign;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        userInfo = UserHelper.getInstance().getUserInfo();
        bt_sigin_drawing = findView(R.id.bt_sigin_drawing);
        bt_sigin_drawing.setEnabled(false);
        bt_sigin_calligraphy = findView(R.id.bt_sigin_calligraphy);
        tv_teach_num = findView(R.id.tv_teach_num);

    }

    @Override
    public void initData() {
        // The count request is sent before the title is set. Its reply arrives later and fills
        // tv_teach_num.
        selectTeacherCount();
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setTitle("导师签约");
    }


    @Override
    public void initListener() {
        bt_sigin_calligraphy.setOnClickListener(this);
    }

    /**
     * With state -1 nothing happens. The check reply always sets 0 or 1 before calling this
     * method.
     */
    private void tonNext() {
        if (intact_state == 0) {
            showNoIntact();
        } else if (intact_state == 1) {
            startActivity(new Intent(mContext, MineTeacherSignInformationActivity.class));
        }
    }

    /**
     * The confirm button opens the completion screen with isupdateuserinfo set to true and type 0.
     * Cancel only closes the dialog.
     */
    private void showNoIntact() {
        cautionDialog = CautionDialog.createDialog(mContext);
        cautionDialog.setMessage("导师签约前，请完善个人信息！")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cautionDialog.dismiss();
                        Intent intent = new Intent(mContext, CompleteUserinfoDetailActivity.class);
                        intent.putExtra("isupdateuserinfo", true);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cautionDialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void netError() {

    }


    //导师信息完整度检查
    protected void userInfoCheck() {
        // The loading block stays until the check reply arrives in onEventMainThread.
        HTLoadBlock.showLoadingMessage(mContext, "加载中", false);
        ActionModel action = new ActionModel();
        action.actionType = "Task/TaskUserInfoCheck";
        action.Url = "http://api.school.example/Api/Task/TaskUserInfoCheck";
        action.addParam("UserID", userInfo.getID());
        action.addParam("actionType", "Task/TaskUserInfoCheck");
        XUtilsHttpUtils.getInstance().Post(action);
    }

    //导师数量
    protected void selectTeacherCount() {
        ActionModel action = new ActionModel();
        action.actionType = "Teacher/SelectTeacherCount";
        action.Url = "http://api.school.example/Api/Teacher/SelectTeacherCount";
        action.addParam("actionType", "Teacher/SelectTeacherCount");
        XUtilsHttpUtils.getInstance().Post(action);
    }


    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        LogUtil.i(resultModel.actionType);
        // Any result code other than 1 counts as incomplete. Each later click then repeats the
        // check instead of reusing the failed state.
        if (resultModel.actionType.equals("Task/TaskUserInfoCheck")
                ) {
            HTLoadBlock.dismiss();
            LogUtil.i(resultModel.message);
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                intact_state = 1;
            } else {
                intact_state = 0;
            }
            tonNext();
        } else if (resultModel.actionType.equals("Teacher/SelectTeacherCount")
                ) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {

                // If the first data entry can't be read as JSON with an integer Count, this
                // starting value is shown instead. When the result code is not 1, the label is
                // left unchanged.
                int count = 1024;
                try {
                    JSONObject object = new JSONObject(resultModel.data.get(0).toString());
                    count = object.getInt("Count");
                } catch (Exception e) {
                }
                tv_teach_num.setText(String.valueOf(count));

            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bt_sigin_calligraphy:
                // The first click, or any click after a failed check, asks the server. The reply,
                // not this handler, calls tonNext.
                if (intact_state != 1) {
                    userInfoCheck();
                } else {
                    tonNext();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
