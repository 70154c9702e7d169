/*
 * Records microphone audio into files under a directory supplied by ConfigManager and reports
 * progress to an onRecordListener. start() opens a new segment and two timers: one counts seconds
 * into minute and second, the other samples a decibel level every 300 ms. Both timers post to a
 * Handler, which calls the listener on the Handler's thread. pause() alternates between closing
 * the current segment, whose path it keeps in list, and opening a new one. stop() either reports
 * the single file or, after any pause, joins the segments with getInputCollection. Call
 * setOnRecordListener before restart(), and restart() before pause() or stop(), because those
 * calls use the listener and the timers without null checks.
 */
package com.edu.networkschool.utils;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.edu.networkschool.global.ConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.xutils.common.util.LogUtil;

public class RecordHelper {

	/**
	 * 录音对象
	 */
	private MediaRecorder mMediaRecorder01;

	/**
	 * SD卡是否存在
	 */
	private boolean sdcardExit;

	/**
	 * 录音文件
	 */
	private File myRecAudioFile;

	/**
	 * 标识开始停止录音
	 */
	private boolean isStopRecord;

	/**
	 * Set only by start(); until a recording has begun, stop() returns without touching the
	 * timers.
	 */
	private boolean startRecord = false;

	/**
	 * 文件大小字符串
	 */
	private String length1 = null;
	/**
	 * Called from the Handler and from pause() with no null check, so it must be set before
	 * recording begins.
	 */
	private onRecordListener onRecordListener;
	Timer timer;
	Timer timer2;
	/**
	 * Written by the one-second timer thread and read by the Handler and getDuration(); second
	 * wraps into minute at 60.
	 */
	int second = 0;
	int minute = 0;
	/**
	 * isPause becomes true on the first pause() of a session and sends stop() down the merge path;
	 * inThePause is true only while recording is suspended between segments.
	 */
	private boolean isPause;
	private boolean inThePause;
	/**
	 * Paths of finished segments in recording order, which getInputCollection joins and
	 * deleteListRecord removes.
	 */
	private ArrayList<String> list;
	private double mEMA = 0.0;
	private static final double EMA_FILTER = 0.6;
	/**
	 * A Handler built with no Looper argument is bound to the thread that creates this object.
	 * what 1 carries the elapsed time, 2 a decibel value in obj, and 3 the final file path in obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String s;
				// Zero-pads both parts, so minute 3 and second 7 become "03:07".
				if (second < 10) {
					s = "0" + second;
				} else {
					s = "" + second;
				}
				String m;
				if (minute < 10) {
					m = "0" + minute;
				} else {
					m = "" + minute;
				}
				String time = m + ":" + s;
				onRecordListener.recording(time);
			} else if (msg.what == 2) {
				onRecordListener.tone((double) msg.obj);
			} else if (msg.what == 3) {
				onRecordListener.stop((String) msg.obj);
			}
		}
	};
	/**
	 * Divisor applied to the raw amplitude before the decibel conversion in updateMicStatus.
	 */
	private int BASE = 1;

	public RecordHelper() {
		init();
	}

	/**
	 * Storage state is read once here, so start() records only if external storage was mounted
	 * when this object was built.
	 */
	public void init() {
		isPause = false;
		inThePause = false;
		list = new ArrayList<String>();
		sdcardExit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
	}

	/**
	 * Public entry point for a new session; it clears the counters, the smoothing state and the
	 * segment list, then opens the first segment.
	 */
	public void restart() {
		second = 0;
		minute = 0;
		mEMA = 0.0;
		list.clear();
		start();
	}

	public void setOnRecordListener(onRecordListener onRecordListener) {
		this.onRecordListener = onRecordListener;
	}

	public interface onRecordListener {
		void recording(String time);

		void stop(String path);

		void pause(boolean isPause);

		void tone(double d);
	}

	/**
	 * The first call closes the current segment and stops both timers. The next call opens a new
	 * file with new timers, and the time counters carry on from where they stopped.
	 */
	public void pause() {
		isPause = true;
		if (inThePause) {
			onRecordListener.pause(false);
			LogUtil.i("暂停录音");
			start();
			inThePause = false;
		} else {
			// myRecAudioFile is null when start() made no recorder, either because storage was not
			// mounted or because the config status was not "ok".
			if (myRecAudioFile != null) {
				list.add(myRecAudioFile.getPath());
			}
			inThePause = true;
			recodeStop();
			onRecordListener.pause(true);
			LogUtil.i("继续录音");
			timer.cancel();
			timer2.cancel();
		}
	}

