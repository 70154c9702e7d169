/*
 * Runs the app's main screen, a four-tab shell whose bottom layouts (course, tutor, find, mine)
 * swap fragments in one container through switchUI, which reuses each fragment by its class-name
 * tag and hides the one shown before. onCreate must find the views before initData selects the
 * tutor tab; it then wires listeners, stats reporting, a broadcast receiver and an update check,
 * whose receivers onDestroy releases. The receiver shows a red point on the tutor tab, and an item
 * click from the tutor list hides it again. Scan results from CaptureActivity lead either to a
 * task conversation, found by a task id in the text, or to web login, chosen by a JSON type. The
 * mine tab and task links send logged-out users to LoginActivity instead.
 */
package com.edu.networkschool.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.belnerel.zxing.CaptureActivity;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.find.ScanWebLoginActivity;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.activity.tutor.TaskConversationActivity;
import com.edu.networkschool.base.activity.BaseFragmentActivity;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.fragment.Main_CourseFragment;
import com.edu.networkschool.fragment.Main_FindFragment;
import com.edu.networkschool.fragment.Main_MineFragment;
import com.edu.networkschool.fragment.Main_TutorFragment;
import com.edu.networkschool.fragment.Main_Tutor_My_Frament;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.UpdateManager;
import com.edu.networkschool.view.CautionDialog;

import java.util.Set;
import java.util.UUID;

import org.xutils.common.util.LogUtil;

public class MainActivity extends BaseFragmentActivity implements  Main_Tutor_My_Frament.OnItemListener {

	/**
	 * Recreated on every back press and kept in a field so the button listeners can dismiss it.
	 */
	CautionDialog cautionDialog;
	LinearLayout LyCourse, LyTutor, LyFind, LyMine;
	/**版本更新 */
	private UpdateManager updateManager;

	private ImageView redpoint_tutor;

	/**
	 * Tag of the fragment now shown; it is null until the first switchUI, so the first call hides
	 * nothing.
	 */
	private String currentContentFragmentTag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();
		initData();
		setListener();
		initBaiDuMtj();

		// Pairs with unregisterReceiver in onDestroy.
		registerMessageReceiver(); // 自定义消息的接收

