/*
 * Builds a task submission from a text description, a chosen label (font style), up to a capped
 * number of photos, one voice recording and one video. Each piece is written into the shared
 * TaskHelper singleton as the user adds or deletes it, while the screen keeps its own photo list
 * and video path for display. Tapping next checks the text, label and photo count, then opens
 * TaskUpDataActivity for a result. When that screen returns, photos and the video it reports as
 * deleted are removed here. The back key and the left title text both ask before abandoning the
 * task.
 */
package com.edu.networkschool.activity.uptask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.adapter.Task_Grid_ImageAdapter;
import com.edu.networkschool.base.activity.PhotoBaseActivity;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.entity.TagModel;
import com.edu.networkschool.entity.TaskDetailDB;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.entity.VideoInfoModel;
import com.edu.networkschool.global.EnumCollect.FontStyle;
import com.edu.networkschool.global.EnumCollect.netType;
import com.edu.networkschool.help.PlayVoiceHelper;
import com.edu.networkschool.help.RecordVoiceHelper;
import com.edu.networkschool.help.RecordVoiceHelper.setRecordCallBack;
import com.edu.networkschool.help.TaskHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.DensityUtil;
import com.edu.networkschool.utils.FileUtils;
import com.edu.networkschool.utils.HTToast;
import com.edu.networkschool.view.CautionDialog;
import com.edu.networkschool.view.DeletePopupWindow;
import com.edu.networkschool.view.DeletePopupWindow.setOnCliclk;
import com.edu.networkschool.view.GridViewWithoutScroll;
import com.edu.networkschool.view.Recording;
import com.edu.networkschool.view.SelectDialog;
import com.edu.networkschool.view.SelectDialog.setOnSelectItemCliclk;
import com.edu.networkschool.view.TitleBar;
import com.edu.networkschool.view.UpTaskLabelDialog;
import com.edu.networkschool.view.UpTaskLabelDialog.onSelectLabelCliclk;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

/**
 * 发布任务
 */
