/*
 * Plays a local audio file with MediaPlayer and keeps an optional SeekBar in step with it.
 * playVoice first stops any current playback, then prepares and starts a new player and schedules
 * a runnable that runs every 2000 ms while isPlaying is true, pushing the position to the bar as a
 * percentage. User drags on the bar go back through seekTo. The isPlaying flag is static, so it is
 * shared by every instance. On completion the player is released and stopPlayVoice cancels the
 * polling before the caller's listener runs.
 */
package com.edu.networkschool.help;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

import java.io.File;

import org.xutils.common.util.LogUtil;

public class VoicePlayHelper {

    public interface OnCompletionListener {
        void OnCompletion();
    }

    /**
     * Set to true just before start() and back to false only in stopPlayVoice, so pause() leaves
     * it true and the progress polling keeps running.
     */
    public static boolean isPlaying = false;

    private static VoicePlayHelper payHelper;

    private Activity activity;
    private MediaPlayer mediaPlayer = null;
    private OnCompletionListener onCompletionListener;
    private SeekBar media_seekbar;

    public VoicePlayHelper(Activity activity, SeekBar media_seekbar) {
        this.activity = activity;
        this.media_seekbar = media_seekbar;
    }

    /**
     * @描述 提供单例模式
     */
    public synchronized static VoicePlayHelper getInstance(Activity activity, SeekBar media_seekbar) {
        // Once an instance exists, later calls return it and ignore the activity and seek bar
        // passed in.
        if (payHelper == null) {
            payHelper = new VoicePlayHelper(activity, media_seekbar);
        }
        return payHelper;
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    /**
     * @描述 文件存在时播放
     * 如果正在播放 先停止，再播放
     */
    public void playVoice(String filePath) {
        File file = new File(filePath);
        // A missing file does nothing at all: no playback, no seek bar listener and no completion
        // callback.
        if (file.exists()) {
            // Stopping first releases the previous player and removes the pending progress
            // runnable before the field is replaced.
            if (isPlaying) {
                stopPlayVoice();
            }
            AudioManager audioManager = (AudioManager) activity.getSystemService(
                    Context.AUDIO_SERVICE);

            mediaPlayer = new MediaPlayer();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is released and nulled here, so stopPlayVoice skips stop() on
                        // it and only removes the callback and clears the flag.
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopPlayVoice();
                        if (onCompletionListener != null) {
                            onCompletionListener.OnCompletion();
                        }
                    }
                });
                isPlaying = true;
                mediaPlayer.start();
                // The first bar update comes 2 s after start, and the runnable then reposts
                // itself.
                handler.postDelayed(runnable, 2000);
            } catch (Exception e) {
                // A failure in setDataSource or prepare lands here before isPlaying is set, so no
                // polling is scheduled.
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (media_seekbar != null) media_seekbar.setOnSeekBarChangeListener(seekBarChangeListener);

        }
    }

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.i("progress" + progress);
            if (fromUser) {
                try {
                    // The bar's progress is passed as a percentage that seekTo scales by the track
                    // duration.
                    seekTo(progress);
                } catch (Exception e) {

                }

            }
        }
    };

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Once isPlaying is false the runnable stops reposting, which ends the update loop.
            if (isPlaying) {
                setProgress();
                handler.postDelayed(this, 2000);
            }
        }
    };

    /**
     * @描述 更新进度
     */
    private void setProgress() {
        if (mediaPlayer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int progress = mediaPlayer.getCurrentPosition();
                    int duration = mediaPlayer.getDuration();
                    // Integer percentage: position 30000 ms of 120000 ms gives 30000*100/120000 =
                    // 25.
                    if (media_seekbar != null) media_seekbar.setProgress(progress * 100 / duration);
                    LogUtil.d("progress" + progress);
                    LogUtil.d("duration" + duration);
                    LogUtil.d("(progress*100 / duration)" + (progress * 100 / duration));
                }
            });

        }
    }

    /**
     * @描述 声音停止播放
     */
    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        isPlaying = false;
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void seekTo(int progress) {
        if (mediaPlayer != null) {
            // Reverse of setProgress: with a 120000 ms duration and progress 25 it seeks to
            // 120000*25/100 = 30000 ms.
            mediaPlayer.seekTo(mediaPlayer.getDuration() * progress / 100);
        }
    }


}
