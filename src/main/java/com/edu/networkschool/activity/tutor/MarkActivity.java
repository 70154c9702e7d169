/*
 * Lets the user rate a teacher on speed, attitude and quality, then sends the sum to the server.
 * initData reads the task, teacher and user IDs from the intent, registers for EventBus results
 * and requests the teacher's profile. onEventMainThread routes each result by its actionType,
 * either filling the header from the profile or handling the rating reply. Each rating bar only
 * updates its own field, and the title bar's confirm button sums them and posts the mark request.
 * A successful mark tells other screens to refresh task comments and finishes once the notice
 * closes.
 */
package com.edu.networkschool.activity.tutor;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.BaseApplication;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.manager.EventManager;
import com.edu.networkschool.utils.StringUtils;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 导师打分
 * 
 */
public class MarkActivity extends BaseActivity {
	private RatingBar rb_speed_star, rb_attitude_star, rb_quality_star;

	private TextView tv_truename,tv_studystage,tv_fontstyle,tv_goodnum,tv_praiseRate;
	private ImageView iv_userphoto;
	private LinearLayout ll_fontStyle;

	private String logname = "Mark";

	/**
	 * Every rating starts at 5, so AllScore is 15 until a bar changes. The fields never read the
	 * bars' initial values and change only through the listeners.
	 */
	private int Score = 5;
	private int AllScore = Score + Score + Score;
	private int ratingspeed = Score;
	private int ratingattitude = Score;
	private int ratingquality = Score;

	private String TaskID;
	private String TeacherUserID;
	private String UserID;

	private String btnText = "处理中...";
	private String btnText1 = "网络链接失败";
	private String btnText2 = "感谢你的评分";

	private TitleBar titleBar;

