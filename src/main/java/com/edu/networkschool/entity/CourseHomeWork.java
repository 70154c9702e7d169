package com.edu.networkschool.entity;

/**
 * 
 * @explain 课时下学员提交的作业（CourseInfo/GetCourseHomeWork 的返回项）
 */
public class CourseHomeWork {

	/**
	 * Public fields named as the reply's JSON keys; the getters only read them. ID is the task id,
	 * kept as a String because it goes into the "TaskID" extra that TaskConversationActivity reads
	 * with getStringExtra.
	 */
	public String ID;
	public String PicturesPath;
	public String NickName;
	public String City;

	public String getID() {
		return ID;
	}

	public String getPicturesPath() {
		return PicturesPath;
	}

	public String getNickName() {
		return NickName;
	}

	public String getCity() {
		return City;
	}

}
