/*
 * Base for portrait-only FragmentActivity screens. onCreate tints the system bars and caches the
 * context and the support fragment manager, leaving setContentView to subclasses. While the
 * activity is resumed, a connectivity receiver calls netError when no usable network is active and
 * retry with the type for Wi-Fi, Ethernet or mobile; any other type triggers neither. Its toast
 * helper posts to the UI thread and shows long toasts.
 */
package com.edu.networkschool.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.edu.networkschool.R;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.SystemBarTintManager;
import com.edu.networkschool.interfaces.DetectionNetwork;

import org.xutils.common.util.LogUtil;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		DetectionNetwork {

	protected Context mContext;
	protected SystemBarTintManager mTintManager;
	/**
	 * Support fragment manager, used for the v4 fragments this activity hosts.
	 */
	protected FragmentManager fmm;

	/**
	 * 监听网络连接
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Registration in onResume also delivers the current sticky state at once, so
				// netError or retry runs on each resume, not only when connectivity changes.
				ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo == null || !netInfo.isAvailable()) {
                    netError();
                    LogUtil.i("网络断开");
                } else {
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        retry(EnumCollect.netType.WIFI);
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        retry(EnumCollect.netType.ETHERNET);
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        retry(EnumCollect.netType.MOBILE);
                    }
                }
            }

        }

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置状态栏的颜色
		mTintManager=new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setNavigationBarTintEnabled(true);
		mTintManager.setTintResource(R.color.lm2_bgcolor);
		mContext = this;
		fmm = getSupportFragmentManager();
	}

	protected void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseFragmentActivity.this, msg,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myNetReceiver != null) {
			// Pairs with registerReceiver in onResume; the two calls must stay matched, or
			// unregisterReceiver throws IllegalArgumentException.
			unregisterReceiver(myNetReceiver);
		}
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myNetReceiver, mFilter);
		StatService.onResume(this);
	}

	// 减少强制类型转换的次数呗
	protected <T> T findView(int id) {
		// Unchecked cast: a wrong T only fails with ClassCastException where the caller assigns
		// the result.
		T view = (T) findViewById(id);
		return view;
	}
}