	public void stop() {
		if (!startRecord) {
			return;
		}
		timer.cancel();
		timer2.cancel();
		// If recording is still running after an earlier pause, the live segment is closed and
		// added first. The true flag makes deleteListRecord also remove myRecAudioFile.
		if (isPause) {
			if (inThePause) {
				getInputCollection(list, false);
			} else {
				list.add(myRecAudioFile.getPath());
				recodeStop();
				getInputCollection(list, true);
			}
			isPause = false;
			inThePause = false;
		} else {
			if (myRecAudioFile != null) {
				if (mMediaRecorder01 != null) {
					try {
						// stop() can throw, for example when almost nothing was recorded, so the
						// recorder is still released in the catch.
						mMediaRecorder01.stop();
						mMediaRecorder01.release();
						mMediaRecorder01 = null;
					} catch (Exception ex) {
						mMediaRecorder01.release();
						mMediaRecorder01 = null;
					}
				}
				DecimalFormat df = new DecimalFormat("#.000");

				// Size text for the log, for example 512000 bytes gives "500.000K" and 2097152
				// bytes gives "2.000M".
				if (myRecAudioFile.length() <= 1024 * 1024) {
					length1 = (df.format((myRecAudioFile.length() / 1024.0)))
							+ "K";
				} else {
					length1 = (df
							.format((myRecAudioFile.length() / 1024.0 / 1024.0)))
							+ "M";
				}
				System.out.println(length1);
				LogUtil.i("停  止" + myRecAudioFile.getPath() + "文件大小为：" + length1);
				Message message = new Message();
				message.what = 3;
				message.obj = myRecAudioFile.getPath();
				handler.sendMessage(message);
				return;
			}
		}
		// Reached after the merge path or when no file exists. While this is true, recodeStop and
		// cancel leave the recorder alone until start() sets it false again.
		isStopRecord = true;

	}

	/**
	 * Holds the instance lock that updateMicStatus also takes, so the 300 ms sampler cannot read a
	 * recorder while it is being released.
	 */
	protected void recodeStop() {
		timer.cancel();
		timer2.cancel();
		// 停止录音
		synchronized (this) {
			if (mMediaRecorder01 != null) {
				if (!isStopRecord) {
					mMediaRecorder01.stop();
					mMediaRecorder01.release();
					mMediaRecorder01 = null;
				}

			}
		}
	}

	/**
	 * Abandons recording without calling the listener or deleting any file. The timer null checks
	 * allow a call before any start().
	 */
	public void cancel() {
		if (timer != null) {
			timer.cancel();
		}
		if (timer2 != null) {
			timer2.cancel();
		}
		// 停止录音
		if (mMediaRecorder01 != null) {
			if (!isStopRecord) {
				try {
					mMediaRecorder01.stop();
				} catch (Exception ex) {
				}
				mMediaRecorder01.release();
				mMediaRecorder01 = null;
			}

		}
	}

