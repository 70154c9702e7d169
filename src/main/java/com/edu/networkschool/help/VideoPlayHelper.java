/*
 * Saves and reads the playback position of videos through one lazily created record manager.
 * Records are keyed by the local file name that AppUtil derives from each video name, so names
 * that map to the same local file name share a record.
 */
package com.edu.networkschool.help;

import android.content.Context;

import com.edu.networkschool.manager.VideoPlayRecordDBManager;
import com.edu.networkschool.utils.AppUtil;

public class VideoPlayHelper {
	private Context mContext;
	private VideoPlayRecordDBManager playRecordDBManager;
	private static VideoPlayHelper videoPlayHelper;

	/**
	 * The first caller's context builds the instance, and contexts passed in later are ignored.
	 */
	public static synchronized VideoPlayHelper getInstance(Context context) {
		if(videoPlayHelper == null) {
			videoPlayHelper = new VideoPlayHelper(context);
		}
		return videoPlayHelper;
	}
	private VideoPlayHelper(Context context) {
		this.mContext = context;
		playRecordDBManager = new VideoPlayRecordDBManager(mContext);
	}
	
	public void saveCurrentPosition(String videoName,long CurrentPosition){
		String localFileName = AppUtil.getLocalFileName(videoName);
		playRecordDBManager.save(localFileName, CurrentPosition);
	}
	public long getCurrentPosition(String videoName){
		String localFileName = AppUtil.getLocalFileName(videoName);
		return playRecordDBManager.getCurrentPosition(localFileName);
	}
}
