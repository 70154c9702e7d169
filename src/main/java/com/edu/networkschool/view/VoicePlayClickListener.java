/*
 * Handles taps on a voice message in the task conversation screen. It plays the audio from a local
 * file, downloading the file first when it is absent, and animates the message icon while it
 * plays. The static isPlaying and currentPlayListener are shared by every instance, so any tap
 * first stops whatever voice is already playing. The activity's playMsgId records which message is
 * playing, so a second tap on that message only stops it. The activity must be a
 * TaskConversationActivity because several paths cast it. Playing a received message also reports
 * it as played to the server and hides its unread marker.
 */
package com.edu.networkschool.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.tutor.TaskConversationActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ConversationMessageModel;
import com.edu.networkschool.global.ConfigManager;
import com.edu.networkschool.utils.AppUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.sample.download.DownloadManager;
import org.xutils.sample.download.DownloadViewHolder;
import org.xutils.x;

public class VoicePlayClickListener implements View.OnClickListener {
	
	ConversationMessageModel message;
	/**
	 * Shared across all listeners; playVoice sets it when playback starts and stopPlayVoice clears
	 * it.
	 */
	public	static boolean isPlaying = false;
	/**
	 * The listener that started playing last; onClick calls stopPlayVoice on it whenever isPlaying
	 * is true, so the two must be set together.
	 */
	public	 static VoicePlayClickListener currentPlayListener = null;
	/**
	 * Set only by showAnimation, and stopPlayVoice stops it without a null check, so stopPlayVoice
	 * must run only after showAnimation.
	 */
	private AnimationDrawable voiceAnimation = null;
	ImageView voiceIconView;
	
	Activity activity;
	ImageView iv_read_status;
	
	MediaPlayer mediaPlayer=null;
	
	private String toUserId="";
	ProgressBar pb= null;
	
