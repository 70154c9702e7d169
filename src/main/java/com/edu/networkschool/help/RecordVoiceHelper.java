/*
 * Records a press-and-hold voice message. Pressing the given view starts a SoundMeter recording,
 * shows the Recording overlay and polls the microphone amplitude every 300 ms to update its image.
 * Releasing either discards the clip or passes its length and size to the callback. Sliding the
 * finger above the view (negative y) changes the hint and makes the release discard the clip. A
 * screen-dim wake lock is held from press until release or cancel. The constructor replaces the
 * view's touch listener right away.
 */
package com.edu.networkschool.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.edu.networkschool.R;
import com.edu.networkschool.global.ConfigManager;
import com.edu.networkschool.utils.AppUtil;
import com.edu.networkschool.utils.FileUtils;
import com.edu.networkschool.utils.SoundMeter;
import com.edu.networkschool.view.Recording;

import java.util.UUID;

import org.xutils.common.util.LogUtil;

public class RecordVoiceHelper {

    /**
     * Milliseconds between amplitude samples shown on the overlay.
     */
    private static final int POLL_INTERVAL = 300;

    private Recording recording;
    /**
     * Press and release times in milliseconds; their difference is the recording length.
     */
    private long startVoiceT, endVoiceT;
    private View downView;
    private Activity activity;
    /**
     * A Handler built this way uses the constructing thread's looper, so the poll tasks run on
     * that thread.
     */
    private Handler mHandler = new Handler();
    private PowerManager.WakeLock wakeLock;
    private SoundMeter mSensor;
    private setRecordCallBack callBack;

    /**
     * Receives the length in seconds as a decimal string and the file size text from FileUtils.
     */
    public interface setRecordCallBack {
        void recordSucceed(String voiceTime, String voiceSize);
    }

    /**
     * @param activity  Activity
     * @param downView  按下view
     * @param recording 显示录音布局
     * @param callBack  录音回调
     */
    public RecordVoiceHelper(Activity activity, View downView, Recording recording, setRecordCallBack callBack) {
        this.activity = activity;
        this.downView = downView;
        this.recording = recording;
        this.callBack = callBack;
        init();
    }


    private void init() {
        mSensor = new SoundMeter();
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        downView.setOnTouchListener(new PressToSpeakListen());
    }

    /**
     * Returns the SoundMeter's current file name, which is the path of the latest recording.
     */
    public String getFileName() {
        return mSensor != null ? mSensor.getFileName() : null;
    }

    /**
     * Starts recording to the given path and schedules the first amplitude poll; the poll then
     * reposts itself until stop or cancel removes it.
     */
    private void start(String name) {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Finishes the recording through SoundMeter.stop, while cancel uses SoundMeter.cancel. Both
     * remove the pending tasks and reset the mic image to level 0. Exceptions are swallowed, so
     * either can run when nothing is recording.
     */
    private void stop() {
        try {
            mHandler.removeCallbacks(mSleepTask);
            mHandler.removeCallbacks(mPollTask);
            mSensor.stop();
            recording.setMicImage(0);
        } catch (Exception e) {
        }
    }

    public void cancel() {
        try {
            mHandler.removeCallbacks(mSleepTask);
            mHandler.removeCallbacks(mPollTask);
            mSensor.cancel();
            recording.setMicImage(0);
        } catch (Exception e) {
        }
    }

    class PressToSpeakListen implements View.OnTouchListener {
        @SuppressLint({"ClickableViewAccessibility", "Wakelock"})
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!AppUtil.isExitsSdcard()) {
                        showToast("发送语音需要sdcard支持！");
                        return false;
                    }
                    try {
                        // Clears any recording and polling left from an earlier press before a new
                        // one starts.
                        cancel();
                        v.setPressed(true);
                        wakeLock.acquire();
                        String voiceName = UUID.randomUUID().toString() + ".mp3";
                        ConfigManager.ConfigReturnModel cfgmodel = ConfigManager.getInstance().getVoicePath();
                        if (cfgmodel.status.equals("ok")) {
                            voiceName = cfgmodel.data + UUID.randomUUID().toString() + ".mp3";
                            // startVoiceT is taken right after start, so the length measured on
                            // release counts from when recording began.
                            recording.setRecordingBack(0).setRecordingHint(activity.getString(R.string.move_up_to_cancel)).setVisibility(View.VISIBLE);
                            start(voiceName);
                            startVoiceT = System.currentTimeMillis();
                            return true;
                        } else {
                            v.setPressed(false);
                            if (wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                            showToast("提示:" + cfgmodel.status);
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        recording.setVisibility(View.INVISIBLE);
                        cancel();
                        showToast("录音失败");
                        return false;
                    }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    LogUtil.e("MotionEvent.ACTION_UP");
                    recording.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    // Releasing above the top of the view (negative y) discards the recording.
                    if (event.getY() < 0) {
                        cancel();
                    } else {
                        try {
                            endVoiceT = System.currentTimeMillis();
                            // Dividing by a double keeps the fraction, so the 0.5 check needs at
                            // least half a second.
                            double voiceTime = (endVoiceT - startVoiceT) / 1000.0;
                            // Press at 1000 ms and release at 1700 ms gives 0.7 s, which is kept;
                            // release at 1400 ms gives 0.4 s, rejected as too short.
                            if (voiceTime > 0.5) {
                                stop();
                                String voiceSize = FileUtils.getAutoFileOrFilesSize(mSensor.getFileName());
                                LogUtil.e("fileSize" + voiceSize);
                                // A size text starting with "0" is treated as an empty file.
                                // Otherwise the callback gets the length and size, and TaskHelper
                                // records the path with its length.
                                if (!voiceSize.startsWith("0")) {
                                    // The recording was finished above, before handing the file
                                    // name on; cancel then clears the handler callbacks.
                                    callBack.recordSucceed(String.valueOf(voiceTime), voiceSize);
                                    TaskHelper.getInstance().addVoiceDetail(mSensor.getFileName(), voiceTime);
                                    cancel();
                                } else {
                                    showToast("录音保存失败，请重新再试");
                                    cancel();
                                }
                            } else {
                                showToast("录音时间太短");
                                cancel();
                            }
                        } catch (Exception e) {
                            LogUtil.i(e.toString());
                            e.printStackTrace();
                            showToast("保存音频出错");
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Moving changes only the hint: above the view it shows the release-to-cancel
                    // text on a highlight background, inside it the slide-up text with no
                    // background.
                    if (event.getY() < 0) {
                        recording.setRecordingBack(R.drawable.recording_text_hint_bg).setRecordingHint(activity.getString(R.string.release_to_cancel));
                    } else {
                        recording.setRecordingBack(0).setRecordingHint(activity.getString(R.string.move_up_to_cancel));
                    }
                    return true;
                // A cancelled gesture discards the recording, as a slide-up release does.
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    cancel();
                    // Falls through to hide the overlay.
                default:
                    // Other actions only hide the overlay.
                    recording.setVisibility(View.INVISIBLE);
                    return false;
            }
        }
    }


    /**
     * Finishes the recording when run; stop and cancel remove it from the handler if it is
     * pending.
     */
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };
    /**
     * Samples the amplitude for the overlay's mic image, then reposts itself, so polling runs
     * every 300 ms until it is removed.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            recording.setMicImage(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    protected void showToast(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
