/*
 * Lets the user set a task's fee with a seek bar and choose whether the task goes to recommended
 * tutors or to one specific tutor, then publishes the task and moves on to payment. initData asks
 * the server for the tutor list. Responses come back through EventBus into onEventMainThread,
 * which picks a branch by actionType: the tutor list fills the shared models list, a task-insert
 * result leads to a push or to payment, and a push result opens payment. The fields tutorType and
 * tutorListModel are set by clicks, by the list response and by the tutor picker result. Together
 * they decide what the list shows and which route follows the insert.
 */
package com.edu.networkschool.activity.uptask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.pay.PayActivity;
import com.edu.networkschool.adapter.TutorListAdapter;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.TutorListModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.TaskHelper;
import com.edu.networkschool.manager.HTLocationManager;
import com.edu.networkschool.manager.HTTaskManager;
import com.edu.networkschool.utils.HTScreenTools;
import com.edu.networkschool.utils.HTToast;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

@SuppressLint("NewApi")
public class HTSettingCapitalAndTutorActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void windowedMode() {
	}

	private TitleBar titleBar;
	private ListView refreshListView;
	/**
	 * Holds the tutors from the list response; each successful response is appended with addAll
	 * rather than replacing the contents.
	 */
	private List<TutorListModel> models = new ArrayList<TutorListModel>();
	private TutorListAdapter adapter;

	private TextView tutor_num;
	private TextView tutor_change;

	private RadioButton rb_title_alltutorship;
	private RadioButton setting_tutor;
	private SeekBar bar;

	@Override
	public int getLayoutResID() {
		return R.layout.activity_capital_tutor;
	}

	/**
	 * Left margin in pixels for both fee labels, recomputed on every progress change.
	 */
	private int positionX = 0;
	/**
	 * Subtracted once from each side of the screen width when computing moveStep.
	 */
	private int seekPaddingX = 20;

	/**
	 * Fee in yuan, kept equal to seek bar progress + 3 and sent as the task money; it starts at 6
	 * to match the initial progress of 3.
	 */
	private int seekBarProcess = 6;

	/**
	 * 1 shows the recommended tutors and pushes the task to them after insert; 2 shows only the
	 * chosen tutor and goes straight to payment after insert.
	 */
	private int tutorType = 1;

	@Override
	public void initView() {
		titleBar = findView(R.id.title_bar);
		titleBar.setTitle("发布任务").setRightText("下一步", new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				LogUtil.i(TaskHelper.getInstance().getTaskDB().toString());
				// Ignores a click that lands within 100 ms of the last accepted one; lastTime
				// starts at 0, so the first click always passes.
				if (System.currentTimeMillis() - lastTime >= 100) {
					lastTime = System.currentTimeMillis();
					// Republishes when the task has no ID yet or TaskHelper reports a change;
					// otherwise the existing task is paid as is.
					if (TextUtils.isEmpty(TaskHelper.getInstance()
							.getTaskDB()
							.getTaskID())
							|| TaskHelper.getInstance().isChange()) {
						LogUtil.i("任务有改变修改重新发布任务再去支付");
						// A teacher ID is written only when the specific-tutor option is checked
						// and a tutor has actually been picked.
						if (setting_tutor.isChecked() && tutorListModel != null) {
							TaskHelper.getInstance().setTeacherUserID(
									tutorListModel.getID());
						}
						// 将钱放入
						TaskHelper.getInstance().setTaskMoney(
								seekBarProcess + "");
						HTTaskManager tManager = new HTTaskManager();
						// No navigation happens here; the move to payment is driven by
						// onEventMainThread when a Task/InsertTask result arrives.
						tManager.reqTask(TaskHelper.getInstance().getTaskDB());
					} else {
						LogUtil.i("任务没有改变直接支付");
						Intent in = new Intent(HTSettingCapitalAndTutorActivity.this, PayActivity.class);
						in.putExtra("from", PayActivity.TASK);
						startActivity(in);
					}
				}
			}
		}).setLeftTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		int screenWidth = HTScreenTools.getWindowsWidth(mContext);// 手机屏幕宽度
		// The division is done in int before being stored as a float, so the fraction is lost,
		// e.g. a 1080 px screen gives (1080 - 40) / 47 = 22, not 22.13.
		float moveStep = (screenWidth - seekPaddingX * 2) / 47;// 每次移动多少个像素

		final TextView textView = (TextView) findViewById(R.id.test_text);
		final TextView textView1 = (TextView) findViewById(R.id.seek_bar_thumb);

		tutor_num = findView(R.id.tutor_num);
		tutor_change = findView(R.id.tutor_change);
		rb_title_alltutorship = findView(R.id.rb_title_alltutorship);
		setting_tutor = findView(R.id.setting_tutor);
		bar = (SeekBar) findViewById(R.id.my_seek_bar);

		Bitmap bm1 = BitmapFactory
				.decodeResource(getResources(), R.drawable.layer_white_opacity_0);
		Bitmap bm2 = Bitmap.createScaledBitmap(bm1, 200, 52,
				true);// 200x52是你想要的大小
		BitmapDrawable d = new BitmapDrawable(bm2);
		d.setBounds(0, 0, 0, 0);// 不画出边框
		d.setGravity(Gravity.RIGHT);
		bar.setThumb(d);

		// The listener is attached later, so this does not fire onProgressChanged; the labels are
		// placed by hand below. Progress 3 gives fee 3 + 3 = 6, matching seekBarProcess.
		bar.setProgress(3);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// With moveStep 22: (int)(66 - 0.21) + 5 = 65 + 5 = 70 px. The +5 is applied only here,
		// not in onProgressChanged.
		params.setMargins(
				(int) (3 * moveStep - 0.07 * 3) + 5,
				0, 0, 0);

		textView.setLayoutParams(params);
		textView.setText(seekBarProcess + "元");
		// This label is visible only while the user is dragging (see onStartTrackingTouch and
		// onStopTrackingTouch); textView1 stays visible.
		textView.setVisibility(View.GONE);

		FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		param1.setMargins(
				(int) (3 * moveStep - 0.07 * 3) + 5,
				0, 0, 0);
		textView1.setLayoutParams(param1);
		textView1.setText(seekBarProcess + "元");

		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				textView.setVisibility(View.GONE);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				textView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Progress 0 maps to 3元 and progress 10 to 13元. With moveStep 22, progress 10
				// gives positionX = (int)(220 - 0.7) = 219.
				seekBarProcess = progress + 3;
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				positionX = (int) (progress * moveStep - 0.07 * progress);
				param.setMargins(positionX, 0, 0, 0);
				textView.setLayoutParams(param);
				textView.setText(seekBarProcess + "元");

				FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				param1.setMargins(positionX, 0, 0, 0);
				textView1.setLayoutParams(param1);
				textView1.setText(seekBarProcess + "元");
			}
		});
		initListView();
	}

	private void refreshProgress() {

	}

	/**
	 * The adapter shares the models list, which is empty until the tutor list response is
	 * processed.
	 */
	private void initListView() {
		refreshListView = (ListView) findViewById(R.id.pull_refresh_list);
		refreshListView.setDividerHeight(0);
		refreshListView.setSelector(android.R.color.transparent);
		refreshListView.setCacheColorHint(0x00000000);
		adapter = new TutorListAdapter(this, models);
		refreshListView.setAdapter(adapter);

	}

	private void requestData() {
		ActionModel action = new ActionModel();

		action.actionType = "Teacher/GetTeacherList";
		action.Url = "http://api.networkschool.example/Api/Teacher/GetTeacherList";
		action.addParam("PageIndex", 1);
		// When a study stage is present, the parameter sent is the constant "1", not the stage
		// value itself.
		String stutdy = TaskHelper.getInstance().getTaskDB().getStudyStage();
		if(!TextUtils.isEmpty(stutdy)){
			action.addParam("ApplyStudyStage", "1");
		}
		action.addParam("ApplyFontStyle", TaskHelper.getInstance().getTaskDB()
				.getFontStyle());
		action.addParam("actionType", "Teacher/GetTeacherList");

		// onEventMainThread recognises the reply by this same actionType string, which is also
		// sent as a request parameter.
		XUtilsHttpUtils.getInstance().Post(action);
	}

	private List<TutorListModel> list = null;

	/**
	 * Null data is ignored, and unparseable data adds nothing. Art type "3" locks the choice to
	 * the stored teacher; the last model whose ID matches wins, and with no match tutorListModel
	 * is left unchanged. Art type "1" shows the recommendations. Any other value leaves the list
	 * as it was.
	 */
	private void processData(ResultInfoModel<?> reModel) {
		if (null == reModel.data) {
			return;
		}
		try {
			list = JSON.parseArray(reModel.data.toString(), TutorListModel.class);
		} catch (Exception e) {
			list = new ArrayList<TutorListModel>();
		}
		models.addAll(list);

		// 判断是否指定老师接单
		if (TaskHelper.getInstance().getArtType().equals("3")) {
			setting_tutor.setEnabled(false);
			rb_title_alltutorship.setEnabled(false);
			setting_tutor.setChecked(true);
			tutor_change.setVisibility(View.GONE);

			for (int i = 0; i < models.size(); i++) {
				if (models
						.get(i)
						.getID()
						.equals(TaskHelper
								.getInstance()
								.getTaskDB()
								.getTeacherUserID())) {
					tutorListModel = models.get(i);
				}
			}
			tutorType = 2;
			refreshListView();
		} else if (TaskHelper.getInstance().getArtType().equals("1")) {
			tutorType = 1;
			refreshListView();
		}
	}

	@Override
	public void initListener() {
		// Registration is what lets onEventMainThread receive network results; it is undone in
		// onDestroy.
		EventBus.getDefault().register(this);
		setting_tutor.setOnClickListener(this);
		tutor_change.setOnClickListener(this);
		rb_title_alltutorship.setOnClickListener(this);
	}

	@Override
	public void initData() {
		rb_title_alltutorship.setText("推荐导师");
		// The location is only logged; requestData runs right away without waiting for it.
		HTLocationManager lManager = new HTLocationManager(this);
		lManager.reqLocation(new HTLocationManager.LocationResultListener() {

			@Override
			public boolean isContinueReqLocation(BDLocation myLocation) {
				return false;
			}

			@Override
			public void result(BDLocation myLocation) {
				if (myLocation != null) {
					if (myLocation.getAddress() != null) {
						Log.e(String.valueOf(myLocation.getAddress().address), "");
					}
				}
			}
		});

		requestData();
	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void netError() {

	}

	private TutorListModel tutorListModel;

	@Override
	public void onClick(View v) {
		// The two radio buttons change the list only when the art type is "1". Choosing a specific
		// tutor with none picked yet opens the picker under request code 1000.
		switch (v.getId()) {
		case R.id.rb_title_alltutorship:
			if (TaskHelper.getInstance().getArtType().equals("1")) {
				tutorType = 1;
				refreshListView();
			}
			break;
		case R.id.setting_tutor:
			if (TaskHelper.getInstance().getArtType().equals("1")) {
				if (tutorListModel == null) {
					openActivityForResult(HTSettingTutorActivity.class, 1000);
				} else {
					tutorType = 2;
					refreshListView();
				}
			}
			break;
		case R.id.tutor_change:
			openActivityForResult(HTSettingTutorActivity.class, 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * Type 1 shows every loaded tutor together with the count. Type 2 shows zero or one tutor (the
	 * picked one) and hides the change link when the art type is "3".
	 */
	private void refreshListView() {

		if (tutorType == 1) {// refresh listview data
			((TextView) findViewById(R.id.tutor_num_b))
					.setText("将推荐以下");
			((TextView) findViewById(R.id.tutor_num))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tutor_num_l))
					.setVisibility(View.VISIBLE);
			adapter.setData(models);
			adapter.notifyDataSetChanged();
			tutor_num.setText(models.size() + "");

			tutor_change.setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.tutor_num_b))
					.setText("指定辅导老师");
			((TextView) findViewById(R.id.tutor_num)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tutor_num_l)).setVisibility(View.GONE);
			if (TaskHelper.getInstance().getArtType().equals("3")) {
				tutor_change.setVisibility(View.GONE);
			} else {
				tutor_change.setVisibility(View.VISIBLE);
			}
			// refresh listview data
			List<TutorListModel> tutorListModels = new ArrayList<TutorListModel>();
			if (tutorListModel != null) {
				tutorListModels.add(tutorListModel);
			}
			adapter.setData(tutorListModels);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * resultCode is parsed as an int, so a non-numeric code throws NumberFormatException before
	 * any branch runs.
	 */
	public void onEventMainThread(ResultInfoModel<?> reModel) {
		if(reModel.actionType.equals("Teacher/GetTeacherList")){
			if(Integer.parseInt(reModel.resultCode) == 1){
				processData(reModel);
				LogUtil.i(String.valueOf(reModel.data));
			}else{
				HTLoadBlock.dismiss();
			}
		}else if(reModel.actionType.equals("Task/InsertTask")){
			if(Integer.parseInt(reModel.resultCode) == 1){
				JSONArray array;
				try {
					// The data is expected to be a JSON array whose first element carries TaskID;
					// an empty array, a missing key or bad JSON all end in the toast below.
					array = JSON.parseArray(reModel.data + "");
					JSONObject jobj = new JSONObject(array.get(0) + "");
					String TaskID = jobj.getString("TaskID");
					LogUtil.i("返回的TaskID"+ TaskID);
					LogUtil.i("原始的TaskID"+ TaskHelper.getInstance().getTaskDB().getTaskID());
					Log.e("#######发布任务########成功", "");
					// For recommended tutors, payment opens only after the push request's reply
					// arrives in the Push/PushTeachaerTask branch.
					if(tutorType == 1){
						informAllTutor(TaskID);
					}else{//反之
						Intent in = new Intent(HTSettingCapitalAndTutorActivity.this, PayActivity.class);
						in.putExtra("from", PayActivity.TASK);
						startActivity(in);
					}
				} catch (Exception e) {
					HTToast.show(mContext, "获取任务ID失败");
					e.printStackTrace();
				}
			}else{
				HTToast.show(mContext, "#######发布任务失败########");
				Log.e("#######发布任务失败########", "");
			}
		}else if(reModel.actionType.equals("Push/PushTeachaerTask")){
			// Opens payment whatever resultCode the push reply carries.
			Intent in = new Intent(this, PayActivity.class);
			in.putExtra("from", PayActivity.TASK);
			startActivity(in);
		}
	}



	/**
	 * 任务发出让所有导师接单
	 */
	private void informAllTutor(String TaskID) {
		ActionModel action = new ActionModel();
		action.actionType = "Push/PushTeachaerTask";
		action.Url = "http://api.networkschool.example/Api/Push/PushTeachaerTask";
		action.addParam("TaskID", TaskID);
		action.addParam("actionType", "Push/PushTeachaerTask");

		XUtilsHttpUtils.getInstance().Post(action);
	}

	private Long lastTime = 0l;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1000 is handled; a cancelled picker leaves the state
		// untouched.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1000:// 选择辅导老师
				try {
					// Null data or a missing extra leaves tutorListModel null, which unchecks the
					// specific-tutor option. tutorType still becomes 2, so the list is then shown
					// empty.
					tutorListModel = (TutorListModel) data
							.getSerializableExtra("obj");
				} catch (Exception e) {
					tutorListModel = null;
				}
				if (tutorListModel == null) {
					setting_tutor.setChecked(false);
				}
				tutorType = 2;
				refreshListView();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back with no tutor picked switches the radio buttons back to recommended;
		// tutorType and the list are left as they were.
		if(tutorListModel == null)
		{
			setting_tutor.setChecked(false);
			rb_title_alltutorship.setChecked(true);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before the base teardown so that no more events reach this instance.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
