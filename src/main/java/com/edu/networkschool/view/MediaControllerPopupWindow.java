/*
 * Provides a playback control bar that pops up over the bottom of an anchor view. Its start and
 * stop icons call a callback, which decides whether to switch the icon state. Its seek bar treats
 * progress as a percentage of the duration reported by a MediaPlayerControl, which
 * setMediaPlayerControl must supply before show() for progress and the play state to appear. While
 * the bar is showing, a Handler refreshes the progress every 2 seconds. dismiss() removes that
 * pending refresh. Touches released above the panel close it.
 */
package com.edu.networkschool.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.edu.networkschool.R;
import com.edu.networkschool.utils.DensityUtil;

import org.xutils.common.util.LogUtil;

public class MediaControllerPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;

    private View mMenuView;

    private View parent;
    private ImageView media_start, media_stop, media_rotate;
    private SeekBar media_seekbar;

    private MediaController.MediaPlayerControl mediaPlayerControl;



    /**
     * start() or stop() returning true switches the icons to the playing or paused state. The
     * return value of rotate() is ignored.
     */
    public interface setMediaCliclk {
        boolean start();

        boolean stop();

        boolean rotate();
    }

    private setMediaCliclk mediaCliclk;

    @SuppressLint("InflateParams")
    public MediaControllerPopupWindow(Activity context, View parent, setMediaCliclk mediaCliclk) {
        super(context);

        this.parent = parent;
        this.activity = context;
        this.mediaCliclk = mediaCliclk;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_media_controller_popupwindow, null);
        media_start = (ImageView) mMenuView.findViewById(R.id.media_start);
        media_stop = (ImageView) mMenuView.findViewById(R.id.media_stop);
        media_rotate = (ImageView) mMenuView.findViewById(R.id.media_rotate);
        media_seekbar = (SeekBar) mMenuView.findViewById(R.id.media_seekbar);
        media_seekbar.setOnSeekBarChangeListener(seekBarChangeListener);
        media_start.setOnClickListener(this);
        media_stop.setOnClickListener(this);
        media_rotate.setOnClickListener(this);


        this.setOutsideTouchable(true);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimMediaController);
        ColorDrawable dw = new ColorDrawable(Color.argb(128, 0, 0, 0));
        this.setBackgroundDrawable(dw);
        // Every touch on the root is consumed. Only an ACTION_UP above the top of the inner panel
        // dismisses the popup.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.popwindow).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * @param progress 当前播放时长
     * @Description: 根据已经播放的时间计算 seekbar 显示的百分比
     */
    public void setProgress(long progress) {
        LogUtil.d("progress" + progress);
        if (mediaPlayerControl != null) {
            LogUtil.d("mediaPlayerControl.getDuration()" + mediaPlayerControl.getDuration());
        }
        if (media_seekbar != null && mediaPlayerControl != null) {
            // A progress of 0 skips the update, so the bar keeps its last value. As an example,
            // 30000 out of a duration of 120000 gives 25. Any exception, such as one from a zero
            // duration, is swallowed.
            if (progress != 0) {
                try {
                    media_seekbar.setProgress((int) (progress * 100 / mediaPlayerControl.getDuration()));
                } catch (Exception e) {
                }
            }
        } else {
            LogUtil.e("media_seekbar 或者 mediaPlayerControl 为空");
        }
    }

    public void setMediaPlayerControl(MediaController.MediaPlayerControl mediaPlayerControl) {
        this.mediaPlayerControl = mediaPlayerControl;
    }


    @SuppressLint("NewApi")
    public void show() {
        try {

            // The negative y offset lifts the popup 40 dp so that it overlaps the bottom of the
            // anchor instead of sitting below it.
            int controllerHeightPixel = DensityUtil.dp2px(activity, 40);
            this.showAsDropDown(parent, 0, -controllerHeightPixel);
            setProgress();
            // Starts the 2-second refresh loop. dismiss() removes every pending post of this
            // runnable.
            handler.postDelayed(runnable, 2000);

            if (mediaPlayerControl != null) {
                if (mediaPlayerControl.isPlaying()) {
                    media_start.setVisibility(View.INVISIBLE);
                    media_stop.setVisibility(View.VISIBLE);
                } else {
                    media_start.setVisibility(View.VISIBLE);
                    media_stop.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            // If showing fails, the icons fall back to the paused state, with the start icon
            // visible.
            media_start.setVisibility(View.VISIBLE);
            media_stop.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacks(runnable);
    }


    /**
     * @Description: 根据 mediaPlayerControl 实时调整 进度条
     */
    private void setProgress() {
        if (mediaPlayerControl == null) {
            return;
        }
        int progress = mediaPlayerControl.getCurrentPosition();
        int duration = mediaPlayerControl.getDuration();
        // A zero or unknown duration leaves the bar untouched. Both calls treat the bar as a 0–100
        // scale. For example, a position of 45000 out of 180000 gives 25, and the buffer
        // percentage is used as it comes.
        if (duration > 0) {
            media_seekbar.setProgress(progress * 100 / duration);
            int bufferPercentage = mediaPlayerControl.getBufferPercentage();
            media_seekbar.setSecondaryProgress(bufferPercentage);
            LogUtil.d("progress" + progress);
            LogUtil.d("duration" + duration);
            LogUtil.d("(progress*100 / duration)" + (progress * 100 / duration));
            LogUtil.d("bufferPercentage" + bufferPercentage);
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
            // Only drags by the user seek, so the programmatic setProgress calls do not cause a
            // seek. The reverse mapping of 50 with a duration of 200000 seeks to 100000.
            // Exceptions, such as those from a missing control, are swallowed.
            if (fromUser) {
                try {
                    int duration = mediaPlayerControl.getDuration();
                    mediaPlayerControl.seekTo(progress * duration / 100);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Created on the thread that builds the popup, so the refreshes run on that thread's looper.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends itself once the popup is no longer showing, even when dismiss() was
            // bypassed.
            if (isShowing()) {
                setProgress();
                handler.postDelayed(this, 2000);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.media_start:
                boolean b = mediaCliclk.start();
                if (b) {
                    showStart();
                }
                break;
            case R.id.media_stop:
                boolean b1 = mediaCliclk.stop();
                if (b1) {
                    showStop();
                }
                break;
            case R.id.media_rotate:
                mediaCliclk.rotate();
                break;
        }
    }

    /**
     * @Description: 显示start 状态
     */
    public void showStart() {
        // The "start" state means playing: the start icon is hidden and the stop icon is shown.
        if (media_start != null && media_stop != null) {
            media_start.setVisibility(View.INVISIBLE);
            media_stop.setVisibility(View.VISIBLE);

        }
    }

    /**
     * @Description: 显示stop 状态
     */
    public void showStop() {
        if (media_start != null && media_stop != null) {
            media_start.setVisibility(View.VISIBLE);
            media_stop.setVisibility(View.INVISIBLE);

        }
    }

}
