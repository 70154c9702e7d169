/*
 * An about screen for the app. initView sets up the title bar and shows the installed version
 * name. initListener wires three rows to onClick and creates an UpdateManager, whose receiver it
 * registers. Tapping back closes the screen, the welcome row opens GuideUIActivity, and the check
 * row asks the manager to check for an update. onDestroy unregisters the receiver.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.login.GuideUIActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.manager.UpdateManager;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {



    RelativeLayout rl_welcomepage;
    private TextView tv_topicRight;
    private TextView tv_topicLeft;
    private LinearLayout iv_topicBack;
    private TextView tv_topic;
    private RelativeLayout rl_checkpage;
    private TextView version_name;
    /**
     * Created and registered in initListener; onDestroy calls unregisterReceiver on it, so
     * onDestroy depends on initListener having run first.
     */
    private UpdateManager updateManager;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_aboutus;
    }

    @Override
    public void windowedMode() {

    }

    @Override
    public void initView() {

        rl_welcomepage = (RelativeLayout) findView(R.id.rl_welcomepage);
        tv_topicRight = (TextView) findView(R.id.tv_topicRight);
        tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
        iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
        tv_topic = (TextView) findView(R.id.tv_topic);
        rl_checkpage = (RelativeLayout) findView(R.id.rl_checkpage);
        version_name = (TextView) findView(R.id.version_name);
        //设置TitleBar不同状态
        tv_topic.setText("关于我们");
        // Left text is removed from layout. Right text is INVISIBLE, so it keeps its space and the
        // centered title does not shift. Only the back control is shown.
        tv_topicLeft.setVisibility(View.GONE);
        tv_topicRight.setVisibility(View.INVISIBLE);
        iv_topicBack.setVisibility(View.VISIBLE);
        // For example, a version name of 2.1.0 shows as "VER 2.1.0"; if the package lookup fails,
        // the label reads just "VER ".
        version_name.setText("VER " + getVersionName());
    }

    @Override
    public void initListener() {

        iv_topicBack.setOnClickListener(this);
        rl_welcomepage.setOnClickListener(this);
        rl_checkpage.setOnClickListener(this);

        // Registration here pairs with unregisterReceiver in onDestroy; the same manager instance
        // serves the check-update row in onClick.
        updateManager = new UpdateManager(this, true);
        updateManager.registerReceiver();
    }

    /**
     * Looks up this app's own package with flags 0 and returns its versionName, or an empty string
     * if NameNotFoundException is thrown.
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void netError() {

    }

    @Override
    public void initData() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateManager.unregisterReceiver();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_topicBack:
                finish();
                break;
            case R.id.rl_welcomepage:
                Intent intent = new Intent(mContext, GuideUIActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_checkpage:
                updateManager.checkUpdate();
                break;
        }
    }
}
