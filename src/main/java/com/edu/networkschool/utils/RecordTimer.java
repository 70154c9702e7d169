/*
 * Repeating one-second tick on a Handler: stat() posts the runnable, which posts itself again each
 * second until stop() removes it.
 */
package com.edu.networkschool.utils;

import android.os.Handler;

public class RecordTimer {

	Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			handler.postDelayed(this, 1000);
		}
	};

	public void restart() {
		
	}

	public void stat() {
		handler.postDelayed(runnable, 1000);// 打开定时器，执行操作
	}

	public void stop() {
		handler.removeCallbacks(runnable);// 关闭定时器处理
	}
}
