/*
 * Sends a recommendation text to contacts passed in through the intent. The names and numbers
 * lists come from the extras and the editor is prefilled with a fixed invitation. The send button
 * joins the numbers with commas and posts a mass-texting request carrying the text, prefixed with
 * the sender's name. The server's reply comes back on the main thread through EventBus, and
 * success returns to MainActivity. A nested Runnable can instead send one SMS per number through
 * SmsManager and report to a main-thread Handler that shows a toast.
 */
package com.edu.networkschool.activity.tutor;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.CautionDialog;
import com.edu.networkschool.view.HUD.HTLoadBlock;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/** 推荐有奖 */
public class SendMsgActivity extends BaseActivity {
	private EditText et_content;// 短信内容
	private Handler myHandler;
	private Button btn_more;
	private Button btn_send;
	private EditText send_msg_username;
	private ArrayList<String> names = null;
	private ArrayList<String> numbers = null;
	private Button cancel_btn;
	private Button exit_btn;
	private String content;// 邀请内容
	private TextView tv_topicRight, tv_topicLeft, tv_topic;
	private LinearLayout iv_topicBack;

	private TextView tishiInfo;

	@Override
	public int getLayoutResID() {
		return R.layout.activity_send_msg;
	}

	@Override
	public void initView() {
		// Registered here and unregistered in onDestroy, so replies to the request posted from
		// this screen are delivered.
		EventBus.getDefault().register(this);

		tv_topicRight = (TextView) findViewById(R.id.tv_topicRight);
		tv_topicLeft = (TextView) findViewById(R.id.tv_topicLeft);
		iv_topicBack = (LinearLayout) findViewById(R.id.iv_topicBack);
		tv_topic = (TextView) findViewById(R.id.tv_topic);
		tv_topic.setText("推荐有奖");
		tv_topicLeft.setVisibility(View.GONE);
		tv_topicRight.setText("");
		tv_topicRight.setVisibility(View.INVISIBLE);
		iv_topicBack.setVisibility(View.VISIBLE);
		iv_topicBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// getExtras() returns null when the intent carries no extras, so the caller must supply
		// them. The unchecked cast expects an ArrayList<String> under both "names" and "numbers".
		names = (ArrayList<String>) this.getIntent().getExtras().get("names");
		numbers = (ArrayList<String>) this.getIntent().getExtras()
				.get("numbers");
		et_content = (EditText) findViewById(R.id.et_content);
		send_msg_username = (EditText) findViewById(R.id.send_msg_username);
		content = getIntent().getStringExtra("content");
		// The editor always starts with this fixed invitation, whatever the content extra held,
		// and the user may edit it before sending.
		content = "HI ,您的好友 书法爱好者 提醒您体验示例书法,一起享受优惠，学好书法！"
				+ "http://www.networkschool.example";

		et_content.setText(content);

		btn_send = (Button) findViewById(R.id.btn_send);
		btn_more = (Button) findViewById(R.id.btn_more);

		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 验证查看电话号码数据
				if (null == names || names.size() < 1) {
					loadExitDialog("系统提醒", "你还没有选择接收短信的电话号码", "确定", "取消");
				} else {
					String ListTel = listToString(numbers);
					LogUtil.i("ListTel===>" + ListTel);
					userInfoCheck(ListTel);

				}
			}
		});

		// Created on the main thread in initView, so handleMessage runs there and can show toasts:
		// 1 means sent and 2 means finished.
		myHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(SendMsgActivity.this, "短信已发出",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(SendMsgActivity.this, "发送完成",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	/**
	 * 加载警告弹框
	 **/
	private void loadExitDialog(String title, String text, String btnStr1,
			String btnStr2) {
		final CautionDialog cautionDialog = CautionDialog
				.createDialog(SendMsgActivity.this);
		cautionDialog.setMessage(text)
				.setPositiveButton(btnStr1, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cautionDialog.dismiss();
					}
				}).setNegativeButton(btnStr2, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cautionDialog.dismiss();
					}
				}).show();
	}

	/**
	 * 加载提示弹框
	 **/
	private void loadRunDialog(String title, String text, String btnStr1,
			String btnStr2) {
		final CautionDialog cautionDialog = CautionDialog
				.createDialog(SendMsgActivity.this);
		cautionDialog.setMessage(text)
				.setPositiveButton(btnStr1, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cautionDialog.dismiss();
					}
				}).setNegativeButton(btnStr2, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cautionDialog.dismiss();
					}
				}).show();
	}

	/**
	 * 将电话号码列表以逗号拼接
	 * 
	 * @param list
	 * @return
	 */
	public static String listToString(List<String> list) {
		// For ["a", "b", "c"] the result is "a,b,c"; a null or empty list gives an empty string.
		StringBuilder result = new StringBuilder();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (i < list.size() - 1) {
					result.append(list.get(i) + ",");
				} else {
					result.append(list.get(i));
				}
			}
		}
		return result.toString();
	}

	/**
	 * 提交群发推荐短信请求
	 */
	protected void userInfoCheck(String ListTel) {
		// The loading block is shown first, so each path must dismiss it: the empty-content branch
		// does so at once, and the reply handler does so otherwise.
		HTLoadBlock.showLoadingMessage(mContext, "加载中", false);
		ActionModel action = new ActionModel();
		action.actionType = "Push/MassTexting";
		action.Url = "http://api.networkschool.example/Api/Push/MassTexting";
		action.addParam("ListTel", ListTel);
		UserInfoModel userInfoModel = UserHelper.getInstance().getUserInfo();
		// UserID is only sent when a user is logged in.
		if (null != userInfoModel) {
			action.addParam("UserID", userInfoModel.getID());
		}
		// Re-read from the editor so the request carries the user's edits rather than the initial
		// text.
		content = et_content.getText().toString();
		String userneame = send_msg_username.getText().toString();

		if (TextUtils.isEmpty(content)) {
			HTLoadBlock.dismiss();
			Toast.makeText(mContext, "推荐内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// With a sender name X the text becomes "您的好友X" plus the content; with no name it
			// starts with "我".
			if (!TextUtils.isEmpty(userneame)) {
				content = "您的好友" + userneame + content;
			} else {
				content = "我" + content;
			}
			action.addParam("TextContent", content);
			action.addParam("actionType",
					"Push/MassTexting");
			XUtilsHttpUtils.getInstance().Post(action);
		}
	}

	/** EventBus回调函数 */
	public void onEventMainThread(final ResultInfoModel<?> resultModel) {
		LogUtil.i(resultModel.actionType);
		// Other action types are ignored and leave any loading block showing; a code other than 1
		// only dismisses it, with no message.
		if (resultModel.actionType.equals("Push/MassTexting")) {
			HTLoadBlock.dismiss();
			LogUtil.i(resultModel.message);
			// resultCode must be numeric, or parseInt throws.
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				HTLoadBlock.showInfoMessage(mContext, "推荐成功",
						new HTLoadBlock.SimpleHUDCallback() {
							@Override
							public void onSimpleHUDDismissed() {
								Intent intent = new Intent(
										SendMsgActivity.this, MainActivity.class);
								// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity
								// instance and closes every activity above it, including this one.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
								finish();
							}
						});

			}
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	class myThread implements Runnable {
		@Override
		public void run() {

			// Sends one text per number, each using the current editor text; the handler is told
			// only once, after the whole loop.
			for (int i = 0; i < numbers.size(); i++) {
				SmsManager smsManager = SmsManager.getDefault();
				content = et_content.getText().toString();
				smsManager.sendTextMessage(numbers.get(i), null, content, null,
						null);
			}
			Message message = new Message();
			message.what = 1;
			myHandler.sendMessage(message);
		}
	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void netError() {

	}

	@Override
	public void windowedMode() {

	}

}
