/*
 * Base for the app's portrait-only screens. onCreate applies the window mode and bar tint, then
 * inflates the layout from getLayoutResID. It caches the user, the input method manager and a
 * bitmap helper, reads the network type, and runs initView, initData and initListener in that
 * order. A connectivity receiver, registered in onResume and removed in onPause, re-reads the
 * network type and hands it to retry. The remaining helpers cover one reusable progress dialog,
 * toasts posted to the UI thread, activity launching with a transition animation, screen size and
 * a login redirect.
 */
package com.edu.networkschool.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.SystemBarTintManager;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.interfaces.UiOperation;
import com.edu.networkschool.utils.BitmapUtils;
import com.edu.networkschool.view.TitleBar;

public abstract class BaseActivity extends Activity implements UiOperation {

    protected Context mContext;
    protected InputMethodManager imm;
    protected BitmapUtils mBitmapUtils;
    /**
     * Last network type read by getNetworkType; it is null until the first read and keeps its old
     * value when the active network is not Wi-Fi, Ethernet or mobile.
     */
    protected EnumCollect.netType mNetType;
    /**
     * Snapshot of the user taken in onCreate and not refreshed afterwards, so a login during this
     * activity's life is not reflected here.
     */
    protected UserInfoModel CurrentUser;
    protected boolean isMustLogin = false;
    /**
     * True from onCreate or onResume until onPause or onDestroy; other code reads it through
     * getAvtive.
     */
    protected boolean isAvtive = false;
    protected TitleBar titleBar;
    protected SystemBarTintManager mTintManager;

    /**
     * 监听网络连接
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CONNECTIVITY_ACTION is a sticky broadcast, so it also arrives right after
            // registration in onResume, which re-runs getNetworkType and retry on every resume.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                getNetworkType();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        windowedMode();
        // 设置Activity只能是竖屏的
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 设置状态栏的颜色
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);
        mTintManager.setTintResource(R.color.lm2_bgcolor);
        // The layout has to be set before initView so that findView calls there can locate views.
        setContentView(getLayoutResID());
        mContext = this;
        isAvtive = true;
        // 初始化 InputMethodManager
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 初始化 BitmapUtils
        mBitmapUtils = new BitmapUtils(mContext);
        // 初始化 当前用户
        if (UserHelper.getInstance().getUserInfo() == null) {
            CurrentUser = null;
        } else {
            CurrentUser = UserHelper.getInstance().getUserInfo();
        }
        // 初始化 网络类型
        getNetworkType();
        initView();
        initData();
        initListener();
    }

    // 显示进度条
    ProgressDialog progress;

    void showProgressDialog() {
        // 必须在主线程中
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built once and reused. getProgressDialog can replace it, and show
                // and dismiss then act on that newer dialog.
                if (progress == null) {
                    progress = new ProgressDialog(mContext);
                    progress.setMessage("正在加载,请稍后...");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setCancelable(true);
                }
                progress.show();
            }
        });

    }

    /**
     * 取消进度条
     */
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress != null)
                    progress.dismiss();
            }
        });

    }

    /**
     * Replaces the shared dialog with one showing msg, but neither shows it nor sets the spinner
     * style. For example, getProgressDialog("X") followed by showProgressDialog() shows a dialog
     * with message X, because the field is no longer null.
     */
    public ProgressDialog getProgressDialog(String msg) {
        progress = new ProgressDialog(this);
        progress.setMessage(msg);
        progress.setCancelable(true);
        return progress;
    }

    protected void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onPause() {
        isAvtive = false;
        if (myNetReceiver != null) {
            // Pairs with registerReceiver in onResume, since onPause only follows a resume;
            // without the pairing, unregisterReceiver would throw IllegalArgumentException.
            unregisterReceiver(myNetReceiver);
        }
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        isAvtive = true;
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, mFilter);
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAvtive = false;
    }

    public boolean getAvtive() {
        return isAvtive;
    }

    // 减少强制类型转换的次数呗
    protected <T> T findView(int id) {
        // Unchecked cast: a wrong T is not caught here and surfaces as ClassCastException where
        // the caller assigns the result, and an unknown id yields null.
        T view = (T) findViewById(id);
        return view;
    }

    /**
     * open a new activity<br>
     * 打开一个新的activity
     *
     * @param pClass
     */
    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null, 0);
    }

    /**
     * open a new activity<br>
     * 打开一个新的activity
     *
     * @param pClass
     */
    public void openActivityForResult(Class<?> pClass, int requestCode) {
        openActivity(pClass, null, requestCode);
    }

    /**
     * open a new activity<br>
     * 打开一个新的activity
     *
     * @param pClass
     * @param pBundle
     * @param requestCode 请求码
     */
    public void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
        openActivity(pClass, pBundle, requestCode);
    }

    /**
     * open a new activity<br>
     * 打开一个新的activity
     *
     * @param pClass
     * @param pBundle
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        // 跳转到指定的activity 不需要接受返回码
        openActivity(pClass, pBundle, 0);
    }

    /**
     * open a new activity<br>
     * 打开一个新的activity
     *
     * @param pClass
     * @param pBundle
     * @param requestCode 请求码，为0时不接受返回码
     */
    public void openActivity(Class<?> pClass, Bundle pBundle, int requestCode) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        // A code of 0 means no result is wanted. openActivity(X) passes 0 and calls startActivity,
        // while openActivityForResult(X, 5) calls startActivityForResult with 5; passing 0 to
        // openActivityForResult therefore acts like openActivity.
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
        // This must come after the start call, because overridePendingTransition applies to the
        // transition just started.
        loadingAnimation();
    }

    public void back(View v) {
        // Calls Activity's own back handling directly, so an onBackPressed override in a subclass
        // is skipped; the View parameter lets this serve as an XML onClick handler.
        super.onBackPressed();
    }

    // 获得当前屏幕的宽度
    public int screenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics are those of the default display as currently oriented, in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int _screenWidth = dm.widthPixels;
        return _screenWidth;
    }

    // 获得当前屏幕的高度
    public int screenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int _screenHeight = dm.heightPixels;
        return _screenHeight;
    }

    /***
     * loading anim
     */
    public void loadingAnimation() {
        // Build.VERSION.SDK holds the API level as a string and is parsed here; API levels 5 and
        // below get the default transition.
        if (Integer.valueOf(Build.VERSION.SDK) > 5) {
            this.overridePendingTransition(R.anim.in_animation, R.anim.out_animation);
        }
    }

    public void LoginCheck() {
        // Opens the login screen only when no user is logged in, and the current activity stays on
        // the back stack.
        if (!UserHelper.getInstance().isLogin()) {
            openActivity(LoginActivity.class);
        }
    }

    public void getNetworkType() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        // No active network, or one reported as unavailable, counts as NONE.
        if (netInfo == null || !netInfo.isAvailable()) {
            mNetType = EnumCollect.netType.NONE;
        } else {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                mNetType = EnumCollect.netType.WIFI;

            } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                mNetType = EnumCollect.netType.ETHERNET;

            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                mNetType = EnumCollect.netType.MOBILE;
            }
        }

        // retry is called after every read, including NONE, so it also learns of disconnections.
        retry(mNetType);

    }
}
