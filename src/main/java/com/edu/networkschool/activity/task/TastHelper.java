/*
 * Implements the task-building contract around one TaskDB held in a field. creationNewTask
 * replaces that record with a fresh one filled with defaults and owned by the current user, so it
 * must run before anything reads the record.
 */
package com.edu.networkschool.activity.task;

import android.content.Context;

import com.edu.networkschool.entity.TaskDB;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;

import java.util.ArrayList;
import java.util.UUID;

public class TastHelper implements TaskImpl{

	
	private Context context;
	/**
	 * Price written into every new task, kept as a string like the other task fields.
	 */
	private String default_money = "6";
	private TaskDB model;
	public TastHelper(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void creationNewTask() {
		// Requires a logged-in user, because getID() is called on the result with no null check.
		UserInfoModel userInfoModel = UserHelper.getInstance().getUserInfo();
		model = new TaskDB();
		// A random UUID gives every new task its own ID.
		model.setTaskID(UUID.randomUUID().toString());
		model.setArtType("1");
		model.setStudyStage("1");
		model.setTaskLevel("1");
		model.setTaskType("1");
		model.setUserID(userInfoModel.getID());
		model.setUpLoadResultValue(EnumCollect.HTUpLoadResultEnum.InItIAL.value());
		model.setTaskMoney(default_money);
		model.setDetails(new ArrayList<>());
	}

	@Override
	public void setContent(String string) {
		
	}

	@Override
	public void addPic() {
		
	}

	@Override
	public void removePic() {
		
	}

	@Override
	public void setTag() {
		
	}

	@Override
	public void setVoice() {
		
	}

	@Override
	public void removeVoice() {
		
	}

	@Override
	public void setVideo() {
		
	}

	@Override
	public void removeVideo() {
		
	}

	@Override
	public String getPicServerURL() {
		return null;
	}

	@Override
	public String getVoiceServerURL() {
		return null;
	}

	@Override
	public String getVideoServerURL() {
		return null;
	}
}