public class UpTaskActivity extends PhotoBaseActivity implements
		OnClickListener, OnLongClickListener {
	/**
	 * Request code for the confirmation screen; onActivityResult only reacts to results carrying
	 * this code.
	 */
	private static final int UPDATAREN_Result = 4;// 前往确认页面
	/**
	 * Only the value "3" makes initData prefill the task from the other extras below.
	 */
	public static final String INTENT_TASK_TYPE = "taskType";// 任务类别
	/**
	 * Read as an int with default 1; it is stored in TaskHelper as its string form and also mapped
	 * through FontStyle.valueOf for the visible label.
	 */
	public static final String INTENT_TASK_FONT_STYLE = "taskFontStyle";// 可传递作品字体风格枚举值
	public static final String INTENT_TASK_CONTENT = "taskContent";// 默认描述语
	public static final String INTENT_TASK_TEACHER_USER_ID = "TeacherUserID";// 导师id
	public static final String INTENT_TASK_LESSON_ID = "LessonID";// 课时id
	public static final String INTENT_TASK_COURSE_ID = "CourseID";// 课程id
	/**
	 * Read with default 0 and passed to setFreeCourseTime.
	 */
	public static final String INTENT_TASK_COURSE_COUNT = "CourseCount";// 还剩下的免费次数
	private TitleBar titleBar;
	private EditText edtxt_uptask_content;// 编辑框
	private GridViewWithoutScroll gridview_uptask_allpic;// 图片选择集合
	private ImageView video_thumbnail;// 视频缩略图
	private TextView tv_video_size;// 视频大小
	private TextView tv_video_duration;// 视频时长
	private ImageView iv_showanimatview;// 声音播放动画
	private TextView tv_uptask_pic_num;// 换行选择图片张数
	private TextView tv_uptask_studystage;// 所选阶段
	private TextView tv_uptask_voice_length;// 声音时长
	private TextView tv_uptask_fontstyle;// 所选风格
	private RelativeLayout rl_uptask_add_label;// 添加标签
	private LinearLayout ll_uptask_no_video;// 没有录视频
	private LinearLayout ll_uptask_have_video;// 已经录好视频
	private LinearLayout ll_uptask_no_voice;// 没有录音频
	private LinearLayout ll_uptask_have_voice;// 已经录好音频
	private ImageView iv_uptask_label;// 标签样式转换（未选中、选中）
	private Task_Grid_ImageAdapter ImgAdapter;// 图片九宫格格式化
	/**
	 * Backing list for the photo grid; photos are added to it in step with TaskHelper's image
	 * details in upDataChoosePic and removed in step in previewDelPic.
	 */
	private ArrayList<PhotoInfoModel> AryPhotoList = new ArrayList<PhotoInfoModel>();
	/**
	 * Placeholder cell width; initGridView replaces it with a width computed from the screen.
	 */
	private int albumWidth = 160;
	private Recording recordingContainer;// 录音控件
	private PlayVoiceHelper playVoiceHelper;// 声音播放辅助类
	private RecordVoiceHelper voiceHelper;// 录音辅助类
	private CautionDialog cautionDialog;// 警告窗口
	private SelectDialog selectPhotoWindow;// 照片添加的弹框
	private UpTaskLabelDialog taskLabelDialog;
	private DeletePopupWindow videoDeletePopupWindow;
	private DeletePopupWindow voiceDeletePopupWindow;
	/**
	 * Set by takeVideo and set to null whenever the video is deleted here or on the confirmation
	 * screen.
	 */
	private String videoPath;// 视频保存的路径

	@Override
	public int getLayoutResID() {
		return R.layout.activity_uptask;
	}

	@Override
	public void initView() {
		edtxt_uptask_content = (EditText) findView(R.id.edtxt_uptask_content);
		gridview_uptask_allpic = (GridViewWithoutScroll) findView(R.id.gridview_uptask_allpic);
		rl_uptask_add_label = (RelativeLayout) findViewById(R.id.rl_uptask_add_label);
		tv_uptask_pic_num = (TextView) findView(R.id.tv_uptask_pic_num);
		tv_uptask_studystage = (TextView) findView(R.id.tv_uptask_studystage);
		tv_uptask_fontstyle = (TextView) findView(R.id.tv_uptask_fontstyle);
		iv_uptask_label = (ImageView) findView(R.id.iv_uptask_label);
		ll_uptask_no_voice = (LinearLayout) findView(R.id.ll_uptask_no_voice);
		ll_uptask_have_voice = (LinearLayout) findView(R.id.ll_uptask_have_voice);
		tv_uptask_voice_length = (TextView) findView(R.id.tv_uptask_voice_length);
		ll_uptask_no_video = (LinearLayout) findView(R.id.ll_uptask_no_video);
		ll_uptask_have_video = (LinearLayout) findView(R.id.ll_uptask_have_video);
		video_thumbnail = (ImageView) findView(R.id.video_thumbnail);
		tv_video_size = (TextView) findView(R.id.tv_video_size);
		tv_video_duration = (TextView) findView(R.id.tv_video_duration);
		iv_showanimatview = (ImageView) findView(R.id.iv_showanimatview);
		recordingContainer = (Recording) findViewById(R.id.recording_container);

		titleBar = (TitleBar) findView(R.id.title_bar);
		// The left title text opens the same abandon prompt as the back key.
		titleBar.setTitle("发布任务")
				.setLeftTextOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog();
					}
				}).setRightText("下一步", nextClickListener);
		// Both helpers use views found above, so they must run after the findView calls.
		initGridView();
		initPhotoWindow();
	}

	/**
	 * 初始化图片列表视图定义
	 */
	private void initGridView() {
		// Keeps the soft keyboard hidden when the screen opens, even though an edit box is
		// present.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int _screenWidth = dm.widthPixels;
		// Four columns share the screen width less 48dp, minus one pixel; e.g. 1080px wide at
		// density 3: (1080 - 144) / 4 - 1 = 233px.
		albumWidth = (_screenWidth - DensityUtil.dp2px(mContext, 48)) / 4 - 1;
		LogUtil.i("albumWidth" + albumWidth);
		gridview_uptask_allpic.setHorizontalSpacing(DensityUtil.dp2px(mContext,
				8));
		gridview_uptask_allpic.setVerticalSpacing(DensityUtil.dp2px(mContext, 8));
		gridview_uptask_allpic.setColumnWidth(albumWidth);
		gridview_uptask_allpic.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		ImgAdapter = new Task_Grid_ImageAdapter(mContext, AryPhotoList,
				albumWidth);
		gridview_uptask_allpic.setAdapter(ImgAdapter);
		// Shifts the hint text right by one cell width plus 12dp so it sits beside the first grid
		// cell.
		tv_uptask_pic_num.setPadding(albumWidth
				+ DensityUtil.dp2px(mContext, 12), 0, 0, 0);
	}

	/**
	 * Checks run in order (login, text present, 10 to 500 characters, label chosen, at least one
	 * photo); the first that fails shows a toast and stops, and only when all pass is the
	 * confirmation screen opened.
	 */
	OnClickListener nextClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			UserInfoModel userInfoModel = UserHelper.getInstance().getUserInfo();
			if (userInfoModel == null) {// 未登录
				HTToast.show(mContext, "登录信息错误");
				return;
			}
			String taskContent = edtxt_uptask_content.getText().toString();// 任务主题
			if(TextUtils.isEmpty(taskContent)){
				HTToast.show(mContext, "文字不能为空");
				return;
			}
			// length() counts UTF-16 units, so ten Chinese characters meet the minimum.
			if(taskContent.length() < 10){
				HTToast.show(mContext, "问题描述不能少于10个字数");
				return;
			}
			if(taskContent.length() > 500){
				HTToast.show(mContext, "问题描述不能多于500个字数");
				return;
			}
			// The text is saved into the task before the label and photo checks, so it is kept
			// even if a later check fails.
			TaskHelper.getInstance().addTextDetail(taskContent);
			// 风格
			String taskType = TaskHelper.getInstance().getTaskDB()
					.getFontStyle();// 作品风格
			if (TextUtils.isEmpty(taskType)) {// 没有选择标签
				HTToast.show(mContext, "请选择标签");
				return;
			}
			// The count comes from TaskHelper, not from AryPhotoList.
			int picNum = TaskHelper.getInstance().getPicNum();
			if (picNum == 0) {
				HTToast.show(mContext, "请选择辅导作品");
				return;
			}
			Intent intent = new Intent(UpTaskActivity.this,
					TaskUpDataActivity.class);
			startActivityForResult(intent, UPDATAREN_Result);
		}
	};

	/**
	 * 初始化界面数据
	 */
	@Override
	public void initData() {
		TaskHelper.getInstance().creationNewTaskMode();
		String taskType = getIntent().getStringExtra(INTENT_TASK_TYPE);
		// For type "3" the task arrives with its tutor, course, lesson, free-count and style
		// already set, and onClick later refuses to open the label dialog for that type.
		if ("3".equals(taskType)) {
			TaskHelper.getInstance().setArtType(taskType);
			TaskHelper.getInstance().setFontStyle(
					String.valueOf(getIntent().getIntExtra(INTENT_TASK_FONT_STYLE, 1)));// 作品风格
			String taskContent = getIntent().getStringExtra(INTENT_TASK_CONTENT);// 默认描述语
			TaskHelper.getInstance().addTextDetail(taskContent);
			TaskHelper.getInstance().setTeacherUserID(
					getIntent().getStringExtra(INTENT_TASK_TEACHER_USER_ID));// 导师ID
			TaskHelper.getInstance().setCourseID(getIntent().getStringExtra(INTENT_TASK_COURSE_ID));// 课程ID
			TaskHelper.getInstance().setLessonID(getIntent().getStringExtra(INTENT_TASK_LESSON_ID));// 课时id
			TaskHelper.getInstance().setFreeCourseTime(getIntent().getIntExtra(INTENT_TASK_COURSE_COUNT, 0));
			// 显示界面
			edtxt_uptask_content.setText(getIntent().getStringExtra(INTENT_TASK_CONTENT));
			// Uses the same default of 1 as the stored style, so the shown name matches the stored
			// value.
			tv_uptask_fontstyle.setText(FontStyle.valueOf(getIntent().getIntExtra(INTENT_TASK_FONT_STYLE, 1)).toString());
			tv_uptask_studystage.setText("基础段");
			tv_uptask_fontstyle.setVisibility(View.VISIBLE);
			tv_uptask_studystage.setVisibility(View.VISIBLE);
		}
		playVoiceHelper = PlayVoiceHelper.getInstance(mContext);
		// The recorder is given the no-voice panel and recording view; on success the callback
		// shows the length followed by two apostrophes, e.g. "12''", and swaps to the have-voice
		// panel.
		voiceHelper = new RecordVoiceHelper(this, ll_uptask_no_voice,recordingContainer, new setRecordCallBack() {
			
			@Override
			public void recordSucceed(String length,String fileSize) {
				//录音结束后设置文件内容
				tv_uptask_voice_length.setText(new StringBuilder(String
						.valueOf(length)).append("''").toString());
				ll_uptask_have_voice.setVisibility(View.VISIBLE);
				ll_uptask_no_voice.setVisibility(View.GONE);
			}
		});
		
		// The shown cap comes from getMaxPics, the same limit upDataChoosePic enforces, e.g.
		// "添加作品照片\n最多9张" when it returns 9.
		tv_uptask_pic_num.setText(new StringBuilder("添加作品照片\n").append("最多")
				.append(TaskHelper.getInstance().getMaxPics()).append("张")
				.toString());
	}

	/**
	 * 初始化所有事件监听
	 */
	@Override
	public void initListener() {
		rl_uptask_add_label.setOnClickListener(this);
		ll_uptask_no_video.setOnClickListener(this);
		// The have-video and have-voice panels take both short and long clicks; onLongClick
		// returns true so a long press does not also trigger the short click.
		ll_uptask_have_video.setOnLongClickListener(this);
		ll_uptask_have_voice.setOnLongClickListener(this);
		ll_uptask_have_video.setOnClickListener(this);
		ll_uptask_have_voice.setOnClickListener(this);
		gridview_uptask_allpic
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap at the position equal to the photo count, one past the last photo
						// (position 2 with two photos), opens the add-photo dialog instead of a
						// preview.
						if (position == AryPhotoList.size()) {
							hideKeyboard();
							selectPhotoWindow.show();
							return;
						}
						// Deletions made in the preview come back through previewDelPic.
						dopreviewPic(UpTaskActivity.this, AryPhotoList,
								position);// 预览图片显示
					}
				});
	}

	/**
	 * 图片选择弹框初始化
	 */
	private void initPhotoWindow() {
		selectPhotoWindow = new SelectDialog(this, gridview_uptask_allpic)
				.addItem(1, "拍照")
				.addItem(2, "从相册选取")
				.setTitle("添加作品照片")
				.setSelectItemCliclk(new setOnSelectItemCliclk() {

					@Override
					public void onSelectItemClick(int type, String value) {
						// The ids match the addItem ids above; the chosen photos arrive later
						// through takePhoto.
						switch (type) {
						case 1:// 拍照
							doTakePhoto();
							break;
						case 2:// 从相册选取
							doPickPhotoFromGallery();
							break;
						}
						// The dialog is dismissed whichever item was picked.
						selectPhotoWindow.dismiss();
					}
				});
		taskLabelDialog = new UpTaskLabelDialog(this, rl_uptask_add_label, new onSelectLabelCliclk() {

			@Override
			public void onSelectLabelClick(TagModel tag) {
				if (tag != null) {
					int stage = 1;
					String strStage = "";
					// The tag value stored here is what the next-button check reads back through
					// getTaskDB().getFontStyle().
					TaskHelper.getInstance().setFontStyle(tag.getValue());
					tv_uptask_fontstyle.setVisibility(View.VISIBLE);
					tv_uptask_studystage.setVisibility(View.VISIBLE);
					tv_uptask_fontstyle.setText(tag.getName()); // 赋值作品风格名称
					switch (stage) {
					case 1:
						strStage = "基础段";
						break;
					case 2:
						strStage = "专业段";
						break;
					case 3:
						strStage = "研修段";
						break;

					default:
						tv_uptask_studystage.setVisibility(View.GONE);
						break;
					}
					tv_uptask_studystage.setText(strStage);
					iv_uptask_label.setBackgroundResource(R.drawable.taskcreate_icon_label_rounded_active);
				} else {
					// A null tag only restores the inactive icon; any style already stored in
					// TaskHelper stays.
					iv_uptask_label.setBackgroundResource(R.drawable.taskcreate_icon_label_rounded);
				}
			}
		});
		
		// Each delete popup is tied to the panel it deletes.
		videoDeletePopupWindow = new DeletePopupWindow(mContext, ll_uptask_have_video);
		voiceDeletePopupWindow = new DeletePopupWindow(mContext, ll_uptask_have_voice);
	}
	
	/**
	 * 界面恢复时刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.e("=\n=\n=\n=\n=\n=\n=\n=\n=\n=\n=\n=\nonResume");
		// Resyncs the voice panel from TaskHelper every time the screen comes back, for example
		// after the confirmation screen closes.
		refreshView();// 视图显示声音
	}

	

	/**
	 * 刷新声音转态到视图
	 */
	private void refreshView() {
		refreshVoice();
	}
	
	/**
	 * Rebinds the grid to AryPhotoList and shows the hint text only while the list is empty.
	 */
	private void setImgAdapter() {
		ImgAdapter.setData(AryPhotoList);
		ImgAdapter.notifyDataSetChanged();
		if (AryPhotoList.size() > 0) {
			tv_uptask_pic_num.setVisibility(View.GONE);
		} else {
			tv_uptask_pic_num.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新声音转态到视图
	 */
	private void refreshVoice() {
		// A null voice entry means no recording; otherwise the stored length is shown with the
		// same '' suffix as the recording callback.
		TaskDetailDB voiceInfo = TaskHelper.getInstance().getVoice();
		if (voiceInfo == null) {
			ll_uptask_have_voice.setVisibility(View.GONE);
			ll_uptask_no_voice.setVisibility(View.VISIBLE);
		} else {
			ll_uptask_have_voice.setVisibility(View.VISIBLE);
			ll_uptask_no_voice.setVisibility(View.GONE);
			tv_uptask_voice_length.setText(new StringBuilder(
					String.valueOf(voiceInfo.getFileTimeLength()))
					.append("''").toString());
		}
	}

	/**
	 * 给回调页面实现网络重试方式(必须实现）
	 */
	@Override
	public void retry(netType type) {
	}

	@Override
	public void netError() {
	}
	
	/**
	 * 拍照或选取照片完成
	 */
	@Override
	public void takePhoto(ArrayList<PhotoInfoModel> selectedPhotoList) {
		upDataChoosePic(selectedPhotoList);
	}

	// 拍摄视频保存到本地完成后回调
	@SuppressLint("NewApi")
	@Override
	public void takeVideo(VideoInfoModel videoInfoModel) {
		int time = videoInfoModel.getDuration();
		videoPath = videoInfoModel.getFilePath();
		int fileSize = videoInfoModel.getSize();
		// When the model reports a size of 0, the size is read from the file on disk instead.
		if(fileSize == 0){
			fileSize = (int) FileUtils.getFileOrFilesSize(videoPath); 
		}
		LogUtil.i("size" + fileSize);
		LogUtil.i("videoPath" + videoPath);
		LogUtil.i("duration" + time);
		// The video is stored in the task before the thumbnail is made, so without a thumbnail it
		// stays in the task while the screen keeps showing the no-video panel.
		TaskHelper.getInstance().addVideoPathDetail(videoPath,time,fileSize);
		Bitmap bitmap = TaskHelper.getInstance().getVideoThumbnail(videoPath);
		if(bitmap != null){
			
			//视频有缩略图
			ll_uptask_have_video.setVisibility(View.VISIBLE);
			ll_uptask_no_video.setVisibility(View.GONE);
			try {
				// Any exception from setting the thumbnail is swallowed so the size and duration
				// below are still shown.
				video_thumbnail.setBackground(new BitmapDrawable(getResources(), bitmap));
			} catch (Exception e) {

			}
			//需要转成M的单位
			tv_video_size.setText(new StringBuilder(
					String.valueOf(FileUtils.FormetFileSize(fileSize, 3))).append("M").toString());
			tv_video_duration.setText(FileUtils.getFileTimeLength(time));
		}
	}
	
	/**
	 * 上传页返回时，去掉在那里删除的照片和视频
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores results from other requests, cancelled returns and results without data.
		if (requestCode == UPDATAREN_Result && resultCode == RESULT_OK && data != null) {
			ArrayList<String> delpic = data.getStringArrayListExtra("delpic");
			// Walks backwards so each removal cannot shift an entry not yet visited; with [a, b,
			// c] and b, c deleted, index 2 drops c, index 1 drops b, index 0 keeps a.
			for (int i = AryPhotoList.size() - 1; i >= 0; i--) {
				// Photos are matched by path; a missing "delpic" list removes nothing.
				if (delpic != null && delpic.contains(AryPhotoList.get(i).getPhotoPath())) {
					AryPhotoList.remove(i);
				}
			}
			setImgAdapter();
			// A deleted video clears the path and swaps back to the no-video panel.
			if (data.getBooleanExtra("videoIsDel", false)) {
				videoPath = null;
				ll_uptask_have_video.setVisibility(View.GONE);
				ll_uptask_no_video.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 预览删除完成，返回已删除的位置
	 */
	@Override
	public void previewDelPic(ArrayList<Integer> deleteIndex) {
		LogUtil.e("=\n=\n=\n=\n=\n=\n=\n=\n=\n=\n=\n=\npreviewDelPic");
		// Assumes deleteIndex is ascending so removing from its end keeps earlier indices valid;
		// [0, 2] on [a, b, c] removes c then a, leaving [b].
		if(deleteIndex.size() > 0) {
			for(int i = deleteIndex.size() - 1; i >= 0 ; i--) {
				// The path is read from the list item before it is removed, so the TaskHelper
				// entry is removed first.
				TaskHelper.getInstance().removeImageDetail(AryPhotoList.get(deleteIndex.get(i)).getPhotoPath());
				AryPhotoList.remove((int) deleteIndex.get(i));
			}
		}
		LogUtil.i("图片长度" + AryPhotoList.size());
		setImgAdapter();
	}

	
	
	/**
	 * 获取图片选择完成的列表
	 */
	private void upDataChoosePic(ArrayList<PhotoInfoModel> selectedPhotoList) {
		LogUtil.e("=\n=\n=\n=\n=\n=\n=\n=\n=\n=\n=\n=\nupDataChoosePic");
		// The cap is checked before each add; with a cap of 9, 7 photos held and 4 picked, two are
		// added, the third shows the toast and the rest are dropped.
		for (int i = 0; i < selectedPhotoList.size(); i++) {
					if(AryPhotoList.size() >= TaskHelper.getInstance().getMaxPics()) {
				showToast("做多选择" + TaskHelper.getInstance().getMaxPics() + "张照片");
				break;
			}
			PhotoInfoModel itemPhotoModel = selectedPhotoList.get(i);
			LogUtil.i("photo" + itemPhotoModel.getPhotoPath());
			TaskHelper.getInstance().addImageDetail(itemPhotoModel.getPhotoPath());
			AryPhotoList.add(itemPhotoModel);
		}
		setImgAdapter();
		LogUtil.i("AryPhotoList.size()" + AryPhotoList.size());
	}

	/**
	 * 控件的点击事件注册
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_uptask_add_label:// 添加标签
			// For a type "3" task the label dialog never opens, so the style set from the intent
			// cannot be changed.
			if(!TaskHelper.getInstance().getArtType().equals("3")){
				taskLabelDialog.show();
			}
			break;
		case R.id.ll_uptask_have_voice:// 放音频
			// The voice panel toggles between stopping playback and playing the recorder's file
			// with the animation view.
			if (playVoiceHelper.isPlaying()) {
				playVoiceHelper.stopPlayVoice();
			} else {
				playVoiceHelper.playVoice(voiceHelper.getFileName(), iv_showanimatview);
			}
			break;
		case R.id.ll_uptask_no_video:// 视频模式（相机模式）
			doTaskVideo();
			break;
		case R.id.ll_uptask_have_video:
			// The video opens in an external viewer as MP4 only when the file still exists.
			if(new File(videoPath).exists()){//存在此文件
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.fromFile(new File(videoPath)), "video/mp4");
				startActivity(it);
			}
			break;
		}
	}
	
	/**
	 * 长按删除语音或视频
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.ll_uptask_have_voice:
        	// The panel's window coordinates position the popup over it.
        	int voiceLocation[] = new int[2]; 
        	ll_uptask_have_voice.getLocationInWindow(voiceLocation);
        	//需要在主页面显示的长按删除录音或者录视频的弹框
			voiceDeletePopupWindow.setOnCliclk(new setOnCliclk() {
				
				@Override
				public void onClick() {
					// Deleting the voice cancels the recorder, swaps the panels and drops the
					// recording from the task.
					voiceHelper.cancel();
					ll_uptask_no_voice.setVisibility(View.VISIBLE);
					ll_uptask_have_voice.setVisibility(View.GONE);
					//从任务中移除上传录音
					TaskHelper.getInstance().removeVoiceDetail();
				}
			});
			voiceDeletePopupWindow.show(voiceLocation[0], voiceLocation[1],1);
			break;
		case R.id.ll_uptask_have_video:
        	int videoLocation[] = new int[2]; 
        	ll_uptask_have_video.getLocationInWindow(videoLocation);
			videoDeletePopupWindow.setOnCliclk(new setOnCliclk() {
				
				@Override
				public void onClick() {
					// Deleting the video clears the path, swaps the panels and drops the video
					// from the task.
					videoPath = null;	
					ll_uptask_have_video.setVisibility(View.GONE);
					ll_uptask_no_video.setVisibility(View.VISIBLE);
					TaskHelper.getInstance().removeVideoDetail();
				}
			});
			videoDeletePopupWindow.show(videoLocation[0], videoLocation[1],0);
			break;
		}
		// Returning true consumes the long press, so the click handler does not also run on
		// release.
		return true;
	}

	/**
	 * 对返回键进行监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, the default handling in super is skipped so the screen does not close by
		// itself; the prompt decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.showDialog();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showDialog() {
		// A new dialog is created each time the prompt is shown.
		cautionDialog = CautionDialog.createDialog(mContext);
		cautionDialog
				.setMessage("要放弃发布任务吗？")
				.setPositiveButton("是", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Choosing yes finishes the screen and then dismisses the dialog.
						UpTaskActivity.this.finish();
						cautionDialog.dismiss();
					}
				}).setNegativeButton("否", new OnClickListener() {
					@Override
					public void onClick(View v) {
						cautionDialog.dismiss();
					}
				}).show();
	}

	@Override
	public void windowedMode() {
	}
	
	/**
	 * 输入法隐藏
	 */
	private void hideKeyboard() {
		// peekDecorView returns null until the window's decor view exists, so there may be no
		// token to hide the keyboard from.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