	/**
	 * The timers start before the recorder, so when no recorder is made they still tick and report
	 * 0 dB. Each segment gets a random UUID name ending in ".mp3" and is encoded as AMR_NB.
	 */
	@SuppressLint("NewApi")
	private void start() {
		startRecord = true;
		// 计时
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				second++;
				if (second >= 60) {
					second = 0;
					minute++;
				}
				handler.sendEmptyMessage(1);
			}
		};
		timer = new Timer();
		// The task runs on the Timer's own thread, so it only changes counters and posts message 1
		// instead of calling the listener directly.
		timer.schedule(task, 1000, 1000);
		// 定时获取分贝值
		TimerTask task3 = new TimerTask() {
			@Override
			public void run() {
				double amp = updateMicStatus();
				Message message = new Message();
				message.what = 2;
				message.obj = amp;
				handler.sendMessage(message);
			}
		};
		timer2 = new Timer();
		timer2.schedule(task3, 300, 300);
		try {
			if (sdcardExit) {
				String fileName = UUID.randomUUID().toString() + ".mp3";
				ConfigManager.ConfigReturnModel cfgmodel = ConfigManager
						.getInstance().getVoicePath();
				// cfgmodel.data is used as a prefix placed directly in front of the generated
				// name.
				if (cfgmodel.status.equals("ok")) {
					String fullFileName = cfgmodel.data
							+ UUID.randomUUID().toString() + ".mp3";
					myRecAudioFile = new File(fullFileName);
					mMediaRecorder01 = new MediaRecorder();
					mMediaRecorder01.setAudioSource(MediaRecorder.AudioSource.MIC);
					mMediaRecorder01
							.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					mMediaRecorder01
							.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					mMediaRecorder01.setOutputFile(myRecAudioFile
							.getAbsolutePath());
					mMediaRecorder01.prepare();
					mMediaRecorder01.start();
					mMediaRecorder01
							.setOnInfoListener(new MediaRecorder.OnInfoListener() {

								@Override
								public void onInfo(MediaRecorder mr, int what,
										int extra) {
									mr.getMaxAmplitude();
								}
							});;
					// Marks a live recorder, so recodeStop and cancel will stop and release it.
					isStopRecord = false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.e(e.toString() + "");
		}
	}

	/**
	 * Whole seconds recorded, for example 2 minutes and 5 seconds give 125.
	 */
	public int getDuration() {
		int duratrion = 0;
		if (minute > 0) {
			duratrion += minute * 60;
		}
		if (second > 0) {
			duratrion += second;
		}
		return duratrion;
	}

	/**
	 * Decibels are 20·log10(amplitude / BASE), so an amplitude of 1000 gives 60 dB. A ratio of 1
	 * or less, or no recorder, gives 0.
	 */
	private synchronized double updateMicStatus() {
		if (mMediaRecorder01 != null) {
			double ratio = (double) mMediaRecorder01.getMaxAmplitude() / BASE;
			double db = 0;// 分贝
			if (ratio > 1) {
				db = 20 * Math.log10(ratio);
				LogUtil.d("updateMicStatus分贝值：" + db);
			}
			return db;
		}
		return 0;

	}

	/**
	 * 获取麦克风输入的振幅
	 */
	public double getAmplitude() {
		if (mMediaRecorder01 != null) {
			LogUtil.d("getAmplitude" + mMediaRecorder01.getMaxAmplitude()
					/ 2700.0);
			return (mMediaRecorder01.getMaxAmplitude() / 2700.0);
		} else {
			return 0;
		}
	}

	/**
	 * Exponential moving average with weight 0.6 on the newest sample: from 0, two readings of 1.0
	 * give 0.6 and then 0.84.
	 */
	public double getAmplitudeEMA() {
		double amp = getAmplitude();
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}

	/**
	 * With one path it reports that file without copying or deleting anything. Otherwise it writes
	 * every segment into a new file in the voice directory, deletes the segments and reports the
	 * new path. Nothing is reported if the config status is not "ok". deleteListRecord reads the
	 * field list, which is the same list stop() passes in.
	 */
	@SuppressWarnings("rawtypes")
	public void getInputCollection(final List list,
			final boolean isAddLastRecord) {
		if (list.size() == 1) {
			Message message = new Message();
			message.what = 3;
			message.obj = (String) list.get(0);
			handler.sendMessage(message);
			return;
		}
		String fileName = UUID.randomUUID().toString() + ".mp3";
		ConfigManager.ConfigReturnModel cfgmodel = ConfigManager.getInstance()
				.getVoicePath();
		if (cfgmodel.status.equals("ok")) {
			String fullFileName = cfgmodel.data + UUID.randomUUID().toString()
					+ ".mp3";
			File file1 = new File(fullFileName);
			if (!file1.exists()) {
				try {
					file1.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 合并各段录音，后续文件跳过前6个字节的文件头
			for (int i = 0; i < list.size(); i++) {
				File file = new File((String) list.get(i));
				Log.d("list的长度", list.size() + "");
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(file);
					byte[] myByte = new byte[fileInputStream.available()];
					int length = myByte.length;
					if (i == 0) {
						while (fileInputStream.read(myByte) != -1) {
							fileOutputStream.write(myByte, 0, length);
						}
					} else {
						while (fileInputStream.read(myByte) != -1) {
							fileOutputStream.write(myByte, 6, length - 6);
						}
					}
					fileOutputStream.flush();
					fileInputStream.close();
					System.out.println("合成文件长度：" + file1.length());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			deleteListRecord(isAddLastRecord);
			Message message = new Message();
			message.what = 3;
			message.obj = fullFileName;
			handler.sendMessage(message);
		}
	}

	/**
	 * Deletes each listed segment that still exists; with the flag set it also deletes the current
	 * segment file.
	 */
	private void deleteListRecord(boolean isAddLastRecord) {
		for (int i = 0; i < list.size(); i++) {
			File file = new File(list.get(i));
			if (file.exists()) {
				file.delete();
			}
		}
		if (isAddLastRecord) {
			myRecAudioFile.delete();
		}
	}
}
