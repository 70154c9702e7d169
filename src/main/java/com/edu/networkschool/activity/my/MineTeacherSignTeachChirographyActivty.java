/*
 * Lets the user select up to three calligraphy scripts, each stored as a fixed code string ("1",
 * "2", "4", "8" or "16"). The row icons show which codes are selected. The caller passes the
 * selected codes under "teachchirography" along with the "isOnlyShow" flag. Tapping a row toggles
 * its code through refreshView, which then redraws all five icons. Leaving by the back key or the
 * title bar returns the list under the same key as an OK result.
 */
package com.edu.networkschool.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.view.TitleBar;

import java.util.ArrayList;

/**
 * 老师签名-辅导书体
 */
public class MineTeacherSignTeachChirographyActivty extends BaseActivity
		implements View.OnClickListener {

	/**
	 * The selected codes, in the order they were picked. initData replaces this list with the one
	 * from the intent.
	 */
	private ArrayList<String> chirographys = new ArrayList<String>();
	private RelativeLayout rl_zhuanshu;
	private RelativeLayout rl_lishu;
	private RelativeLayout rl_kaishu;
	private RelativeLayout rl_xingshu;
	private RelativeLayout rl_caoshu;
	private ImageView iv_zhuanshu;
	private ImageView iv_lishu;
	private ImageView iv_kaishu;
	private ImageView iv_xingshu;
	private ImageView iv_caoshu;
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
		return R.layout.activity_mine_teacher_sign_teachchirography;
	}

	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		rl_zhuanshu = (RelativeLayout) findView(R.id.rl_zhuanshu);
		rl_lishu = (RelativeLayout) findView(R.id.rl_lishu);
		rl_kaishu = (RelativeLayout) findView(R.id.rl_kaishu);
		rl_xingshu = (RelativeLayout) findView(R.id.rl_xingshu);
		rl_caoshu = (RelativeLayout) findView(R.id.rl_caoshu);

		iv_zhuanshu = (ImageView) findView(R.id.iv_zhuanshu);
		iv_lishu = (ImageView) findView(R.id.iv_lishu);
		iv_kaishu = (ImageView) findView(R.id.iv_kaishu);
		iv_xingshu = (ImageView) findView(R.id.iv_xingshu);
		iv_caoshu = (ImageView) findView(R.id.iv_caoshu);
	}

	/**
	 * 初始化Data
	 */
	@Override
	public void initData() {
		titleBar = (TitleBar) findView(R.id.title_bar);
		titleBar.setTitle("辅导书体");
		titleBar.setLeftTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishThis();
			}
		});
		// Icons for codes found in the passed list are set to selected. The rest keep their layout
		// image until the first toggle.
		chirographys = getIntent().getStringArrayListExtra("teachchirography");
		isOnlyShow = getIntent().getBooleanExtra("isOnlyShow", false);
		if (chirographys.contains("1"))
			iv_zhuanshu.setImageResource(R.drawable.my_icon_multiselected);// 是否选择的判断
		if (chirographys.contains("2"))
			iv_lishu.setImageResource(R.drawable.my_icon_multiselected);
		if (chirographys.contains("4"))
			iv_kaishu.setImageResource(R.drawable.my_icon_multiselected);
		if (chirographys.contains("8"))
			iv_xingshu.setImageResource(R.drawable.my_icon_multiselected);
		if (chirographys.contains("16"))
			iv_caoshu.setImageResource(R.drawable.my_icon_multiselected);
	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void initListener() {
		rl_zhuanshu.setOnClickListener(this);
		rl_lishu.setOnClickListener(this);
		rl_kaishu.setOnClickListener(this);
		rl_xingshu.setOnClickListener(this);
		rl_caoshu.setOnClickListener(this);
	}

	/**
	 * 刷新页面
	 * 
	 * @param type
	 */
	private void refreshView(String type) {
		// In view-only mode a tap changes neither the list nor the icons.
		if (isOnlyShow)// 是否为查看模式
			return;
		// A missing code is added only while fewer than three are selected, and a present code is
		// removed. For example, with ["1","2","4"], tapping "8" shows the toast and changes
		// nothing, while tapping "2" leaves ["1","4"].
		if (!chirographys.contains(type))// 是否选择的判断
			if (chirographys.size() >= 3)
				showToast("最多选择三个");
			else
				chirographys.add(type);
		else
			chirographys.remove(type);

		// All five icons are redrawn from the list, so each one matches the state after the
		// toggle.
		if (chirographys.contains("1"))
			iv_zhuanshu.setImageResource(R.drawable.my_icon_multiselected);
		else
			iv_zhuanshu.setImageResource(R.drawable.my_icon_unmultiselect);
		if (chirographys.contains("2"))
			iv_lishu.setImageResource(R.drawable.my_icon_multiselected);
		else
			iv_lishu.setImageResource(R.drawable.my_icon_unmultiselect);
		if (chirographys.contains("4"))
			iv_kaishu.setImageResource(R.drawable.my_icon_multiselected);
		else
			iv_kaishu.setImageResource(R.drawable.my_icon_unmultiselect);
		if (chirographys.contains("8"))
			iv_xingshu.setImageResource(R.drawable.my_icon_multiselected);
		else
			iv_xingshu.setImageResource(R.drawable.my_icon_unmultiselect);
		if (chirographys.contains("16"))
			iv_caoshu.setImageResource(R.drawable.my_icon_multiselected);
		else
			iv_caoshu.setImageResource(R.drawable.my_icon_unmultiselect);
	}

	/**
	 * 手机按键监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the selection through finishThis instead of closing without a
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishThis();
		}
		return false;
	}

	/**
	 * 页面关闭，并返回值
	 */
	private void finishThis() {
		Intent intent = new Intent();
		// The list is returned as is, so it can be empty, with RESULT_OK.
		intent.putStringArrayListExtra("teachchirography", chirographys);
		setResult(Activity.RESULT_OK, intent);
		finish();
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
	public void onClick(View v) {
		// Each row passes its own fixed code to refreshView.
		switch (v.getId()) {
		case R.id.rl_zhuanshu:
			refreshView("1");
			break;
		case R.id.rl_lishu:
			refreshView("2");
			break;
		case R.id.rl_kaishu:
			refreshView("4");
			break;
		case R.id.rl_xingshu:
			refreshView("8");
			break;
		case R.id.rl_caoshu:
			refreshView("16");
			break;
		}
	}
}
