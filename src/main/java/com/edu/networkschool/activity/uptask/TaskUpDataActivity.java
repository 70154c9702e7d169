/*
 * Shows and drives the upload of a task's detail items (images, voice, video) through
 * HTUpLoadManager, and keeps the "下一步" button disabled until TaskHelper reports the whole task as
 * uploaded. initView sets up the list and registers the upload callbacks. initData then builds the
 * adapter from TaskHelper's progress modes and calls startUpLoad, which compresses images before
 * sending every non-text item that is not yet successful. Upload callbacks write results and
 * percentages back into the TaskHelper singleton, and refreshView re-reads from it, so TaskHelper
 * is the shared state. Removals are collected and handed back to the calling activity through
 * setResult in finishThis.
 */
package com.edu.networkschool.activity.uptask;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.adapter.TaskUpDataAdpter;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.TaskDetailDB;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.global.EnumCollect.HTUpLoadResultEnum;
import com.edu.networkschool.global.EnumCollect.HTUpLoadTypeEnum;
import com.edu.networkschool.global.HTUpLoadManager;
import com.edu.networkschool.global.HTUpLoadManager.HTUploadListener;
import com.edu.networkschool.help.TaskHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.HTToast;
import com.edu.networkschool.utils.NativeUtil;
import com.edu.networkschool.view.CautionDialog;
import com.edu.networkschool.view.TitleBar;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class TaskUpDataActivity extends BaseActivity {
	protected static final String TAG = "TaskUpDataActivity";
	private TitleBar titleBar;
	// 图片上传进度
	private ListView lv_progress;
	private TextView tv_updata_num;
	private TaskUpDataAdpter taskUpDataAdpter;
	// 七牛相关代码
	private HTUpLoadManager upload = new HTUpLoadManager();
	private CautionDialog cautionDialog;
	/**
	 * Local file paths of removed image details, returned to the caller under "delpic".
	 */
	private ArrayList<String> delpic = new ArrayList<String>();
	/**
	 * Set once a video detail is removed and never cleared while the activity lives; voiceIsDel
	 * works the same way for voice.
	 */
	private boolean videoIsDel = false;
	private boolean voiceIsDel = false;
	/**
	 * Time of the last progress redraw, used by setProgress to throttle list refreshes.
	 */
	private long lastRefreshTime = 0;

	@Override
	public void windowedMode() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_task_updata;
	}

	@Override
	public void netError() {

	}

	@Override
	public void initView() {
		titleBar = findView(R.id.title_bar);

		lv_progress = findView(R.id.lv_progress);
		lv_progress.setDividerHeight(0);
		lv_progress.setSelector(android.R.color.transparent);
		lv_progress.setCacheColorHint(0);
		tv_updata_num = findView(R.id.tv_updata_num);
		initTitleBar();
		// Runs in initView, before initData calls startUpLoad, so the listener is in place before
		// any file is sent.
		initUpLoad();
	}

	@Override
	public void initData() {
		taskUpDataAdpter = new TaskUpDataAdpter(this, TaskHelper.getInstance().getProgressModes());

		// Counter reads "succeeded/total", for example "2/5".
		tv_updata_num.setText(taskUpDataAdpter.getsucceedNum() + "/" + taskUpDataAdpter.getCount());
		lv_progress.setAdapter(taskUpDataAdpter);
		startUpLoad();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	private void initTitleBar() {
		// Next navigates only when TaskHelper.canNext() is true; otherwise it just logs,
		// independent of the clickable flag set below.
		titleBar.setTitle("上传内容").setRightText("下一步", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TaskHelper.getInstance().canNext()) {// 当所有文件上传完毕才能进入老师和资金
					startActivity(new Intent(TaskUpDataActivity.this, HTSettingCapitalAndTutorActivity.class));
					finish();
				} else {
					LogUtil.d("还有没有上传完成的文件");
				}
				
			}
		}).setLeftTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishThis();
			}
		});
			//只有上传完毕才能点击下一步
		if (TaskHelper.getInstance().getTaskDB().getUpLoadResult() == HTUpLoadResultEnum.SUCCESSFUL)  {

			// Next starts clickable only if TaskHelper already reports the whole task as
			// SUCCESSFUL.
			titleBar.getRightText().setClickable(true);
		}else{
			titleBar.getRightText().setClickable(false);
		}
	}

	//初始化七牛上传接口
	private void initUpLoad() {
		// Token initialisation uses the current user's ID; on failure it only logs and shows a
		// toast, with no retry here.
		upload.init(UserHelper.getInstance().getUserInfo().getID(),new HTUpLoadManager.HTUploadInitListener() {
					@Override
					public void initResult(HTUpLoadResultEnum result,
							String error, String tokenImg,String tokenVoice,String tokenVideo) {
						if (result.equals(HTUpLoadResultEnum.SUCCESSFUL)) {
							Log.e("获取token######", "成功");
						} else {
							Log.e("获取token######", "失败");
							HTToast.showShort(getApplicationContext(), "获取token失败");
						}

					}
				});
		upload.setListener(new HTUploadListener() {

			@Override
			public void httpResult(HTUpLoadResultEnum result,
					String error, HTUpLoadTypeEnum type, String tag,
					String key, ResponseInfo info, JSONObject res) {
				switch (result) {
				// 上传成功，修改上传成功项
				case SUCCESSFUL:
					// A success is recorded only when the response JSON carries a non-empty "url".
					// A null response or a missing key leaves data empty, and the item's state is
					// left unchanged.
					String data="";
					if (res!=null) {
						try {
							data =res.getString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
					
					if (!TextUtils.isEmpty(data)) {
						TaskHelper.getInstance().upDataLoadResult(key, result.value(), data);
						refreshView();
						// Re-checked after every recorded success, so the last finished item
						// enables Next.
						if (TaskHelper.getInstance().getTaskDB().getUpLoadResult()==HTUpLoadResultEnum.SUCCESSFUL) {//全部上传完毕，允许点击下一步
							showToast("全部上传结束");
							LogUtil.i("全部上传结束");
							titleBar.getRightText().setClickable(true);
						}
						
					}
					break;
				//上传失败
				case FAILD:
					// Records the failure with no URL, so the list shows the failed state and
					// againSendDialog can re-send it by key.
					TaskHelper.getInstance().upDataLoadResult(key, result.value(), null);
					refreshView();
					break;
				default:
					break;
				}
			}

			// 上传百分比回调
			@Override
			public void httpProcess(String key, double percent) {
				// percent is a 0–1 fraction, converted to 0–100 in setProgress.
				setProgress(key, percent);
			}
		});
	}

	public void showRemoveDialog(final String id) {
		// Removal happens only on the positive button; both buttons dismiss the dialog.
		cautionDialog = CautionDialog.createDialog(mContext);
		cautionDialog.setMessage("确定要删除").setPositiveButton("是", new OnClickListener() {
			@Override
			public void onClick(View v) {// 点击确认 移除该图片
				removerOneItem(id);
				cautionDialog.dismiss();
			}
		}).setNegativeButton("否", new OnClickListener() {
			@Override
			public void onClick(View v) {
				cautionDialog.dismiss();
			}
		}).show();
	}

	public void againSendDialog(String key) {
		//点击重新发送  变为初始状态
		TaskDetailDB detailDB = TaskHelper.getInstance().upDataLoadResult(key,HTUpLoadResultEnum.InItIAL.value(), null);		
		if (detailDB.getUpLoadTypeEnumName()!=HTUpLoadTypeEnum.Text&&detailDB.getUpLoadResultEnumName()!=HTUpLoadResultEnum.SUCCESSFUL) {
			File imgFile = new File(detailDB.getContent());
			// The detail's upkey is passed as the key, so the callbacks' key matches this
			// TaskHelper entry.
			upload.upLoadFile("150836", detailDB.getUpkey(), imgFile, detailDB.getUpLoadTypeEnumName());	
		}
		
		LogUtil.i("detailDB"+detailDB.toString());
		refreshView();
	}

	@SuppressWarnings("incomplete-switch")
	private void removerOneItem(String upKey) {
		// A null return means TaskHelper refused the removal, which the else branch reports as
		// having to keep at least one picture.
		TaskDetailDB detailDB = TaskHelper.getInstance().removerOneItem(upKey);
		if (detailDB != null) {
			refreshView();
			// Removing the last unfinished item can complete the task, so Next is re-checked here
			// as well.
			if (TaskHelper.getInstance().getTaskDB().getUpLoadResult().equals(HTUpLoadResultEnum.SUCCESSFUL)) {//全部上传完毕，允许点击下一步
				LogUtil.i("全部上传结束");
				titleBar.getRightText().setClickable(true);
			}
			// Text details match no case and leave nothing recorded, hence the incomplete-switch
			// suppression.
			switch (detailDB.getUpLoadTypeEnumName()) {
			case Image:
				delpic.add(detailDB.getLocalFileFullPath());
				break;
			case Voice:
				voiceIsDel=true;
				break;
			case Video:
				videoIsDel = true;
				break;
			}
			
		} else {
			showToast("至少保留一张图片");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through finishThis so removals still reach the caller.
			finishThis();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void finishThis() {
		
		Intent intent = new Intent();
		
		// The result is sent even when nothing was removed; the caller then gets an empty list and
		// two false flags.
		intent.putStringArrayListExtra("delpic", delpic);
		intent.putExtra("voiceIsDel", voiceIsDel);
		intent.putExtra("videoIsDel", videoIsDel);
		LogUtil.i("delpic.size"+delpic.size());
		LogUtil.i("voiceIsDel"+voiceIsDel);
		LogUtil.i("videoIsDel"+videoIsDel);
		//有删除操作就要更新界面
		setResult(RESULT_OK, intent);
		this.finish();
	}
	
	private void startUpLoad() {
		// The list is final for use in the callback, and its items are changed in place.
		final List<TaskDetailDB> detailDBs = TaskHelper.getInstance().getTaskDB().getDetails();
		
		//图片先进行压缩
		ArrayList<String> pics = new ArrayList<String>();
		for (int i =0;i<detailDBs.size();i++) {
			if (detailDBs.get(i).getUpLoadTypeEnumName() == HTUpLoadTypeEnum.Image) {
				pics.add(detailDBs.get(i).getContent());
			}
		}
		// Uploads start only inside success, after paths are replaced; onfaile just prints the
		// path and error.
		NativeUtil.compressImage(pics, false, new NativeUtil.CompressCallback() {
			public void success(Map<String, String> files) {
				for (int i =0;i<detailDBs.size();i++) {
					if (detailDBs.get(i).getUpLoadTypeEnumName() == HTUpLoadTypeEnum.Image) {
						// files maps original path to compressed path; a missing or empty entry
						// keeps the original path.
						String filePath = files.get(detailDBs.get(i).getContent());
						if (!TextUtils.isEmpty(filePath)) {
							detailDBs.get(i).setContent(filePath);
						}
					}
				}
				
				// A separate loop that runs after every path is updated, so the compressed files
				// are the ones sent.
				for (int i =0;i<detailDBs.size();i++) {
					if (detailDBs.get(i).getUpLoadTypeEnumName() != HTUpLoadTypeEnum.Text && detailDBs.get(i).getUpLoadResultEnumName()!=HTUpLoadResultEnum.SUCCESSFUL) {
						File file = new File(detailDBs.get(i).getContent());
						upload.upLoadFile("150836",detailDBs.get(i).getUpkey(),file,detailDBs.get(i).getUpLoadTypeEnumName());
					}
				}
			}
			
			public void onfaile(String path, String error) {
				System.out.println(path+":"+error);
			}
		});
	}
	
	/**
	 * 
	 * @param key
	 * @param progress_d
	 * 	值为0-1之间
	 */
	public void setProgress(String key,double progress_d){
		// Throttles redraws. For example, 0.456 truncates to 45, and it is drawn only if more than
		// 100 ms have passed since the last redraw. A value of 100 always draws, so completion is
		// never skipped.
		long time = System.currentTimeMillis();
		double a = 100*progress_d;		
		int progress = (int)a;
		if(progress ==100||time-lastRefreshTime>100){
			lastRefreshTime = time;
			TaskHelper.getInstance().RefreshProgress(key,progress);
			refreshView();
		}
	}
	
	private void refreshView(){
		// Reloads the whole list from TaskHelper instead of patching the adapter, then updates the
		// counter.
		taskUpDataAdpter.setData(TaskHelper.getInstance().getProgressModes());
		tv_updata_num.setText(taskUpDataAdpter.getsucceedNum() + "/" + taskUpDataAdpter.getCount());//实时显示上传进度
		taskUpDataAdpter.notifyDataSetChanged();
	}
}