	@Override
	public void windowedMode() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_rating;
	}

	@Override
	public void initView() {
		titleBar = (TitleBar) findView(R.id.title_bar);
		rb_speed_star = (RatingBar) findView(R.id.rb_speed_star);
		rb_attitude_star = (RatingBar) findView(R.id.rb_attitude_star);
		rb_quality_star = (RatingBar) findView(R.id.rb_quality_star);
		tv_truename = (TextView) findViewById(R.id.tv_truename);
		iv_userphoto = (ImageView) findViewById(R.id.iv_userPhoto);
		tv_studystage = (TextView) findViewById(R.id.tv_studystage);
		tv_fontstyle = (TextView) findViewById(R.id.tv_fontstyle);
		tv_goodnum = (TextView) findViewById(R.id.tv_goodnum);
		ll_fontStyle = (LinearLayout) findViewById(R.id.ll_fontStyle);
		tv_praiseRate = (TextView) findViewById(R.id.tv_praiseRate);
		titleBar.setTitle("打分").setRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Summed again at confirm time so the latest values count; for example speed 4,
				// attitude 5 and quality 3 give 12.
				AllScore = ratingspeed + ratingattitude + ratingquality;
				HTLoadBlock.showLoadingMessage(mContext, btnText, false);
				requestData();
			}
		}).setLeftText("取消");
	}

	@Override
	public void initListener() {
		rb_speed_star
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Rounds to whole stars, so a half-star value such as 3.5 becomes 4.
						ratingspeed = Math.round(rating);
					}
				});

		rb_attitude_star
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingattitude = Math.round(rating);
					}
				});

		rb_quality_star
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingquality = Math.round(rating);
					}
				});

	}

	@Override
	public void initData() {
		// Registered before the profile request is posted so its reply can reach this activity;
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		TaskID = getIntent().getStringExtra("TaskID");
		TeacherUserID = getIntent().getStringExtra("TeacherUserID");
		UserID = getIntent().getStringExtra("UserID");
		LogUtil.i("TaskID" + TaskID);
		LogUtil.i("TeacherUserID" + TeacherUserID);
		LogUtil.i("UserID" + UserID);
		getTeacherInfo();
		HTLoadBlock.showLoadingMessage(mContext, "数据加载中", false);
	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void netError() {

	}

	/**
	 * 获取导师信息
	 * 
	 * @Title: getTeacherInfo
	 * 
	 */
	private void getTeacherInfo() {
		ActionModel action = new ActionModel();
		action.actionType = "Teacher/GetTeacherInfo";
		action.Url = "http://api.networkschool.example/Api/Teacher/GetTeacherInfo";
		action.addParam("actionType",
				"Teacher/GetTeacherInfo");
		action.addParam("TeacherID", TeacherUserID);
		action.addParam("UserID", UserID);
		XUtilsHttpUtils.getInstance().Post(action);
	}

	public void requestData() {
		ActionModel action = new ActionModel();
		action.actionType = "Task/TaskTeacherMark";
		action.Url = "http://api.networkschool.example/Api/Task/TaskTeacherMark";
		action.addParam("TaskID", TaskID);
		action.addParam("TeacherUserID", TeacherUserID);
		action.addParam("UserID", UserID);
		// The total of the three ratings, not an average.
		action.addParam("Score", AllScore);
		action.addParam("ActionType",
				"Task/TaskTeacherMark");
		XUtilsHttpUtils.getInstance().Post(action);
	}

	/** EventBus回调函数 */
	public void onEventMainThread(ResultInfoModel resultModel) {
		// A code of "-1" is treated as a network failure: the message replaces the loading block
		// and no result is processed.
		if (resultModel.resultCode.equals("-1")) {
			HTLoadBlock.showInfoMessage(mContext, btnText1);
		} else {
			HTLoadBlock.dismiss();
			// EventBus hands every posted ResultInfoModel to each registered subscriber, so the
			// action type decides which reply this is; other types are ignored.
			if (resultModel.actionType
					.equals("Task/TaskTeacherMark")) {
				// Any other numeric code counts as a rejected mark and shows the server's message;
				// the code must be numeric for parseInt.
				if (Integer.parseInt(resultModel.resultCode) == 1) {
					// Lets other screens reload task comments before this one closes; finish()
					// waits until the thank-you notice is dismissed.
					EventManager.getInstance().refreshTaskComment();
					HTLoadBlock.showInfoMessage(mContext, btnText2,
							new HTLoadBlock.SimpleHUDCallback() {
								@Override
								public void onSimpleHUDDismissed() {
									finish();
								}
							});
				} else {
					// 失败
					showToast(resultModel.message);
				}
			} else if (resultModel.actionType
					.equals("Teacher/GetTeacherInfo")) {
				List<UserInfoModel> objList = null;
				// The payload is turned back into JSON text and read as a list. Only the first
				// profile is shown, and an empty list leaves the header unchanged.
				objList = JSON.parseArray(
						resultModel.data.toString(),
						com.edu.networkschool.entity.UserInfoModel.class);

				if (objList != null && objList.size() > 0) {
					setTeachInfo(objList.get(0));
				}
			}

		}

	}

	private int textHorizontalPadding;
	private int textVerticalPadding;
	
	/**
	 * 设置导师信息
	 * 
	 * @param dto
	 */
	private void setTeachInfo(UserInfoModel dto) {
		textHorizontalPadding = (int) StringUtils
				.getDimens(R.dimen.text_horizontal_padding);
		textVerticalPadding = (int) StringUtils
				.getDimens(R.dimen.text_vertical_padding);
		String s_userphoto = dto.getPhoto();
		String s_studystage = dto.getApplyStudyStage();
		String s_fontstyle = dto.getApplyFontStyle();
		String s_praiseRate = String.valueOf(dto.getApp_TeacherRole_PraiseRate());
		String s_goodnum = String.valueOf(dto.getApp_TeacherRole_HandlerTaskCount());
		String fonts = "";
		// Font styles arrive as comma-separated integer codes; an empty value leaves the label row
		// as it was.
		if (!TextUtils.isEmpty(s_fontstyle)) {
			String[] aryFonts = s_fontstyle.split(",");
			int minFonts = 0;// 固定三条
			// Both branches give 3, so the row always has exactly three slots and codes past the
			// third are not shown. For example, "2,5" yields two labels and one placeholder.
			minFonts = aryFonts.length > 3 ? 3 : 3;

			// Clears labels from any earlier profile so they don't pile up.
			ll_fontStyle.removeAllViews();

			for (int i = 0; i < minFonts; i++) {
				TextView textView = new TextView(this);
				if (i < aryFonts.length) {
					// Each entry must parse as an integer code for FontStyle.
					int index = Integer.parseInt(aryFonts[i]);
					EnumCollect.FontStyle mFontStyle = EnumCollect.FontStyle.valueOf(index);
					String value = mFontStyle.toString();
					textView.setText(value);
				} else {
					// The invisible placeholder still takes its weight-1 share, so the visible
					// labels keep the width they would have with three entries.
					textView.setText("占位");
					textView.setVisibility(View.INVISIBLE);
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);

				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(BaseApplication.getContext()
						.getResources()
						.getColor(R.color.toutor_activity_stagetext_color));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				textView.setBackgroundResource(R.drawable.list_task_label_bg);

				textView.setPadding(textHorizontalPadding, textVerticalPadding,
						textHorizontalPadding, textVerticalPadding);

				// setMargins takes pixels, so this puts a 4px gap to the right of each label.
				lp.setMargins(0, 0, 4, 0);
				textView.setLayoutParams(lp);

				ll_fontStyle.addView(textView);
			}
		}

		// Shown when the study stage is missing or is not a valid code, because any parse or
		// lookup exception silently falls back to it.
		String stage = "基础段";
		try {
			stage = EnumCollect.StudyStage.valueOf(
					Integer.parseInt(s_studystage)).toString();
		} catch (Exception e) {

		}

		tv_truename.setText(dto.getTrueName());
		ImgHelper.set(this,iv_userphoto, s_userphoto);
		tv_studystage.setText(stage + "导师");
		// fonts stays empty, so this clears the text; the styles appear only as labels in
		// ll_fontStyle.
		tv_fontstyle.setText(fonts);
		tv_goodnum.setText(s_goodnum);
		tv_praiseRate.setText(s_praiseRate);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
