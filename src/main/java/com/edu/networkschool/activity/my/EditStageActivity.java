/*
 * Lets the user pick one of three study stages, stored as codes 1, 2 and 4, and saves each pick to
 * the server. The stage from cached user info is shown first without a request. Every later tap
 * updates the check icons, shows a loading HUD and posts an update. The reply arrives through
 * EventBus: on resultCode 1 the stage is written to cached user info and returned in a
 * "StudyStage" extra before the screen finishes; otherwise the HUD closes and the server message
 * is toasted.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

/***
 * 修改学段
 */
public class EditStageActivity extends BaseActivity implements View.OnClickListener {

	private UserInfoModel userInfo;
	private RelativeLayout rl_basestage;
	private RelativeLayout rl_specialtystage;
	private RelativeLayout rl_researchstage;
	/**
	 * Codes 1, 2 and 4 map to the base, specialty and research rows; onClick and refreshView must
	 * use the same codes.
	 */
	private int stage = 1;
	private String btnText2 = "努力加载中...";
	private ImageView iv_basestage;
	private ImageView iv_specialtystage;
	private ImageView iv_researchstage;
	/**
	 * Passed to setResult, so the caller receives 1 (the value of RESULT_FIRST_USER), not
	 * RESULT_OK.
	 */
	private int resultCode = 1;
	/**
	 * Stays true only for the refreshView call made from initView, so showing the stored stage
	 * sends no request.
	 */
	private boolean isFrist = true;

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void windowedMode() {

	}

	@Override
	public int getLayoutResID() {

		return R.layout.activity_mine_editstage;
	}

	@Override
	public void initView() {

		// Registered before any request can be posted, so the reply cannot arrive before the
		// subscriber exists.
		EventBus.getDefault().register(this);
		userInfo = UserHelper.getInstance().getUserInfo();
		// A stored stage other than 1, 2 or 4 leaves every icon at its layout default, because
		// refreshView's default branch does nothing.
		stage = userInfo.getStudyStage();

		rl_basestage = findView(R.id.rl_basestage);
		rl_specialtystage = findView(R.id.rl_specialtystage);
		rl_researchstage = findView(R.id.rl_researchstage);

		iv_basestage = findView(R.id.iv_basestage);
		iv_specialtystage = findView(R.id.iv_specialtystage);
		iv_researchstage = findView(R.id.iv_researchstage);

		refreshView();
	}

	@Override
	public void initData() {

		titleBar = findView(R.id.title_bar);
		titleBar.setTitle("学段");
		titleBar.setRightText("保存", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	public void initListener() {

		rl_basestage.setOnClickListener(this);
		rl_specialtystage.setOnClickListener(this);
		rl_researchstage.setOnClickListener(this);
	}

	@Override
	public void netError() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_basestage:
			// Tapping the row that is already selected still sends a save request.
			stage = 1;
			refreshView();
			break;
		case R.id.rl_specialtystage:
			stage = 2;
			refreshView();
			break;
		case R.id.rl_researchstage:
			stage = 4;
			refreshView();
			break;
		}
	}

	/**
	 * 刷新选中状态，首次之后的每次选择都会提交保存
	 */
	private void refreshView() {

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

		// Trace: initView calls this with isFrist true, so nothing is sent and the flag drops to
		// false; a later tap on the specialty row sets stage 2 and posts it.
		if (!isFrist) {
			HTLoadBlock.showLoadingMessage(mContext, btnText2, false);
			requestData(stage);
		}

		isFrist = false;

	}

	/**
	 * 请求数据
	 * 
	 * @param stage
	 */
	private void requestData(int stage) {

		ActionModel action = new ActionModel();
		action.actionType = "Common/UpdateUserInfo";
		action.Url = "https://api.campus.example/Api/Common/UpdateUserInfo";
		// actionType is sent as a parameter and also set on the model, where onEventMainThread
		// uses it to recognise the reply.
		action.addParam("StudyStage", stage);
		action.addParam("UserNumb", userInfo.getUserNumb());
		action.addParam("UserID", userInfo.getID());
		action.addParam("actionType", "Common/UpdateUserInfo");
		XUtilsHttpUtils.getInstance().Post(action);
	}

	/**
	 * 服务器返回数据并解析处理
	 * 
	 * @param resultModel
	 */
	public void onEventMainThread(ResultInfoModel<?> resultModel) {
		// Every registered subscriber receives each posted ResultInfoModel, so replies to other
		// requests are filtered out by actionType.
		if (resultModel.actionType.equals("Common/UpdateUserInfo")) {
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				// The field is read when the reply arrives, so if another row was tapped
				// meanwhile, the most recent pick is what gets cached and returned.
				userInfo.setStudyStage(stage);
				UserHelper.getInstance().saveUserInfo(userInfo);
				Intent intent = new Intent();
				intent.putExtra("StudyStage", stage);
				setResult(resultCode, intent);
				HTLoadBlock.dismiss();
				finish();
			} else {
				HTLoadBlock.dismiss();
				showToast(resultModel.message);

			}
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
