/*
 * Lets the user send a cash gift (a "red packet") to a tutor. Task, user and tutor ids, plus an
 * optional preset amount and message, come from the launching intent and pre-fill the form.
 * getTeacherInfo posts a request for the tutor's profile, and the reply arrives later on the
 * EventBus in onEventMainThread, which fills in the tutor's name and photo. Pressing the button
 * checks the amount and the message, then passes every value to PayActivity as a red-packet
 * payment. The EventBus registration in initData and the unregistration in onDestroy bound the
 * period in which replies can be delivered.
 */
package com.edu.networkschool.activity.tutor;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.pay.PayActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.AppManager;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;

import de.greenrobot.event.EventBus;

public class SendRedPackageActivity extends BaseActivity {

	private TextView tv_topicLeft, tv_topicRight, tv_topic;
	private LinearLayout iv_topicBack;
	private EditText tv_money;
	private EditText tv_words;
	private TextView tv_teacher;
	private ImageView iv_userPhoto;
	private Button btnOK;
	/**
	 * The string "0" stands for "no preset amount"; initView only shows the amount in the field
	 * when it differs from "0".
	 */
	private String Amount = "0";
	private String TaskID = "";
	private String UserID = "";
	private String TeacherUserID = "";
	private String TxtContent = "";
	@Override
	public void windowedMode() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_conversation_sendredpackage;
	}

	@Override
	public void initView() {
		tv_topicRight = (TextView) findView(R.id.tv_topicRight);
		tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
		iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
		tv_topic = (TextView) findView(R.id.tv_topic);
		tv_topic.setText("发红包");
		tv_topicLeft.setVisibility(View.GONE);
		tv_topicRight.setVisibility(View.INVISIBLE);
		iv_topicBack.setVisibility(View.VISIBLE);
		// These values come from the calling screen; they pre-fill the form and are forwarded to
		// the payment screen.
		try{
			TaskID = getIntent().getStringExtra("TaskID");
			UserID = getIntent().getStringExtra("UserID");
			TeacherUserID = getIntent().getStringExtra("TeacherUserID");
			TxtContent = getIntent().getStringExtra("TxtContent");
			Amount = getIntent().getStringExtra("Amount");
		}catch(Exception e)
		{}

		tv_words = (EditText) findView(R.id.tv_words);
		tv_money = (EditText) findView(R.id.tv_money);
		tv_teacher = (TextView) findView(R.id.tv_teacher);
		iv_userPhoto = (ImageView) findView(R.id.iv_userPhoto);
		btnOK = (Button) findView(R.id.btnOK);
		// The caret moves to the end of a preset amount so typing continues after it; a preset
		// "50" leaves the cursor after the "0".
		if(!Amount.equals("0")) {
			tv_money.setText(Amount);
			Editable etext = tv_money.getText();
			Selection.setSelection(etext, etext.length());
		}
		tv_words.setText(TxtContent);
		iv_topicBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// parseInt takes whole numbers only. Empty, decimal or non-numeric input
					// throws, and the catch below shows a toast. Accepted amounts are 1
					// to 200.
					int money = Integer.parseInt(tv_money.getText().toString());
					String words = tv_words.getText().toString();
					if (money <= 0) {
						showToast("请输入红包金额");
					} else if (money > 200) {
						showToast("红包最大金额不得超过200");
					} else if (TextUtils.isEmpty(words)) {
						showToast("请填写寄语");
					} else {
						// Taps less than 100 ms after the last accepted one are ignored, so a
						// quick double tap cannot open two payment screens.
						if (System.currentTimeMillis() - lastTime >= 100) {
							lastTime = System.currentTimeMillis();
							Bundle bundle = new Bundle();
							bundle.putString("TaskID", TaskID);
							bundle.putString("UserID", UserID);
							bundle.putString("TeacherUserID", TeacherUserID);
							bundle.putString("TxtContent", words);
							// The amount is written back from the parsed int, so the entered text
							// "050" is sent as "50".
							bundle.putString("Amount", String.valueOf(money));
							// These two extras mark the payment for PayActivity as a red-packet
							// payment rather than another kind.
							bundle.putString("PayType", "pay_redpackage");
							bundle.putInt("from", PayActivity.RED_PACKET);
							openActivity(PayActivity.class, bundle);

						}
					}
				} catch (Exception e) {
					// Any parse failure means no usable amount was entered, so it gets the same
					// message as a zero amount.
					showToast("请输入红包金额");
				}
			}

		});
	}

	@Override
	public void initData() {
		// Any earlier entry under this name is removed before this instance is added.
		AppManager.removeActivity("SendRedPackageActivity");
		AppManager.addActivity(this, "SendRedPackageActivity");
		// Registration must come before the request so that the reply to getTeacherInfo has a
		// receiver.
		EventBus.getDefault().register(this);
		getTeacherInfo();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void netError() {

	}
	/**
	 * Time in milliseconds of the last accepted tap on the send button; it starts at 0, so the
	 * first tap always passes.
	 */
	long lastTime = 0;
	@Override
	protected void onDestroy() {
		super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        }catch(Exception e)
        {}
	}

	/**
	 * Returns nothing; the server reply comes back as a ResultInfoModel event tagged with the same
	 * actionType.
	 */
	public void getTeacherInfo()
	{
		ActionModel action = new ActionModel();
		action.actionType  ="Teacher/GetTeacherInfo";
		action.Url ="http://api.school.example/Api/Teacher/GetTeacherInfo";
		action.addParam("actionType", action.actionType);
		action.addParam("TeacherID", TeacherUserID);
		XUtilsHttpUtils.getInstance().Post(action);
	}
	/**
	 * greenrobot EventBus delivers every posted ResultInfoModel here on the main thread, so
	 * replies meant for other requests are filtered out by actionType. A resultCode of 1 means
	 * success, and the first element of data is parsed as the tutor's profile; any other code
	 * shows the server's message.
	 */
	public void onEventMainThread(ResultInfoModel resultModel) {
		if (resultModel.actionType.equals("Teacher/GetTeacherInfo")) {
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				try{
					String json = resultModel.data.get(0).toString();
					UserInfoModel model = JSON.parseObject(json,UserInfoModel.class);
					if(model!=null) {
						tv_teacher.setText("给导师"+model.TrueName+"发红包");
						ImgHelper.set(this,iv_userPhoto,model.Photo);
					}
				}catch(Exception e)
				{e.printStackTrace();}
			} else {
				showToast(resultModel.message);
			}
		}
	}
}
