/*
 * Contract for building a task: create it, set its text and tag, add or remove media, and return
 * media server URLs.
 */
package com.edu.networkschool.activity.task;

public interface TaskImpl {

	void creationNewTask();

	void setContent(String string);

	void addPic();
	void removePic();
	void setTag();
	void setVoice();
	void removeVoice();
	void setVideo();
	void removeVideo();
	String getPicServerURL();
	String getVoiceServerURL();
	String getVideoServerURL();

}
