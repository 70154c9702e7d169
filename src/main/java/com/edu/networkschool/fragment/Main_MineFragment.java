/*
 * Shows the "我的" page as one of two child fragments in R.id.goods_frame, picked from the stored
 * user type: a tutor page when the type is 4 and a student page for any other value. initView
 * registers with EventBus, inflates the layout and keeps the title bar and child fragment manager.
 * initData and onResume (when logged in) call initUserInfo, which sets up the role-switch button
 * and selects the child. A tap on the switch button flips the role between 4 and 1, saves it,
 * reselects the child, then notifies MainActivity and EventManager.
 */
package com.edu.networkschool.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.base.fragment.BaseFragment;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.EventManager;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

/**
 * 主界面"我的"
 *
 */
public class Main_MineFragment extends BaseFragment {

    /**
     * 当前类别
     */
    int userType=1;

    /**
     * Fragment管理器
     */
    private FragmentManager fragmentManager;
    /**
     * Created only when first needed and kept, so switching back reuses the same instance instead
     * of adding a new one.
     */
    private Fragment minStudentFragment, mineTutorFragment;
    TitleBar titleBar;

    @Override
    protected View initView() {
        try {
            // Any exception from registering is ignored, so the layout is still inflated and
            // returned.
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
        }
        View view = View.inflate(mActivity, R.layout.fm_main_minefragment_new, null);
        titleBar=(TitleBar)view.findViewById(R.id.title_bar);
        // Child fragment manager, so the two role pages live inside this fragment rather than in
        // the activity.
        fragmentManager = getChildFragmentManager();
        return view;
    }

    @Override
    public void initData() {
        titleBar.setTitle("我的");
        // Needs titleBar from initView, so initView must have run first.
        initUserInfo();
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
            // Pairs with the register call in initView; failures are ignored so super.onDestroy
            // still runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads only for a logged-in user; an exception here is swallowed so onResume
            // finishes.
            if (UserHelper.getInstance().isLogin()) {
                initUserInfo();
            }
        } catch (Exception e) {
        }
    }

    private void initUserInfo() {
        userType = UserHelper.getInstance().getUserInfo().getUserType();
        // The switch button appears only when hasOtherAccount is 1; otherwise the left title item
        // is hidden.
        if (UserHelper.getInstance().getUserInfo().hasOtherAccount == 1) {
            titleBar.setLeftText("切换角色", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 4 becomes 1, and any other value becomes 4, e.g. a stored type of 2 switches
                    // to 4.
                    if (userType == 4) {
                        userType = 1;
                    } else {
                        userType = 4;
                    }
                    UserInfoModel userInfoModel = UserHelper.getInstance().getUserInfo();
                    userInfoModel.setUserType(userType);
                    // Must be saved before setTabSelection, because that method reads the stored
                    // type, not the userType field.
                    UserHelper.getInstance().saveUserInfo(userInfoModel);
                    // Called from a click, so the commit allows state loss.
                    setTabSelection(false);
                    if(getActivity() instanceof MainActivity){
                        ((MainActivity) getActivity()).switchRole();
                    }

                    EventManager.getInstance().changeRole();
                }
            });
        } else {
            titleBar.setleftGone();
        }
        setTabSelection(true);
    }

    /**
     * 根据当前用户类别显示导师或学员的页面。
     *
     * @param isNow true 时直接提交事务，否则允许状态丢失提交
     */
    private void setTabSelection(boolean isNow) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        UserInfoModel userInfoModel = UserHelper.getInstance().getUserInfo();
        // 4 selects the tutor page; every other type falls through to the student page.
        switch (userInfoModel.getUserType()) {
            case 4:
                if (mineTutorFragment == null) {
                    mineTutorFragment = new Main_MineTutorFragment();
                }
                // The isAdded check keeps the same fragment from being added to the container
                // twice.
                if (!mineTutorFragment.isAdded()) {
                    transaction.add(R.id.goods_frame, mineTutorFragment);
                }
                transaction.show(mineTutorFragment);
                break;
            default:
                if (minStudentFragment == null) {
                    minStudentFragment = new Main_MineStudentFragment();
                }
                if (!minStudentFragment.isAdded()) {
                    transaction.add(R.id.goods_frame, minStudentFragment);
                }
                transaction.show(minStudentFragment);
                break;
        }
        if (isNow)
        {
            transaction.commit();
        }
        else
            transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments already created and added are hidden, so the first call hides nothing.
        if (mineTutorFragment != null&&mineTutorFragment.isAdded()) {
            transaction.hide(mineTutorFragment);
        }
        if (minStudentFragment != null&&minStudentFragment.isAdded()) {
            transaction.hide(minStudentFragment);
        }
    }
}
