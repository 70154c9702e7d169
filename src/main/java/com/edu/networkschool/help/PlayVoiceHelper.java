/*
 * Plays a local voice file with MediaPlayer and runs an ImageView's frame animation while it
 * plays. One shared instance exists. Each getInstance call swaps in the caller's context, which
 * must be an Activity, and stops any playback first, so fetching the helper also ends the previous
 * clip. playVoice starts the player and the animation; stopPlayVoice, run on completion or by
 * callers, stops both and clears isPlaying.
 */
package com.edu.networkschool.help;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;

public class PlayVoiceHelper {

    private static PlayVoiceHelper playVoiceHelper;

    private MediaPlayer mediaPlayer = null;
    private AnimationDrawable voiceAnimation = null;
    private ImageView showAnimatView;
    private Context mContext;
    private Activity activity;
    private boolean isPlaying = false;

    public boolean isPlaying() {
        return isPlaying;
    }

    private PlayVoiceHelper(Context context) {
        this.mContext = context;
        // The context must be an Activity or the cast throws; each later caller's context replaces
        // it in getInstance.
        activity = (Activity) context;
    }

    public static PlayVoiceHelper getInstance(Context context) {

        if (playVoiceHelper == null) {
            playVoiceHelper = new PlayVoiceHelper(context);
        } else {
            playVoiceHelper.mContext = context;
            playVoiceHelper.activity = (Activity) context;
        }
        playVoiceHelper.stopPlayVoice();
        return playVoiceHelper;
    }

    /**
     * A null view keeps the view from an earlier call, so the animation runs there. Only a
     * non-empty path to an existing file plays; anything else, such as a remote URL, does nothing.
     */
    public void playVoice(String voiceUrl, ImageView ivPlayimg) {
        if (ivPlayimg != null) {
            showAnimatView = ivPlayimg;
        }

        if (!TextUtils.isEmpty(voiceUrl) && new File(voiceUrl).exists()) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            mediaPlayer = new MediaPlayer();
            // Sends sound to the speaker in normal mode; the stream type has to be set before
            // prepare.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            try {
                mediaPlayer.setDataSource(voiceUrl);

                // prepare is synchronous, so it blocks the calling thread until the file is ready.
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is released and nulled before stopPlayVoice, so that call
                        // only stops the animation and clears isPlaying.
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopPlayVoice();
                    }
                });
                mediaPlayer.start();
                isPlaying = true;
                showAnimation();
            } catch (Exception e) {
                Log.e("PlayVoiceHelper", "play voice failed", e);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                isPlaying = false;
            }
        }
    }

    public void stopPlayVoice() {

        try {
            // 停止动画
            if (voiceAnimation != null) {
                voiceAnimation.stop();
            }
            // The player is stopped only while isPlaying; after natural completion it is already
            // null.
            if (mediaPlayer != null && isPlaying) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            isPlaying = false;
        } catch (Exception e) {
        }
    }


    private void showAnimation() {
        if (showAnimatView != null) {
            // The view's drawable must be an AnimationDrawable, or the cast throws into
            // playVoice's catch.
            voiceAnimation = (AnimationDrawable) showAnimatView.getDrawable();
            voiceAnimation.start();
        }
    }


}