	public VoicePlayClickListener(ConversationMessageModel message, ImageView v,ImageView iv_read_status, ProgressBar pb,
	        BaseAdapter adapter, Activity activity, String toUserId) {
		super();
		this.message = message;
		this.iv_read_status=iv_read_status;
		this.voiceIconView = v;
		this.activity = activity;
		this.toUserId = toUserId;
		this.pb= pb;
	}

	

	
	/**
	 * Swaps the icon back to the still image for message.direct, stops and releases the player if
	 * one is still held, and clears both the shared flag and the activity's playMsgId.
	 */
	public void stopPlayVoice() {
		voiceAnimation.stop();
		if (message.direct == 0) {
			voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
		} else {
			voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		isPlaying = false;
		TaskConversationActivity ac = (TaskConversationActivity)activity;
		ac.playMsgId = null;
	}

	/**
	 * Does nothing when no file exists at the path. playMsgId is set before preparing, so the
	 * activity knows which message is active while the player starts.
	 */
	public void playVoice(String saveFileFullPath) {
		boolean isPath = new File(saveFileFullPath).exists();
		if (isPath) {
			TaskConversationActivity ac = (TaskConversationActivity)activity;
			ac.playMsgId = message.getMessageID();
			AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			mediaPlayer = new MediaPlayer();
			 // Sends the sound to the loudspeaker in normal mode and plays it on the ring stream.
			 audioManager.setMode(AudioManager.MODE_NORMAL);  
			audioManager.setSpeakerphoneOn(true);
			
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			
			try {
				mediaPlayer.setDataSource(saveFileFullPath);
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Releases and nulls the player before calling stopPlayVoice, so
						// stopPlayVoice skips its own stop and release of the finished player.
						mediaPlayer.release();
						mediaPlayer = null;
						stopPlayVoice(); // stop animation
					}
					
				});
				// The shared flags are set before start, so the catch below can tell whether
				// playback had begun.
				isPlaying = true;
				currentPlayListener = this;
				mediaPlayer.start();
				if(activity instanceof TaskConversationActivity)
				{
					((TaskConversationActivity) activity).changeVoiceState(message);
				}
				
				
				showAnimation();
				LogUtil.d("message.direct"+message.direct+"message.isPlayed"+message.isPlayed+"b"+(message.toUserID.toString().equals(toUserId)));
				changeVoiceStateServer();				
			} catch (Exception e) {
				LogUtil.e(e.toString());
				// Playback never started, so free the player and clear the playing message id.
				if (!(isPlaying && currentPlayListener == this)) {
					mediaPlayer.release();
					mediaPlayer = null;
					ac.playMsgId = null;
				}
			}
			}
	}
	
	
	private void changeVoiceStateServer()
	{
		// Only messages with direct 0 are handled. The server call further requires the message's
		// recipient to equal toUserId, but the unread marker below is hidden either way.
		if(message.direct == 0){
			try {
				boolean  b = (message.toUserID.toString().equals(toUserId));
				if(b)
				{		
					
					
					ActionModel actionModel = new ActionModel();
					actionModel.actionType = "Push/UpdateTaskReply";
					actionModel.Url = "http://api.school.example/Api/" + actionModel.actionType;
					actionModel.addParam("IsPlayed", 1);
					actionModel.addParam("messageID", message.messageID);
					actionModel.addParam("ActionType", actionModel.actionType);
					RequestParams param = new RequestParams(actionModel.Url);
					
					// Each parameter is sent as a form body field holding its toString value, so
					// IsPlayed 1 is sent as the string "1".
					HashMap<String, Object> parmsMap=actionModel.paramsMaps;
					LogUtil.e(parmsMap.toString());
					
					
					
					if(parmsMap.size()>0){
						for (Map.Entry<String, Object> entry : parmsMap.entrySet()) {
							String key = entry.getKey();
							Object val = entry.getValue();
							param.addBodyParameter(key, val.toString());
							LogUtil.e(key+"===="+val);
						}
					}
					
					
					// The post runs asynchronously, and each callback only logs, so a failed
					// update is not shown in the UI.
					x.http().post(param, new Callback.CommonCallback<String>(){

						@Override
						public void onSuccess(String result) {
							LogUtil.i(result);
							
							
							
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							LogUtil.i(ex.toString());
							
						}

						@Override
						public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
							LogUtil.i("onCancelled");
							
						}

						@Override
						public void onFinished() {
							LogUtil.i("onFinished");
							
						}
						
					});
					
			
				}
				
			} catch (Exception e) {
				
			}
			
			
			// Hides the marker only when the message is not already marked played (isPlayed != 1)
			// and the marker is visible; message.isPlayed itself is not changed here.
			if (message.isPlayed != 1 && iv_read_status != null && (iv_read_status.getVisibility() == View.VISIBLE)) {
				// 隐藏自己未播放这条语音消息的标志
				iv_read_status.setVisibility(View.INVISIBLE);
			}
			
			
		}
	}

	// show the voice playing animation
	private void showAnimation() {
		// 播放动画
		if (message.direct == 0) {
			voiceIconView.setImageResource(R.anim.voice_from_icon);
		} else {
			voiceIconView.setImageResource(R.anim.voice_to_icon);
		}
		// Casts the icon's current drawable to AnimationDrawable and starts it; stopPlayVoice
		// later stops this same instance.
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}

	@Override
	public void onClick(View v) {
		String st = "";
		// While anything plays, a tap on the playing message stops it and returns, which makes the
		// tap a toggle; a tap on another message stops the current one and goes on to play this
		// one.
		if (isPlaying) {
		      TaskConversationActivity ac = (TaskConversationActivity)activity;
			if (ac.playMsgId != null && ac.playMsgId.equals(message.getMessageID())) {
				currentPlayListener.stopPlayVoice();
				return;
			}
			currentPlayListener.stopPlayVoice();
		}
		
		
			//在线音频命名规则
			st = AppUtil.getLocalFileName(message.getLocalFileFullPath());
			
			// The local path is the configured voice directory followed by the file name taken
			// from the message's local path; if the config status is not "ok", the tap does
			// nothing more.
			ConfigManager.ConfigReturnModel cfgModel = ConfigManager.getInstance().getVoicePath();
			if(cfgModel.status.equals("ok")){
			st = cfgModel.data+st;
			
			// 本地文件不存在，下载音频文件，本地有则直接播放

			switch (message.status) {
			case 1:
			case 2:
			case 3:
			case 4:
				File file = new File(st);
				// A path that exists but is not a regular file also triggers a download.
				if (file.exists() && file.isFile()) {
					playVoice(st);
				} else {
					downFile(message.contentOrFileUrl, st);
				}
				break;
			}
			}
	}
	
	
	

	/**
	 * st is the remote URL and is passed as both of the first two download arguments; the file is
	 * saved at localFilePath, which is also the path later played.
	 */
	private void downFile(String st, final String localFilePath) {
		try {
			pb.setVisibility(View.VISIBLE);
			
			DownloadManager
					.getInstance()
					.startDownload(st, st, localFilePath, true, false,
							new DownloadViewHolder(null, null) {
								@Override
								public void onWaiting() {

								}

								@Override
								public void onSuccess(File result) {
									// Download callbacks post their view changes through
									// runOnUiThread, so the progress bar and playback run on the
									// UI thread.
									activity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											pb.setVisibility(View.GONE);
											playVoice(localFilePath);
										}
									});
									
								}

								@Override
								public void onStarted() {
									
								}

								


								@Override
								public void onLoading(long total, long current) {
									
								LogUtil.i(total+"");
								LogUtil.i(current+"");
								LogUtil.i("onLoading=total"+total+"=current"+current);
									// Each progress update re-shows the bar, keeping it visible
									// for the whole download.
									activity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											pb.setVisibility(View.VISIBLE);
										}
									});
								}

								@Override
								public void onError(Throwable ex,
										boolean isOnCallback) {
									LogUtil.e(ex.toString());
									LogUtil.e(isOnCallback+"");
							
									// On failure only the bar is hidden; nothing plays and no
									// message is shown to the user.
									activity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											pb.setVisibility(View.GONE);
										}
									});
								}

								@Override
								public void onCancelled(
										Callback.CancelledException cex) {
								
								}
							});
		} catch (DbException e) {
			// A DbException from starting the download is only printed.
			e.printStackTrace();
		}

	}
}
