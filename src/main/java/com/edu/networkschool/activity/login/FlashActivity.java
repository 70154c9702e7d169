/*
 * Splash screen that forces portrait and full screen, tints the system bars, then fades and scales
 * in the welcome layout for one second. When the animation ends, a Timer waits one more second. On
 * the UI thread it then opens MainActivity if the guided flag in SharedpreferncesUtil is set, or
 * GuideUIActivity if not, and finishes, so the splash lasts about two seconds. onResume and
 * onPause report to JPush.
 */
package com.edu.networkschool.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.help.SystemBarTintManager;
import com.edu.networkschool.utils.SharedpreferncesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FlashActivity extends Activity {


	private RelativeLayout rl_welcome;
	private SystemBarTintManager mTintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
		// 设置为全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.flash);
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		mTintManager.setNavigationBarTintEnabled(true);
		// set a custom tint color for all system bars
		// 设置需要的颜色即可
		mTintManager.setTintResource(R.color.background_global);
		// Starts the animation chain only after the layout and tint are set up, because
		// initAnimation looks up views from the content view.
		initData();
	}

	public void initData() {
		initAnimation();
	}

	/**
	 * 初始化动画
	 */
	@SuppressLint("NewApi")
	private void initAnimation() {

			rl_welcome = (RelativeLayout) findViewById(R.id.rl_welcome);
			// View.INVISIBLE has the value 4, the same bit as SYSTEM_UI_FLAG_FULLSCREEN, so this
			// call hides the status bar; View.VISIBLE (0) later clears every flag.
			rl_welcome.setSystemUiVisibility(View.INVISIBLE);
			
			// Grows from 0 to full size on both axes around the view's centre (0.5 of its own
			// width and height).
			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// fillAfter keeps the final, fully grown and opaque state once the animation stops,
			// instead of snapping back.
			scaleAnimation.setFillAfter(true);
			scaleAnimation.setDuration(1000);
			
			// 设置透明度, 从 0 ----> 1
			AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setDuration(1000);
			
			// false lets each child keep its own interpolator instead of sharing the set's.
			AnimationSet set = new AnimationSet(false);
					
			set.addAnimation(scaleAnimation);
			set.addAnimation(alphaAnimation);
			
			rl_welcome.startAnimation(set);
			
			// The listener is attached right after startAnimation; the animation only begins on a
			// later drawn frame, so its end callback still reaches this listener.
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The second one-second wait starts only after the animation finishes.
					initTimer();
				}
			});
	}
	
	@SuppressLint("NewApi")
	private void initTimer() {
		// Timer runs its task on its own background thread, not the UI thread.
		final Timer timer = new Timer();	
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				
				// Cancelling after the single run lets the timer thread end; the task is scheduled
				// only once anyway.
				timer.cancel();
				// Starting activities and changing views must happen on the UI thread, so the work
				// is posted back here.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						boolean guided = SharedpreferncesUtil.getInstance().getGuided();
						// Clears the full-screen flag set in initAnimation before leaving.
						rl_welcome.setSystemUiVisibility(View.VISIBLE);
						if(guided){
							Intent intent = new Intent(FlashActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent(FlashActivity.this,GuideUIActivity.class);
							startActivity(intent);
							finish();	
						}
					}
				});

			}
		};
		
		// Delay of 1000 ms after the animation's own 1000 ms.
		timer.schedule(task, 1000);	
	}
	
	
	
	
	@Override
	public void onResume() {
		super.onResume();
	    // onResume and onPause are paired JPush calls that report when this screen is shown and
	    // hidden.
	    JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	    JPushInterface.onPause(this);
	}
}
