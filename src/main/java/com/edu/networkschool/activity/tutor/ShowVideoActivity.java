/*
 * Plays a video in ExoPlayerActivity. If the intent names a local file that exists, the player
 * opens at once and this screen closes. Otherwise the remote file is downloaded to a path built
 * from the configured video directory, with a loading layer and a progress bar on screen, and the
 * player opens once the download succeeds. A failed download removes the partial file and shows a
 * toast.
 */
package com.edu.networkschool.activity.tutor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.player.ExoPlayerActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.global.ConfigManager;
import com.edu.networkschool.global.EnumCollect;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;
import org.xutils.sample.download.DownloadViewHolder;

/**
 * 视频播放页面
 *
 */
public class ShowVideoActivity extends BaseActivity {
	/**
	 * Taken from the intent; if it is empty, downloadVideo fills it from getLocalFilePath. The
	 * download callbacks then use it to play or delete the file.
	 */
	private String localFilePath;
	private String remotepath;
	private ProgressBar progressBar;
	private RelativeLayout loadingLayout;

	@Override
	public void windowedMode() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_task_showvideo;
	}

	@Override
	public void initView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		localFilePath = getIntent().getStringExtra("localpath");
		LogUtil.i("localFilePath"+localFilePath);
		remotepath = getIntent().getStringExtra("remotepath");
		String secret = getIntent().getStringExtra("secret");
		LogUtil.d("show video view file:"+localFilePath+" remotepath:"+remotepath);
		//如果本地文件存在
		if (localFilePath != null && new File(localFilePath).exists())
		{
			Intent intent = new Intent(this,ExoPlayerActivity.class);
			intent.putExtra("content_play_path",localFilePath);
			intent.putExtra("content_type",3);
			startActivity(intent);
			// Finishing here means that pressing back in the player skips this screen.
			finish();
			return;
		}
		// The literal text "null" counts as no path; with no remote path the screen just stays
		// open without playing anything.
		if (remotepath == null || remotepath.equals("") || remotepath.equals("null")) {
			return;
		}

		System.err.println("download remote video file");
		Map<String, String> maps = new HashMap<>();
		if (!TextUtils.isEmpty(secret)) {
			maps.put("share-secret", secret);
		}
		downloadVideo(remotepath, maps);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	/**
	 * Builds the path as configured directory + last path segment + ".mp4". For "videos/clip7" and
	 * a directory "/sd/video/", the result is "/sd/video/clip7.mp4"; a URL without "/" is used
	 * whole. If the config status is not "ok", an empty string is returned.
	 */
	public String getLocalFilePath(String remoteUrl)
	{
		String localPath = "";
		ConfigManager.ConfigReturnModel RtnModel = ConfigManager.getInstance().getVideoPath();
		if (remoteUrl.contains("/")) {
			if(RtnModel.status.equals("ok")){
				localPath = RtnModel.data+remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1)+".mp4";
			}
		} else {
			if(RtnModel.status.equals("ok")) {
				localPath = RtnModel.data + remoteUrl + ".mp4";
			}
		}
		return localPath;

	}
	private void showLocalVideo(String localPath) {
		Intent intent = new Intent(this,ExoPlayerActivity.class);
		intent.putExtra("content_play_path",localPath);
		intent.putExtra("content_type",3);
		startActivity(intent);
		finish();
	}
	private void downloadVideo(final String remoteUrl,Map<String,String> header){
		if(TextUtils.isEmpty(localFilePath))
		{
			localFilePath =getLocalFilePath(remoteUrl);
		}
		// A file left by an earlier completed download is played straight away instead of being
		// fetched again.
		if(new File(localFilePath).exists()){
			showLocalVideo(localFilePath);
		}else {
			loadingLayout.setVisibility(View.VISIBLE);
			// remoteUrl is passed as both of the first two arguments of startDownload.
			try {
				//创建下载对象
				DownloadManager.getInstance()
						.startDownload(remoteUrl, remoteUrl, localFilePath, true, false, new DownloadViewHolder(null,null) {
							@Override
							public void onWaiting() {
							}

							@Override
							public void onSuccess(File result) {
								// Download callbacks can arrive off the main thread, so view
								// changes are posted through runOnUiThread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loadingLayout.setVisibility(View.GONE);
										progressBar.setProgress(0);
										// Once the user has left, the player stays shut; the file
										// is kept for the next open.
										if (!isFinishing()) {
											showLocalVideo(localFilePath);
										}
									}
								});
							}

							@Override
							public void onStarted() {
							}

							@Override
							public void onLoading(final long total, final long current) {
								Log.d("ease", "video progress:" + current);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Percentage complete; when total is 0 (size not known), 0
										// is shown instead of dividing by zero. For 5 MB of 20 MB,
										// (5*100)/20 = 25.
										progressBar.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
									}
								});
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								LogUtil.e(ex.toString());
								LogUtil.e(isOnCallback+"");
								// The partial file is removed so that the exists() check in
								// downloadVideo won't treat it as a complete video next time.
								File file = new File(localFilePath);
								if(file.exists()){
									file.delete();
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loadingLayout.setVisibility(View.GONE);
										showToast("视频下载失败");
									}
								});
							}

							@Override
							public void onCancelled(Callback.CancelledException cex) {
							}
						});
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void netError() {

	}
}
