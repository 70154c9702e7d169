/*
 * Builds a voice recording panel: record, pause and stop buttons, an elapsed-time label and a
 * level bar, then a playback row with a seek bar and a button that hands the result to a listener.
 * Clicks go to RecordHelper or VoicePlayHelper. RecordHelper's callbacks (recording, pause, tone,
 * stop) update the views, and stop swaps the record row for the playback row and stores the file
 * name. restart() picks a fresh file name from ConfigManager, and cancel() halts both recording
 * and playback. The context must be an Activity.
 */
package com.edu.networkschool.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.networkschool.R;
import com.edu.networkschool.global.ConfigManager;
import com.edu.networkschool.help.VoicePlayHelper;
import com.edu.networkschool.utils.AppUtil;
import com.edu.networkschool.utils.DensityUtil;
import com.edu.networkschool.utils.RecordHelper;

import java.util.UUID;

import org.xutils.common.util.LogUtil;

public class RecordVoice extends RelativeLayout implements View.OnClickListener,
		RecordHelper.onRecordListener{

	private Activity activity;
	private RelativeLayout recordingView;

	private TextView tv_record_time;
	private ImageView iv_record_start,iv_record_pause,iv_record_stop,iv_record_play_start,iv_record_play_stop,iv_record_play_rotate;
	private RelativeLayout rl_record_play,rl_record;
	private LinearLayout ll_tone_bg,ll_tone;
	private SeekBar seekbar_record_play_seekbar;

	/**
	 * Path played back and passed to OnChoose; set by restart() and replaced by the file name that
	 * stop(...) reports.
	 */
	private String fullFileName = "";

	/**
	 * Upper bound in pixels for the level bar; recomputed from the screen width during initView,
	 * so this starting value is overwritten.
	 */
	private int maxWidth = 160;

	private VoicePlayHelper voicePlayHelper;
	private RecordHelper recordHelper;

	private OnChooseListener onChooseListener;

	public RecordVoice(Context context) {
        super(context);
		initView(context);
    }
    
    public RecordVoice(Context context, AttributeSet attrs) {
        super(context, attrs);
		initView(context);
    }
    
    public RecordVoice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		initView(context);
    }

	private void initView(Context context) {
		// The cast fails for any context that is not an Activity; the Activity is needed for the
		// window, display metrics and toasts.
		activity = (Activity) context;
		recordingView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.view_record_voice, null);
		addView(recordingView);
		recordHelper = new RecordHelper();
		// This view receives the recorder's time, pause, level and stop callbacks.
		recordHelper.setOnRecordListener(this);

		recordingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv_record_time = (TextView) recordingView.findViewById(R.id.tv_record_time);
		iv_record_start = (ImageView) recordingView.findViewById(R.id.iv_record_start);
		iv_record_pause = (ImageView) recordingView.findViewById(R.id.iv_record_pause);
		iv_record_stop = (ImageView) recordingView.findViewById(R.id.iv_record_stop);

		iv_record_play_start = (ImageView) recordingView.findViewById(R.id.iv_record_play_start);
		iv_record_play_stop = (ImageView) recordingView.findViewById(R.id.iv_record_play_stop);
		iv_record_play_rotate = (ImageView) recordingView.findViewById(R.id.iv_record_play_rotate);
		rl_record_play = (RelativeLayout) recordingView.findViewById(R.id.rl_record_play);
		ll_tone = (LinearLayout) recordingView.findViewById(R.id.ll_tone);
		ll_tone_bg = (LinearLayout) recordingView.findViewById(R.id.ll_tone_bg);
		rl_record = (RelativeLayout) recordingView.findViewById(R.id.rl_record);
		seekbar_record_play_seekbar = (SeekBar) recordingView.findViewById(R.id.seekbar_record_play_seekbar);
		voicePlayHelper = VoicePlayHelper.getInstance(activity,seekbar_record_play_seekbar);

		iv_record_start.setOnClickListener(this);
		iv_record_pause.setOnClickListener(this);
		iv_record_stop.setOnClickListener(this);
		iv_record_play_start.setOnClickListener(this);
		iv_record_play_stop.setOnClickListener(this);
		iv_record_play_rotate.setOnClickListener(this);

		// When playback ends, the play button returns and the stop button hides, the same state a
		// manual stop leaves.
		voicePlayHelper.setOnCompletionListener(new VoicePlayHelper.OnCompletionListener() {
			@Override
			public void OnCompletion() {
				iv_record_play_start.setVisibility(View.VISIBLE);
				iv_record_play_stop.setVisibility(View.INVISIBLE);
			}
		});

		//得到音谱控件 控件最大宽度
		getToneMaxWidth();

	}

	public void setOnChooseListener(OnChooseListener onChooseListener){
		this.onChooseListener = onChooseListener;
	}

	private void getToneMaxWidth() {
		// Also forces the hosting Activity's soft keyboard to stay hidden, which affects the whole
		// window.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int _screenWidth = dm.widthPixels;
		// Leaves 156dp for the rest of the row; for example, a 1080 px wide screen at density 3
		// gives 1080 - 468 = 612 px.
		maxWidth = _screenWidth - DensityUtil.dp2px(activity,156);
		LogUtil.d("ll_tone_bg.getWidth()"+ll_tone_bg.getWidth());
		LogUtil.d("maxWidth"+maxWidth);
		initToneView();
	}

	private void initToneView(){
		ImageView imageView;
		ImageView imageView1;
		// One pair of bars per 4dp step: with maxWidth 612 and 4dp = 12 px, integer division gives
		// 51 images in the level strip and 51 in its background strip.
		int maxCout = maxWidth/DensityUtil.dp2px(activity,4);
		for(int i=0;i<maxCout;i++){
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
			imageView.setImageResource(R.drawable.lan1);
			ll_tone.addView(imageView);

			imageView1 = new ImageView(activity);
			imageView1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
			imageView1.setImageResource(R.drawable.h1);
			ll_tone_bg.addView(imageView1);
		}
	}

	public void restart(){
		ConfigManager.ConfigReturnModel cfgmodel = ConfigManager.getInstance().getVoicePath();
		// If the config status is not "ok", fullFileName keeps its previous value.
		if(cfgmodel.status.equals("ok")){
			fullFileName = cfgmodel.data + UUID.randomUUID().toString() + ".mp3";
		}
	}

	private void recordStart() {
		//判断是否有sdcard
		if (! AppUtil.isExitsSdcard()) {
			Toast.makeText(activity, "录制语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
			return;
		}
		//关闭播放
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}

		recordHelper.restart();
		// The start icon gives way to the pause button, which then toggles pause and resume
		// through pause(boolean).
		iv_record_start.setVisibility(View.INVISIBLE);
		iv_record_pause.setVisibility(View.VISIBLE);
	}

	private void recordPause() {
		recordHelper.pause();
	}

	/**
	 * Called by the host when it closes; halts both the recorder and any playback.
	 */
	public void cancel() {
		recordHelper.cancel();
		voicePlayHelper.stopPlayVoice();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.iv_record_start:
				recordStart();
				break;

			case R.id.iv_record_pause:
				recordPause();
				break;

			case R.id.iv_record_stop:
				recordHelper.stop();
				break;

			case R.id.iv_record_play_start://播放
				iv_record_play_start.setVisibility(View.INVISIBLE);
				iv_record_play_stop.setVisibility(View.VISIBLE);
				//播放
				voicePlayHelper.playVoice(fullFileName);
				break;

			case R.id.iv_record_play_stop://停止播放
				iv_record_play_start.setVisibility(View.VISIBLE);
				iv_record_play_stop.setVisibility(View.INVISIBLE);
				voicePlayHelper.pause();
				break;

			case R.id.iv_record_play_rotate:
				// Hands over the current file name with the recorder's duration; a listener must
				// be set before this button is pressed.
				onChooseListener.OnChoose(fullFileName, recordHelper.getDuration());
				break;

			default:
				break;
		}
	}

	// 录制过程中监听
	@Override
	public void recording(String time) {
		// Null or empty time strings are ignored, so the label keeps its last value.
		if (! TextUtils.isEmpty(time))
			tv_record_time.setText(time);
	}

	// 录制结束监听
	@Override
	public void stop(String fileName) {
		LogUtil.d("stop=fileName"+fileName);
		// Recording is over, so the record row hides and the playback row appears, bound to the
		// file name the recorder reports.
		rl_record_play.setVisibility(View.VISIBLE);
		rl_record.setVisibility(View.INVISIBLE);
		fullFileName = fileName;
	}

	// 录制暂停监听
	@Override
	public void pause(boolean isPause) {
		LogUtil.d("pause"+isPause);
		// While paused the level bar is hidden; the next tone(...) call makes it visible again.
		if(isPause){
			iv_record_pause.setImageResource(R.drawable.record_start);
			ll_tone.setVisibility(View.GONE);
		}else{
			iv_record_pause.setImageResource(R.drawable.record_pause);
		}
	}

	// 音谱监听
	@Override
	public void tone(double amp) {
		LogUtil.d("tone"+amp);
		ll_tone.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_tone.getLayoutParams();
		// Width grows 4dp per 3 units of amplitude, minus one pixel, then is clamped to
		// 0..maxWidth. At density 3, amp 30 gives tone 10 and 12 x 10 - 1 = 119 px, while amp 2
		// gives -1 and is raised to 0.
		int tone = (int)(amp / 3);
		params.width = DensityUtil.dp2px(activity,4)*tone - 1;
		if(params.width > maxWidth){//控制最大宽度
			params.width = maxWidth;
		}
		if(params.width < 0){//控制最小宽度
			params.width = 0;
		}
		LogUtil.d("width"+params.width);
		ll_tone.setLayoutParams(params);
	}

	public interface  OnChooseListener {
		void OnChoose(String fileName, int duration);
	}

}
