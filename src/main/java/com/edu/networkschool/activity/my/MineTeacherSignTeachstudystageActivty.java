/*
 * Offers a single choice of teaching stage with codes 1, 2 and 4. The current code arrives under
 * "teachStudyStage", where -1 means none. The first refreshView call, made from initView, only
 * draws the icons. Every later call comes from a row tap and also closes the page, returning the
 * code as an OK result. The activity registers with EventBus in initView and unregisters in
 * onDestroy.
 */
package com.edu.networkschool.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

/**
 * 老师签名-辅导学段
 */
public class MineTeacherSignTeachstudystageActivty extends BaseActivity
		implements View.OnClickListener {

	private RelativeLayout rl_basestage;
	private RelativeLayout rl_specialtystage;
	private RelativeLayout rl_researchstage;
	private ImageView iv_basestage;
	private ImageView iv_specialtystage;
	private ImageView iv_researchstage;
	/**
	 * -1 means no stage has been chosen.
	 */
	private int stage = -1;
	/**
	 * True only until the first refreshView finishes, so the initial draw does not close the page.
	 */
	private boolean isFrist = true;
	private boolean isOnlyShow = false;

	/**
	 * 是否支持分屏模式
	 */
	@Override
	public void windowedMode() {
	}

	/**
	 * 获取布局文件ID
	 * 
	 * @return int
	 */
	@Override
	public int getLayoutResID() {
		return R.layout.activity_mine_teacher_sign_teachstudystage;
	}

	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		// Registration is balanced by the unregister in onDestroy.
		EventBus.getDefault().register(this);
		stage = getIntent().getIntExtra("teachStudyStage", -1);
		isOnlyShow = getIntent().getBooleanExtra("isOnlyShow", false);
		rl_basestage = (RelativeLayout) findView(R.id.rl_basestage);
		rl_specialtystage = (RelativeLayout) findView(R.id.rl_specialtystage);
		rl_researchstage = (RelativeLayout) findView(R.id.rl_researchstage);
		iv_basestage = (ImageView) findView(R.id.iv_basestage);
		iv_specialtystage = (ImageView) findView(R.id.iv_specialtystage);
		iv_researchstage = (ImageView) findView(R.id.iv_researchstage);
		refreshView();
	}

	/**
	 * 初始化Data
	 */
	@Override
	public void initData() {
		titleBar = (TitleBar) findView(R.id.title_bar);
		titleBar.setTitle("辅导学段");
		titleBar.setLeftTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title bar closes the page without setResult, so the caller gets
				// RESULT_CANCELED and the stage is left unchanged.
				finish();
			}
		});
	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void initListener() {
		rl_basestage.setOnClickListener(this);
		rl_specialtystage.setOnClickListener(this);
		rl_researchstage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_basestage:
			// In view-only mode a tap returns before stage changes, so the page does not close
			// itself.
			if (isOnlyShow)
				return;
			stage = 1;
			refreshView();
			break;
		case R.id.rl_specialtystage:
			if (isOnlyShow)
				return;
			stage = 2;
			refreshView();
			break;
		case R.id.rl_researchstage:
			if (isOnlyShow)
				return;
			stage = 4;
			refreshView();
			break;

		}
	}

	/**
	 * 刷新页面，首次之后的刷新会关闭页面并返回所选学段
	 */
	private void refreshView() {

		// Codes other than 1, 2 and 4, such as -1, leave the icons as laid out.
		switch (stage) {
		case 1:
			iv_basestage.setImageResource(R.drawable.my_icon_selected);
			iv_specialtystage.setImageResource(R.drawable.my_icon_unselect);
			iv_researchstage.setImageResource(R.drawable.my_icon_unselect);
			break;
		case 2:
			iv_basestage.setImageResource(R.drawable.my_icon_unselect);
			iv_specialtystage.setImageResource(R.drawable.my_icon_selected);
			iv_researchstage.setImageResource(R.drawable.my_icon_unselect);
			break;
		case 4:
			iv_basestage.setImageResource(R.drawable.my_icon_unselect);
			iv_specialtystage.setImageResource(R.drawable.my_icon_unselect);
			iv_researchstage.setImageResource(R.drawable.my_icon_selected);
			break;
		default:
			break;
		}
		// For example, if stage 2 is received, initView draws that row as selected and clears
		// isFrist. A later tap on the base row sets stage to 1, redraws, and finishThis returns 1.
		if (!isFrist)
			finishThis();
		isFrist = false;
	}

	private void finishThis() {
		Intent intent = new Intent();
		// Returned under the same key the page reads on entry.
		intent.putExtra("teachStudyStage", stage);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * EventBus接受到消息后就会调用的的方法
	 * 
	 * @param resultModel
	 */
	public void onEventMainThread(ResultInfoModel<?> resultModel) {

	}

	/**
	 * 点击重试后的操作，此处刷新
	 */
	@Override
	public void retry(EnumCollect.netType type) {

	}

	/**
	 * 当网络出现错误后调用的方法
	 */
	@Override
	public void netError() {
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so no events reach the activity once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
