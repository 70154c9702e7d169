/*
 * Shows a recording hint text and a microphone image whose frame follows the input level. The
 * fourteen drawable frames are loaded once when the view is built. The setters return this view so
 * calls can be chained, and the context must be an Activity.
 */
package com.edu.networkschool.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.networkschool.R;

public class Recording extends RelativeLayout {

	private Activity activity;

	private RelativeLayout recordingView;

	private TextView recordingHint;
	private ImageView micImage;

	private Drawable[] micImages;

	public Recording(Context context) {
        super(context);
		initView(context);
    }
    
    public Recording(Context context, AttributeSet attrs) {
        super(context, attrs);
		initView(context);
    }
    
    public Recording(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		initView(context);
    }

	private void initView(Context context) {
		activity = (Activity) context;

		recordingView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.view_recording_container, null);
		addView(recordingView);

		recordingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		recordingHint = (TextView) recordingView.findViewById(R.id.recording_hint);
		micImage = (ImageView) recordingView.findViewById(R.id.mic_image);

		micImages = getMicImages();
	}

	public Recording setRecordingHint(String title) {
		// A null or empty title leaves the current hint text in place.
		if (! TextUtils.isEmpty(title))
		recordingHint.setText(title);
		return this;
	}

	public Recording setRecordingBack(int color) {
		recordingHint.setBackgroundColor(color);
		return this;
	}
	
	//麦克风声音大小控制
	public Recording setMicImage(double args) {
		// The level is truncated to an int, and values 1 to 13 pick that frame: 5.7 shows index 5,
		// record_animate_06. Zero, negatives and anything from 14 up show the first frame.
		int mValue = (int) args;
		if (mValue > 0 && mValue < 14)
		micImage.setImageDrawable(micImages[mValue]);
		else
		micImage.setImageDrawable(micImages[0]);
		return this;
	}
	
	/**
	 * Order matters: array index i holds record_animate_(i+1), and setMicImage indexes this array
	 * directly.
	 */
	private Drawable[] getMicImages() {
		return new Drawable[] {
		activity.getResources().getDrawable(R.drawable.record_animate_01),
		activity.getResources().getDrawable(R.drawable.record_animate_02),
		activity.getResources().getDrawable(R.drawable.record_animate_03),
		activity.getResources().getDrawable(R.drawable.record_animate_04),
		activity.getResources().getDrawable(R.drawable.record_animate_05),
		activity.getResources().getDrawable(R.drawable.record_animate_06),
		activity.getResources().getDrawable(R.drawable.record_animate_07),
		activity.getResources().getDrawable(R.drawable.record_animate_08),
		activity.getResources().getDrawable(R.drawable.record_animate_09),
		activity.getResources().getDrawable(R.drawable.record_animate_10),
		activity.getResources().getDrawable(R.drawable.record_animate_11),
		activity.getResources().getDrawable(R.drawable.record_animate_12),
		activity.getResources().getDrawable(R.drawable.record_animate_13),
		activity.getResources().getDrawable(R.drawable.record_animate_14)
		};
		}

}
