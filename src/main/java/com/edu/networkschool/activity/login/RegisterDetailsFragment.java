/*
 * Lets the user pick one of three calligraphy study stages and submits it to update their profile.
 * Tapping a row stores a stage code (1, 2 or 4) in TeachStudyStage and redraws the three check
 * icons. Submit is refused while no stage is chosen. The update result arrives through
 * onEventMainThread; on success it writes the stage into the cached user, saves it through
 * UserHelper and finishes the activity after a success message.
 */
package com.edu.networkschool.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

public class RegisterDetailsFragment extends AppFragment implements View.OnClickListener {
    private TitleBar titleBar;
    private RelativeLayout rl_calligraphy_basestage;
    private RelativeLayout rl_calligraphy_specialtystage;
    private RelativeLayout rl_calligraphy_researchstage;
    private ImageView iv_calligraphy_basestage;
    private ImageView iv_calligraphy_specialtystage;
    private ImageView iv_calligraphy_researchstage;
    /**
     * -1 means no stage has been chosen yet; onClick sets it to 1, 2 or 4.
     */
    private int TeachStudyStage = -1;
    /**
     * Set by upDataUserInfo and read again when the update result arrives.
     */
    private UserInfoModel userInfo;


    public static RegisterDetailsFragment newInstance() {
        RegisterDetailsFragment fragment = new RegisterDetailsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle("基本信息");
        titleBar.setLeftText("取消", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel finishes the whole holding activity, not just this fragment.
                getHoldingActivity().finish();
            }
        }).setRightText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The title-bar Submit only sends the request once a stage row has been tapped.
                if (TeachStudyStage == -1) {
                    showToast("选择书法学段");
                } else {
                    upDataUserInfo();
                }
            }
        });
        rl_calligraphy_basestage = (RelativeLayout) view.findViewById(R.id.rl_calligraphy_basestage);
        rl_calligraphy_specialtystage = (RelativeLayout) view.findViewById(R.id.rl_calligraphy_specialtystage);
        rl_calligraphy_researchstage = (RelativeLayout) view.findViewById(R.id.rl_calligraphy_researchstage);
        iv_calligraphy_basestage = (ImageView) view.findViewById(R.id.iv_calligraphy_basestage);
        iv_calligraphy_specialtystage = (ImageView) view.findViewById(R.id.iv_calligraphy_specialtystage);
        iv_calligraphy_researchstage = (ImageView) view.findViewById(R.id.iv_calligraphy_researchstage);
        initListener();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_baseinformation;
    }

    public void initListener() {
        rl_calligraphy_basestage.setOnClickListener(this);
        rl_calligraphy_specialtystage.setOnClickListener(this);
        rl_calligraphy_researchstage.setOnClickListener(this);
    }

    private void refreshView() {
        // For 1, 2 and 4, exactly one icon shows as selected. While the value is still -1 no case
        // matches and the icons keep their layout defaults.
        switch (TeachStudyStage) {
            case 1:
                iv_calligraphy_basestage.setImageResource(R.drawable.my_icon_selected);
                iv_calligraphy_specialtystage.setImageResource(R.drawable.my_icon_unselect);
                iv_calligraphy_researchstage.setImageResource(R.drawable.my_icon_unselect);
                break;
            case 2:
                iv_calligraphy_basestage.setImageResource(R.drawable.my_icon_unselect);
                iv_calligraphy_specialtystage.setImageResource(R.drawable.my_icon_selected);
                iv_calligraphy_researchstage.setImageResource(R.drawable.my_icon_unselect);
                break;
            case 4:
                iv_calligraphy_basestage.setImageResource(R.drawable.my_icon_unselect);
                iv_calligraphy_specialtystage.setImageResource(R.drawable.my_icon_unselect);
                iv_calligraphy_researchstage.setImageResource(R.drawable.my_icon_selected);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_calligraphy_basestage:
                TeachStudyStage = 1;
                refreshView();
                break;

            case R.id.rl_calligraphy_specialtystage:
                TeachStudyStage = 2;
                refreshView();
                break;
            case R.id.rl_calligraphy_researchstage:
                TeachStudyStage = 4;
                refreshView();
                break;
        }
    }

    /**
     * 修改用户信息
     */
    private void upDataUserInfo() {
        // Reads the current cached user; its UserNumb and ID identify the account to the server.
        userInfo = UserHelper.getInstance().getUserInfo();
        ActionModel action = new ActionModel();
        action.actionType = "Common/UpdateUserInfo";
        action.Url = "https://api.example/Api/Common/UpdateUserInfo";
        // Sends the stage code; for example, tapping the research row sends StudyStage=4.
        action.addParam("StudyStage", TeachStudyStage);
        action.addParam("UserNumb", userInfo.getUserNumb());
        action.addParam("UserID", userInfo.getID());
        action.addParam("actionType", "Common/UpdateUserInfo");
        XUtilsHttpUtils.getInstance().Post(action);
    }

    public void onEventMainThread(ResultInfoModel resultModel) {
        // Only update results are handled; other actionTypes posted on the bus are ignored.
        if (resultModel.actionType.equals("Common/UpdateUserInfo")) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                // Writes the stage into the same cached userInfo object that upDataUserInfo read,
                // then saves it locally.
                userInfo.setStudyStage(TeachStudyStage);
                UserHelper.getInstance().saveUserInfo(userInfo);
                // Any overlay still showing is closed before the success message; the activity
                // finishes when that message is dismissed.
                HTLoadBlock.dismiss();
                HTLoadBlock.showSuccessMessage(getHoldingActivity(), "注册成功！", new HTLoadBlock.SimpleHUDCallback() {
                    @Override
                    public void onSimpleHUDDismissed() {
                        getHoldingActivity().finish();
                    }
                });
            } else {
                // On failure the server message is shown and the screen stays open, so the user
                // can tap Submit again.
                showToast(resultModel.message);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, so no results reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
