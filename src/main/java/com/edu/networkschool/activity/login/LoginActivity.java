/*
 * Hosts the login flow as a stack of fragments, starting with LoginFragment, and routes outside
 * results to it. A new intent carrying a "code" extra goes to loginFragment.getUserInfo. Activity
 * results are handed to the Tencent SDK and, on RESULT_OK for WEI_XIAO_LOGIN, to the fragment's
 * login manager. As the LoginListener, saveUserInfo stores the user, sets the JPush alias, signals
 * a role change and can close the activity. Back navigation closes the whole activity when
 * RegisterDetailsFragment is on top.
 */
package com.edu.networkschool.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.activity.base.AppFragmentActivity;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.EventManager;
import com.tencent.tauth.Tencent;

import java.util.Set;

import org.xutils.common.util.LogUtil;

public class LoginActivity extends AppFragmentActivity implements LoginListener {

    /**
     * Intent extra key read in onNewIntent; its value is passed unchanged to
     * loginFragment.getUserInfo.
     */
    public static final String INTENT_LOGIN_CODE = "code";

    private LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored from saved state, the first fragment is the one the fragment manager brought back.
        if (loginFragment == null) {
            // This lookup finds the fragment only if it was added with its simple class name as
            // the tag.
            loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getSimpleName());
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_appframent;
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.fragment_container;
    }

    @Override
    protected AppFragment getFirstFragment() {
        // The reference is kept so that onNewIntent and onActivityResult can reach the same
        // fragment later.
        loginFragment = LoginFragment.newInstance();
        return loginFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the intent that first launched the
        // activity, and the new code would be missed.
        setIntent(intent);
        String code = getIntent().getStringExtra(INTENT_LOGIN_CODE);
        if (!TextUtils.isEmpty(code)) {
            loginFragment.getUserInfo(code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录回调
        if (requestCode == 11101 || requestCode == 10102) {
            // The Tencent SDK parses the result and reports it to the listener owned by the
            // fragment's login manager.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginFragment.getLoginManager().getLoginListener());
        }
        // super is still called, so the fragment manager also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, and request codes other than WEI_XIAO_LOGIN, get no
        // further handling.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case LoginFragment.WEI_XIAO_LOGIN:
                    loginFragment.getLoginManager().analysisWeiXiaoData(data);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Reads the top back stack entry, so this expects at least one entry on the back
            // stack.
            LogUtil.e(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // With RegisterDetailsFragment on top, Back closes the whole activity instead of popping
        // to the previous fragment.
        if (getSupportFragmentManager().getBackStackEntryAt(
                getSupportFragmentManager().getBackStackEntryCount() - 1)
                .getName().equals(RegisterDetailsFragment.class.getSimpleName())) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void saveUserInfo(UserInfoModel userInfoModel, boolean finish) {
        // A null model stores nothing and only shows the failure toast.
        if (userInfoModel != null) {
            LogUtil.i(userInfoModel.toString());
            // The result of saveUserInfo is only logged; the steps below run whether or not it
            // succeeded.
            boolean b = UserHelper.getInstance().saveUserInfo(userInfoModel);
            LogUtil.i("b" + b);
            UserHelper.getInstance().saveLoginUserID(userInfoModel.getID());
            // 极光 设置别名
            JPushInterface.setAlias(getApplicationContext(), userInfoModel.UserNumb, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.e("jpush set alias:", s + "-----------");
                }
            });
            // Called after the user is saved, so whatever reacts to the role change can read the
            // new user.
            EventManager.getInstance().changeRole();
            // Callers pass false to stay on screen after saving.
            if (finish) {
                finish();
            }
        } else {
            showToast("登录失败");
        }
    }


}
