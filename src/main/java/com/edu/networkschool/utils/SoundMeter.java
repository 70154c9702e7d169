/*
 * Records microphone audio as THREE_GPP/AAC to a path the caller gives, and reads the recorder's
 * amplitude, scaled or smoothed. start(name) runs reset(name) and then start(). reset builds and
 * prepares a recorder only when external storage is mounted, so otherwise start() does nothing.
 * stop() releases the recorder; cancel() releases it and also deletes the file.
 */
package com.edu.networkschool.utils;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.xutils.common.util.LogUtil;

public class SoundMeter {
	private MediaRecorder mRecorder = null;
	private double mEMA = 0.0;
	private static final double EMA_FILTER = 0.6;
	private String fullFileName = "";


	public String getFileName() {
		return fullFileName;
	}

	public void start(String name) {
		reset(name);
		start();
	}

	/**
	 * Any earlier recorder is stopped and released first. mEMA is reset only when prepare()
	 * succeeds.
	 */
	private void initRecorder(String fileName) {
		if(mRecorder != null)
			stop();
		
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mRecorder.setOutputFile(fileName);
		
		try {
			mRecorder.prepare();
			mEMA = 0.0;
		} catch (IllegalStateException e){
			System.out.print(e.getMessage());
		} catch (IOException e) {
			System.out.print(e.getMessage());
		}
	}

    public void stop() {
        if (mRecorder != null) {
        	try {
        		mRecorder.stop();
        	} catch (Exception ex) {
				// do nothing
			}
        	mRecorder.release();
        	mRecorder = null;
        }
    }
    
    /**
     * Stops without releasing, so the recorder stays assigned until stop() or cancel() releases
     * it.
     */
    public void pause() {
        if (mRecorder != null) {
        	try {
        		mRecorder.stop();
        	} catch (Exception ex) {
				// do nothing
			}
        }
    }
    
    public void reset(String fileName) {
    	// Start Recording only if the Media Card is Ready.
    	String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED))  {
        	fullFileName = fileName;
        	initRecorder(fileName);
        }
    }
    
    public void start() {
    	if (mRecorder != null) {
    		mRecorder.start();
		} 
    }
    
    /**
     * Also sets fullFileName to null, so getFileName() returns null afterwards.
     */
    public void cancel() {
    	if (mRecorder != null) {
    		try {
    			mRecorder.stop();
    		} catch (Exception ex) {
				// do nothing
			}
    		mRecorder.release();
    		mRecorder = null;
    		String path = fullFileName;
    		fullFileName = null;
    		File file = new File(path);
    		if (file.exists()) {
    			try {
    				file.delete();
				} catch (Exception e) {
					LogUtil.e("del record file:failure");
				}
			}
		} 
    }

    public double getAmplitude() {
        if (mRecorder != null) 
        	return (mRecorder.getMaxAmplitude() / 2700.0);
        else
            return 0;
    }
    
    /**
     * Weight 0.6 on the newest reading: from 0, readings of 1.0 and then 1.0 give 0.6 and then
     * 0.84.
     */
    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }
}