		// The update manager's receiver is registered here and released in onDestroy, so it lives
		// as long as the activity.
		updateManager = new UpdateManager(this,false);
		updateManager.checkUpdate();
		updateManager.registerReceiver();
	}

	/**
	 * 集成百度移动统计服务
	 */
	private void initBaiDuMtj() {
		// Sets the StatService session timeout to 1, the send delay to 0 and a time-interval send
		// strategy with interval 1, with debug logging on.
		StatService.setSessionTimeOut(1);
		StatService.setOn(this, 1);
		StatService.setLogSenderDelayed(0);
		StatService.setSendLogStrategy(this, SendStrategyEnum.SET_TIME_INTERVAL, 1, false);
		StatService.setDebugOn(true);
	}

	/**
	 * 设置极光别名
	 */
	private void setAlias() {
		// The logged-in user's UserNumb becomes the push alias; the callback only logs the alias
		// it gets back, whatever the result code.
		UserInfoModel user = UserHelper.getInstance().getUserInfo();
		JPushInterface.setAlias(getApplicationContext(), user.UserNumb, new TagAliasCallback() {
			
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				LogUtil.e("jpush set alias:" + arg1 + "-----------");
			}
		});
	}

	private void initView() {
		LyCourse = (LinearLayout) findViewById(R.id.lyCourse);
		LyTutor = (LinearLayout) findViewById(R.id.lyTutor);
		LyFind = (LinearLayout) findViewById(R.id.lyFind);
		LyMine = (LinearLayout) findViewById(R.id.lyMine);
		redpoint_tutor = (ImageView) findView(R.id.redpoint_tutor);
	}

	private void initData() {
		// curIndex numbers the tabs: 1 tutor, 2 course, 3 find, 4 mine; each tab listener sets it
		// together with the matching selected states.
		curIndex = 1;
		LyTutor.setSelected(true);
		LyCourse.setSelected(false);
		LyFind.setSelected(false);
		LyMine.setSelected(false);
		// Tutor is the start tab, so the tutor fragment is the first one added.
		switchUI(LyTutor.getId());
	}

	private void setListener() {
		LyCourse.setOnClickListener(clickListener_course);
		LyTutor.setOnClickListener(clickListener_tutor);
		LyFind.setOnClickListener(clickListener_find);
		LyMine.setOnClickListener(clickListener_mine);
	}

	int curIndex = 1;

	/**
	 * 切换UI
	 * 
	 * @param id
	 *            itemid
	 */
	public void switchUI(int id) {
		// Builds one transaction that hides the current fragment and shows or adds the chosen one.
		// Fragments are looked up by their simple class name, the same tag used when adding, so
		// each tab's fragment is created once and then reused; e.g. course, then tutor, then
		// course again hides tutor and shows the existing course instance instead of adding a
		// second. Exceptions are printed and the current tag is left unchanged.
		try {
			Fragment fragment = null;

			String tag = null;
			FragmentTransaction tr = fmm.beginTransaction();

			if(currentContentFragmentTag != null){
				Fragment currentFragment = fmm.findFragmentByTag(currentContentFragmentTag);
				if(currentFragment != null){
					tr.hide(currentFragment);
				}
			}

			switch (id) {
				case R.id.lyCourse:
					tag = Main_CourseFragment.class.getSimpleName();
					Fragment fragmentTemp2 = fmm.findFragmentByTag(tag);
					if(fragmentTemp2 != null){
						fragment = fragmentTemp2;
					}else{
						fragment = new Main_CourseFragment();
					}
					break;
				case R.id.lyTutor:
					tag = Main_TutorFragment.class.getSimpleName();
					Fragment fragmentTemp3 = fmm.findFragmentByTag(tag);
					if(fragmentTemp3 != null){
						fragment = fragmentTemp3;
					}else{
						fragment = new Main_TutorFragment();
					}
					break;
				case R.id.lyFind:
					tag = Main_FindFragment.class.getSimpleName();
					Fragment fragmentTemp4 = fmm.findFragmentByTag(tag);
					if(fragmentTemp4 != null){
						fragment = fragmentTemp4;
					}else{
						fragment = new Main_FindFragment();
					}
					break;
				case R.id.lyMine:
					tag = Main_MineFragment.class.getSimpleName();
					Fragment fragmentTemp5 = fmm.findFragmentByTag(tag);
					if(fragmentTemp5 != null){
						fragment = fragmentTemp5;
					}else{
						fragment = new Main_MineFragment();
					}
					break;
			}

			// A fragment found by its tag is already added and is only shown; a new one is added
			// to the R.id.fragment container under the tag so later lookups find it.
			if (fragment != null && fragment.isAdded()) {
				tr.show(fragment);
			} else {
				tr.add(R.id.fragment, fragment, tag);
			}
			tr.commit();

			// Recorded only after commit, so the next call hides this fragment.
			currentContentFragmentTag = tag;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent above makes getIntent return the new intent, so the "refresh" extra is read
		// from it and not from the launch intent.
		boolean refresh = getIntent().getBooleanExtra("refresh", false);
		LogUtil.i("refresh" + refresh);
		if (refresh) {
			refreshTutorData();
		}
		// A logged-out user may not stay on the mine tab, so the screen falls back to the tutor
		// tab.
		if (!UserHelper.getInstance().isLogin()) {
			curIndex = 1;
			LyTutor.setSelected(true);
			LyCourse.setSelected(false);
			LyFind.setSelected(false);
			LyMine.setSelected(false);
			switchUI(R.id.lyTutor);
		}
	}

	private void refreshTutorData() {
		// Refreshes the tutor fragment only if it was added before; nothing is created here.
		String tag = Main_TutorFragment.class.getSimpleName();
		Fragment fragmentTemp3 = fmm.findFragmentByTag(tag);
		if(fragmentTemp3 != null  && fragmentTemp3 instanceof Main_TutorFragment ){
			((Main_TutorFragment) fragmentTemp3).refreshData();
		}
	}

	public void switchRole() {
		refreshTutorData();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Exceptions from unregistering are swallowed so the update manager's receiver is
			// still released.
			unregisterReceiver(mMessageReceiver);
		} catch (Exception e) {

		}
		updateManager.unregisterReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to super, so the default handling does not close the activity; only
		// the dialog's positive button finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showDialog() {
		cautionDialog = CautionDialog.createDialog(mContext);
		cautionDialog.setMessage("确定要退出？")
				.setPositiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						cautionDialog.dismiss();
					}
				}).setNegativeButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cautionDialog.dismiss();
					}
				}).show();

	}

	/**
	 * 注册自定义消息的接收
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Low priority places this receiver after higher-priority receivers of the same action for
		// ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
		// Only this custom action is received; onReceive checks it again before parsing.
		filter.addAction("com.edu.networkschool.MESSAGE_RECEIVED_ACTION");
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * 自定义消息的接收,目前用于设置辅导界面的红点
	 *
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The red point is shown only when resultCode parses to 1 and "data" is non-empty.
			// Parse errors and missing fields are caught.
			if ("com.edu.networkschool.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				try {
					String messge = intent.getStringExtra("message");
					// Expects a JSON object with resultCode, actionType, message and data fields;
					// actionType and message are stored, but the red point depends only on
					// resultCode and data.
					JSONObject obj = JSONObject.parseObject(messge);
					ResultInfoModel resultModel = new ResultInfoModel();
					resultModel.resultCode = obj.getString("resultCode");
					resultModel.actionType = obj.getString("actionType");
					resultModel.message = obj.getString("message");
					// 辅导 - 收到通知标记（红点提示）
					if(Integer.parseInt(resultModel.resultCode) == 1
							&&obj.getString("data").length()>0){
						redpoint_tutor.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Set by registerMessageReceiver and unregistered in onDestroy.
	 */
	private MessageReceiver mMessageReceiver;

	@Override
	public void retry(EnumCollect.netType type) {
		switch (type){
			default:
				break;
		}
	}

	/**
	 * 网络连接失败
	 */
	@Override
	public void netError() {
	}
	
	@Override
	public void onClick(int position) {
		// An item click in the tutor list counts as seeing the new message, so the red point is
		// cleared.
		hideNewMess();
	}

	/**
	 * 辅导界面隐藏数据通知
	 */
	public void hideNewMess() {
		redpoint_tutor.setVisibility(View.GONE);
	}
	
	private View.OnClickListener clickListener_course = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			curIndex = 2;
			LyTutor.setSelected(false);
			LyCourse.setSelected(true);
			LyFind.setSelected(false);
			LyMine.setSelected(false);
			switchUI(v.getId());
		}
	};

	private View.OnClickListener clickListener_tutor = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			curIndex = 1;
			LyTutor.setSelected(true);
			LyCourse.setSelected(false);
			LyFind.setSelected(false);
			LyMine.setSelected(false);
			switchUI(v.getId());
		}
	};

	private View.OnClickListener clickListener_find = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			curIndex = 3;
			LyTutor.setSelected(false);
			LyCourse.setSelected(false);
			LyFind.setSelected(true);
			LyMine.setSelected(false);
			switchUI(v.getId());
		}
	};

	private View.OnClickListener clickListener_mine = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The mine tab opens only when logged in; otherwise the selection and curIndex stay
			// unchanged and the login screen starts.
			if (UserHelper.getInstance().isLogin()) {
				curIndex = 4;
				LyTutor.setSelected(false);
				LyCourse.setSelected(false);
				LyFind.setSelected(false);
				LyMine.setSelected(true);
				switchUI(v.getId());
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * Request code that ties the result in onActivityResult to the scan started by toCapture.
	 */
	public static final int SAO_YI_SAO = 0x7b;

	public void toCapture() {
		Intent ina = new Intent();
		ina.setClass(this, CaptureActivity.class);
		startActivityForResult(ina, SAO_YI_SAO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed scans are ignored; on success the scanner's text arrives in the
		// "result" extra.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case SAO_YI_SAO:
					String vale = data.getStringExtra("result");
					if (!TextUtils.isEmpty(vale)) {
						analysisTwoDimensionCode(vale);
					}
					break;
			}
		}
	}

	/**
	 * 解析二维码内容
	 * @param vale
	 */
	private void analysisTwoDimensionCode(String vale) {
		LogUtil.d("二维码扫描结果" + vale);
		// The two checks are independent: text that holds "taskid" and is also wrapped in braces
		// goes through both parsers.
		if(vale.contains("taskid")){
			analysisToTastDetails(vale);
		}
		if(vale.startsWith("{") && vale.endsWith("}")){
			analysisJson(vale);
		}
	}

	/**
	 * 解析Json串
	 * @param vale
	 */
	private void analysisJson(String vale) {
		// A missing "type" reads as 0 and matches no case. Text that is not valid JSON is ignored.
		int type;
		try {
			type = JSONObject.parseObject(vale).getIntValue("type");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		switch (type){
			// Only type 9 is handled; the whole scanned JSON text, not a field of it, is passed
			// under ScanWebLoginActivity.URL.
			case 9:
				Intent intent = new Intent(this,ScanWebLoginActivity.class);
				intent.putExtra(ScanWebLoginActivity.URL,vale);
				startActivity(intent);
				break;
		}
	}

	private void analysisToTastDetails(String vale) {
		String taskid = null;
		try {
		// Takes the 36 characters after "taskid=", the length of a hyphenated UUID; e.g.
		// "...?taskid=" followed by a UUID and "&a=1" yields just the UUID. Text too short for the
		// slice throws and leaves taskid null. If only "taskid" without "=" is present, indexOf
		// gives -1, so the slice starts at index 6 and must still pass the UUID check below.
		taskid = vale.substring(vale.indexOf("taskid=") + "taskid=".length(), vale.indexOf("taskid=") + "taskid=".length() + 36);
		LogUtil.d("taskid" + taskid);
		}catch (Exception e){

		}
		if(!TextUtils.isEmpty(taskid)&&!taskid.equals("00000000-0000-0000-0000-000000000000")){
			try {
				// 校验 taskid 是否为合法的 UUID，不合法时抛出异常
				UUID uuid = UUID.fromString(taskid);
				// Logged-out users go to login instead; the task id is not kept for after login.
				if (!UserHelper.getInstance().isLogin()) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, TaskConversationActivity.class);
					intent.putExtra("TaskID", taskid);
					mContext.startActivity(intent);
				}
			}catch (Exception e){

			}

		}
	}

	private Object indexOf(String string) {
		return null;
	}

}
