/*
 * Settings screen that shows and saves the play-without-Wi-Fi switch, displays and clears the
 * cache, and opens feedback, about and logout. Clearing runs on a worker thread, MyThread, which
 * reports through mHandler, so the result message and the refreshed cache size are applied on the
 * main thread. Logging out clears the user and switches role, then brings MainActivity forward and
 * closes this screen.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.global.ConfigManager;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.AcaheHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.EventManager;
import com.edu.networkschool.utils.SharedpreferncesUtil;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.MySwitchButton;

import java.io.File;

import org.xutils.common.util.LogUtil;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_topicRight;
	private TextView tv_topicLeft;
	private LinearLayout iv_topicBack;
	private TextView tv_topic;

	private RelativeLayout rl_clearcache, rl_advice, rl_aboutus;
	private Button btn_exit;
	private File cachePath;
	private TextView tv_cacheSize;
	private MySwitchButton nowifiplay;

	@Override
	public void windowedMode() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_settings;
	}

	@Override
	public void initView() {
		tv_topicRight = (TextView) findView(R.id.tv_topicRight);
		tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
		iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
		tv_topic = (TextView) findView(R.id.tv_topic);
		tv_topic.setText("系统设置");
		tv_topicLeft.setVisibility(View.GONE);
		tv_topicRight.setVisibility(View.INVISIBLE);
		iv_topicBack.setVisibility(View.VISIBLE);

		rl_clearcache = (RelativeLayout) findView(R.id.rl_clearCache);
		rl_advice = (RelativeLayout) findView(R.id.rl_advice);
		rl_aboutus = (RelativeLayout) findView(R.id.rl_aboutus);
		btn_exit = (Button) findView(R.id.btn_exit);
		tv_cacheSize = (TextView) findView(R.id.tv_cacheSize);

		nowifiplay = (MySwitchButton) findView(R.id.nowifiplay);
		// The stored choice is applied before the listener is attached, so this initial setChecked
		// does not write the preference back.
		if (SharedpreferncesUtil.getInstance().getNoWifiPlay()) {
			nowifiplay.setChecked(true);
		} else {
			nowifiplay.setChecked(false);
		}
		nowifiplay
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						LogUtil.e("是否选中" + arg1);
						// Each toggle is saved at once; there is no separate save step.
						SharedpreferncesUtil.getInstance().saveNoWifiPlay(
								arg1);
					}
				});
		ConfigManager.ConfigReturnModel result1 = ConfigManager.getInstance()
				.getVideoPath();
		String videoPath = result1.data;
		cachePath = new File(videoPath);
		// The label shows the size read when the screen is built and is refreshed only after a
		// successful clear.
		String size = AcaheHelper.getInstance(this.mContext).getCacheSize();
		tv_cacheSize.setText(size);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		rl_clearcache.setOnClickListener(this);
		rl_advice.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);
		btn_exit.setOnClickListener(this);

		iv_topicBack.setOnClickListener(this);
	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void netError() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_clearCache:
			// 清除缓存
			HTLoadBlock.showLoadingMessage(mContext, "正在清理...", false);
			MyThread m = new MyThread();
			new Thread(m).start();
			break;
		case R.id.rl_advice:
			// 意见反馈
			startActivity(new Intent(mContext, AdviceActivity.class));
			break;
		case R.id.rl_aboutus:
			startActivity(new Intent(mContext, AboutUsActivity.class));
			break;
		case R.id.btn_exit:
			// 退出当前账号

			UserHelper.getInstance().logout();
			// 切换角色
			EventManager.getInstance().changeRole();
			// 切换到MainActivity
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP removes every activity above an existing MainActivity and
			// hands the intent to that instance instead of creating a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			this.finish();
			break;
		case R.id.iv_topicBack:
			finish();
			break;
		}
	}

	/**
	 * Built during field initialisation on the thread that creates the activity, so its messages
	 * are handled on that thread's looper.
	 */
	private MyHandler mHandler = new MyHandler();

	class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				// Clearing starts only after a two-second wait, so the overlay shows for at least
				// that long.
				Thread.sleep(2000);
				AcaheHelper.getInstance(SettingActivity.this.mContext)
						.clearCache();
				Message msg = Message.obtain();
				msg.what = 1;
				// what 1 means the cache was cleared; what 2 means the sleep was interrupted
				// before clearing began.
				mHandler.sendMessage(msg);

			} catch (InterruptedException e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}
	}

	class MyHandler extends Handler {
		public MyHandler() {
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Handled on the main thread, so it may update tv_cacheSize directly; other what
			// values are ignored.
			if (msg.what == 1) {
				HTLoadBlock.showSuccessMessage(
						SettingActivity.this.mContext, "成功清理");
				String size = AcaheHelper.getInstance(
						SettingActivity.this.mContext).getCacheSize();
				tv_cacheSize.setText(size);
			} else if (msg.what == 2) {
				HTLoadBlock.showErrorMessage(SettingActivity.this.mContext,
						"清理失败");
			}
		}

	}
}
