package com.edu.networkschool.global;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.edu.networkschool.global.EnumCollect.HTUpLoadResultEnum;
import com.edu.networkschool.global.EnumCollect.HTUpLoadTypeEnum;
import com.edu.networkschool.utils.Utils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 七牛上传：向服务器取上传凭证（图片、语音、视频各一个），再用 BaseApplication.uploadManager 上传。
 * Every upload reports once through the listener set at that moment, on the main thread: success
 * carries the upload service's reply, whose "url" is the public address of the file; a missing
 * token, a missing file or a refused upload report FAILD with the reason. Tokens the service
 * refuses (401) are dropped, so the next upload asks for new ones.
 */
public class HTUpLoadManager {

	/** 获取上传凭证的接口 */
	private static final String UP_TOKEN = "Common/GetUpLoadToken";

	public interface HTUploadInitListener {
		void initResult(HTUpLoadResultEnum result, String error, String imageToken, String audioToken,
				String videoToken);
	}

	public interface HTUploadListener {
		/**
		 * @param tag the tag given to upLoadFile (the key when none was given)
		 * @param key the key given to upLoadFile, or the one made up for the upload
		 */
		void httpResult(HTUpLoadResultEnum result, String error, HTUpLoadTypeEnum type, String tag, String key,
				ResponseInfo info, JSONObject response);

		/**
		 * @param percent 0 to 1
		 */
		void httpProcess(String key, double percent);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private HTUploadListener listener;
	private HTUploadInitListener initListener;
	private String imageToken, voiceToken, videoToken;
	private boolean requesting;
	/** 凭证到达之前提交的上传 */
	private final List<Runnable> waiting = new ArrayList<Runnable>();

	public void init(String userNumb, HTUploadInitListener initListener) {
		this.initListener = initListener;
		requestToken(userNumb);
	}

	public void setListener(HTUploadListener listener) {
		this.listener = listener;
	}

	public void upLoadFile(String userNumb, byte[] data, HTUpLoadTypeEnum type) {
		upload(userNumb, null, null, data, type);
	}

	public void upLoadFile(String userNumb, String key, File file, HTUpLoadTypeEnum type) {
		upload(userNumb, key, key, file, type);
	}

	public void upLoadFile(String userNumb, String tag, String key, byte[] data, HTUpLoadTypeEnum type) {
		upload(userNumb, tag, key, data, type);
	}

	public void upLoadFile(String userNumb, String tag, String key, File file, HTUpLoadTypeEnum type) {
		upload(userNumb, tag, key, file, type);
	}

	/**
	 * The file is stored under "userNumb/key". Uploads made before the tokens are here wait for
	 * them; when no token request is running, one is started.
	 */
	private void upload(String userNumb, String tag, String key, final Object data, final HTUpLoadTypeEnum type) {
		final String upKey = key != null ? key : UUID.randomUUID().toString();
		final String upTag = tag != null ? tag : upKey;
		final String storeKey = TextUtils.isEmpty(userNumb) ? upKey : userNumb + "/" + upKey;
		Runnable job = new Runnable() {
			@Override
			public void run() {
				String token = type == HTUpLoadTypeEnum.Voice ? voiceToken
						: type == HTUpLoadTypeEnum.Video ? videoToken : imageToken;
				if (TextUtils.isEmpty(token)) {
					report(HTUpLoadResultEnum.FAILD, "获取token失败", type, upTag, upKey, null, null);
					return;
				}
				if (data == null || (data instanceof File && !((File) data).isFile())) {
					report(HTUpLoadResultEnum.FAILD, "文件不存在", type, upTag, upKey, null, null);
					return;
				}
				UpCompletionHandler completion = new UpCompletionHandler() {
					@Override
					public void complete(String k, ResponseInfo info, JSONObject response) {
						LogUtil.i("upload " + storeKey + " " + info);
						if (info.isOK() && response != null) {
							report(HTUpLoadResultEnum.SUCCESSFUL, null, type, upTag, upKey, info, response);
						} else {
							if (info.statusCode == 401) {
								// 凭证过期或被拒：之后的上传（如重新上传）先取新的凭证
								imageToken = voiceToken = videoToken = null;
							}
							report(HTUpLoadResultEnum.FAILD, info.error, type, upTag, upKey, info, response);
						}
					}
				};
				UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
					@Override
					public void progress(String k, final double percent) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.httpProcess(upKey, percent);
								}
							}
						});
					}
				}, null);
				if (data instanceof File) {
					BaseApplication.uploadManager.put((File) data, storeKey, token, completion, options);
				} else {
					BaseApplication.uploadManager.put((byte[]) data, storeKey, token, completion, options);
				}
			}
		};
		if (imageToken != null) {
			job.run();
		} else {
			waiting.add(job);
			if (!requesting) {
				requestToken(userNumb);
			}
		}
	}

	private void report(final HTUpLoadResultEnum result, final String error, final HTUpLoadTypeEnum type,
			final String tag, final String key, final ResponseInfo info, final JSONObject response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.httpResult(result, error, type, tag, key, info, response);
				}
			}
		});
	}

	/**
	 * Asks the server for the three tokens. Either way the waiting uploads then run: with the tokens,
	 * or failing for want of them.
	 */
	private void requestToken(String userNumb) {
		requesting = true;
		RequestParams params = new RequestParams(Constants.API_URL + UP_TOKEN);
		params.addBodyParameter("UserNumb", userNumb);
		params.addBodyParameter("actionType", UP_TOKEN);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				String error = null;
				try {
					JSONObject obj = new JSONObject(Utils.cutJson(result));
					if (obj.getInt("resultCode") == 1) {
						JSONObject tokens = obj.getJSONArray("data").getJSONObject(0);
						imageToken = tokens.getString("ImageToken");
						voiceToken = tokens.getString("VoiceToken");
						videoToken = tokens.getString("VideoToken");
					} else {
						error = obj.getString("message");
					}
				} catch (Exception e) {
					error = e.toString();
				}
				finish(error);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				finish(ex.toString());
			}

			@Override
			public void onCancelled(CancelledException cex) {
				finish(cex.toString());
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void finish(String error) {
		requesting = false;
		LogUtil.i("upload token " + (error == null ? "ok" : error));
		if (initListener != null) {
			initListener.initResult(error == null ? HTUpLoadResultEnum.SUCCESSFUL : HTUpLoadResultEnum.FAILD, error,
					imageToken, voiceToken, videoToken);
		}
		List<Runnable> jobs = new ArrayList<Runnable>(waiting);
		waiting.clear();
		for (Runnable job : jobs) {
			job.run();
		}
	}
}
