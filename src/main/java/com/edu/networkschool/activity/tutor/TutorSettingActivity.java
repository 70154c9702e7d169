/*
 * Shows the tutor's saved settings, read from the stored user info: lowest fee, teaching stage and
 * font styles. Tapping the fee row opens TutorMoneySetActivity. setMinMoney runs from both
 * initView and onResume, so the values are refreshed when the user comes back from editing the
 * fee.
 */
package com.edu.networkschool.activity.tutor;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.my.TutorMoneySetActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;

import java.util.Arrays;
import java.util.List;

public class TutorSettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_topicLeft, tv_topicRight, tv_topic;
	private LinearLayout iv_topicBack;
	
	private RelativeLayout rl_setTutorMoney;
	
	private TextView tv_tutorStudyStage,tv_tutorFontStyle,tv_tutorMoney;

	@Override
	public void windowedMode()
	{
		
	}
	@Override
	public int getLayoutResID() {
		return R.layout.activity_tutorsettings;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setMinMoney();
	}
	@Override
	public void initView() {
		tv_topicRight = (TextView) findView(R.id.tv_topicRight);
		tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
		iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
		tv_topic = (TextView) findView(R.id.tv_topic);
		tv_topic.setText("辅导设置");

		tv_topicLeft.setVisibility(View.GONE);
		tv_topicRight.setVisibility(View.INVISIBLE);
		iv_topicBack.setVisibility(View.VISIBLE);
		
		rl_setTutorMoney=(RelativeLayout)findView(R.id.rl_setTutorMoney);
		tv_tutorStudyStage=(TextView)findView(R.id.tv_tutorStudyStage);
		tv_tutorFontStyle=(TextView)findView(R.id.tv_tutorFontStyle);
		tv_tutorMoney=(TextView)findView(R.id.tv_tutorMoney);
		setMinMoney();
	}
	/**
	 * The fee shows as 0 if the user info cannot be read. Because it is a double, 50 is displayed
	 * as "50.0元".
	 */
	private void setMinMoney() {
		double minMoney = 0;
		try{
			UserInfoModel model = UserHelper.getInstance().getUserInfo();
			minMoney = model.getApp_TeacherRole_LowestMoney();
		}catch(Exception e)
		{}
		tv_tutorMoney.setText(minMoney+"元");
		// The stage is stored as a numeric string and mapped through EnumCollect. The font styles
		// are a comma-separated list of codes, each shown with a leading "\r", so "1,2" produces
		// two names. If any step fails, the remaining views keep their current text.
		try {
			tv_tutorStudyStage.setText(EnumCollect.StudyStage.valueOf(Integer.parseInt(UserHelper.getInstance().getUserInfo().getApp_TeachStudyStage())).toString());
			String font = "";
			List<String> fonts = Arrays.asList(UserHelper.getInstance().getUserInfo().getApp_TeachFontStyle().split(","));
			for (int i = 0; i < fonts.size(); i++) {
				EnumCollect.FontStyle style = EnumCollect.FontStyle.valueOf(Integer.parseInt(fonts.get(i)));
				font = font + "\r" + style.toString();
			}
			tv_tutorFontStyle.setText(font);
		}catch(Exception e)
		{

		}
	}

	@Override
	public void initData() {
		
	}


	
	@Override
	public void initListener() {
		rl_setTutorMoney.setOnClickListener(this);
		iv_topicBack.setOnClickListener(this);
	}

	@Override
	public void retry(EnumCollect.netType type) {
	}

	@Override
	public void netError() {
	}
	/**
	 * One listener serves both the fee row and the back button; it tells them apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_setTutorMoney:
			startActivity(new Intent(mContext, TutorMoneySetActivity.class));
			break;
		case R.id.iv_topicBack:
			finish();
			break;
		default:
			break;
		}

	}

}
