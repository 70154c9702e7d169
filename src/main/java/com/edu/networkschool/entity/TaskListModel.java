/*
 * Carries one entry of a task list as flat private fields, each with a plain getter and setter,
 * and no logic beyond toString. Ids, names, times and URLs are strings, while level, type, state,
 * money and count values are ints and BeginTime is a long. Because it implements Serializable and
 * every field is a String or a primitive, a whole instance can be written and read through Java
 * serialization.
 */
package com.edu.networkschool.entity;

import java.io.Serializable;

public class TaskListModel implements Serializable {
	/**
	 * This is a text id, while TaskModel keeps the same kind of id as a UUID. Moving a value
	 * between the two needs UUID.fromString, which throws IllegalArgumentException on malformed
	 * text, or UUID.toString in the other direction.
	 */
	private String ID;
	private int StudyStage;
	private int FontStyle;
	private int TaskLevel;
	private int TaskType;
	private String StudentUserID;
	private String TeacherUserID;
	private String StudentName;
	private String TeacherName;
	private String CreateTime;
	/**
	 * Holds whole units only, while TaskModel keeps TaskMoney as a double. Casting 12.5 to int for
	 * this setter yields 12.
	 */
	private int TaskMoney;
	private String Description;
	/**
	 * Lower-case, unlike its neighbours, but the accessors are still getGender and setGender.
	 */
	private int gender;
	private String AreaID;
	/**
	 * Stored as an int with no range check, so readers should not assume the value is only 0 or 1.
	 */
	private int IsFinished;
	/**
	 * TaskStatus and TaskState below are two independent ints, and setting one never changes the
	 * other.
	 */
	private int TaskStatus;
	private String FileUrl;
	private String FromAreaID;
	private int MarkCount;// 标注图片数量
	private int ImageCount;// 提问图片数量
	private int TaskState;
	private int TaskCount;
	/**
	 * Numeric, while CreateTime is text. This class does no conversion between the two, and an
	 * unset value reads as 0.
	 */
	private long BeginTime;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		// Assigns without this. because the parameter iD differs from the field in case. A
		// parameter named ID would shadow the field and turn this line into a self-assignment that
		// leaves the field unchanged.
		ID = iD;
	}
	public int getStudyStage() {
		return StudyStage;
	}
	public void setStudyStage(int studyStage) {
		StudyStage = studyStage;
	}
	public int getFontStyle() {
		return FontStyle;
	}
	public void setFontStyle(int fontStyle) {
		FontStyle = fontStyle;
	}
	public int getTaskLevel() {
		return TaskLevel;
	}
	public void setTaskLevel(int taskLevel) {
		TaskLevel = taskLevel;
	}
	public int getTaskType() {
		return TaskType;
	}
	public void setTaskType(int taskType) {
		TaskType = taskType;
	}
	public String getStudentUserID() {
		return StudentUserID;
	}
	public void setStudentUserID(String studentUserID) {
		StudentUserID = studentUserID;
	}
	public String getTeacherUserID() {
		return TeacherUserID;
	}
	public void setTeacherUserID(String teacherUserID) {
		TeacherUserID = teacherUserID;
	}
	public String getStudentName() {
		return StudentName;
	}
	public void setStudentName(String studentName) {
		StudentName = studentName;
	}
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public int getTaskMoney() {
		return TaskMoney;
	}
	public void setTaskMoney(int taskMoney) {
		TaskMoney = taskMoney;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getAreaID() {
		return AreaID;
	}
	public void setAreaID(String areaID) {
		AreaID = areaID;
	}
	public int getIsFinished() {
		return IsFinished;
	}
	public void setIsFinished(int isFinished) {
		IsFinished = isFinished;
	}
	public int getTaskStatus() {
		return TaskStatus;
	}
	public void setTaskStatus(int taskStatus) {
		TaskStatus = taskStatus;
	}
	public String getFileUrl() {
		return FileUrl;
	}
	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}
	public String getFromAreaID() {
		return FromAreaID;
	}
	public void setFromAreaID(String fromAreaID) {
		FromAreaID = fromAreaID;
	}
	public int getMarkCount() {
		return MarkCount;
	}
	public void setMarkCount(int markCount) {
		MarkCount = markCount;
	}
	public int getImageCount() {
		return ImageCount;
	}
	public void setImageCount(int imageCount) {
		ImageCount = imageCount;
	}
	public int getTaskState() {
		return TaskState;
	}
	public void setTaskState(int taskState) {
		TaskState = taskState;
	}
	public int getTaskCount() {
		return TaskCount;
	}
	public void setTaskCount(int taskCount) {
		TaskCount = taskCount;
	}
	/**
	 * Returns 0 when BeginTime was never set, since no constructor gives it another value.
	 */
	public long getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(long beginTime) {
		BeginTime = beginTime;
	}
	/**
	 * Prints all 23 fields in declaration order. Unset strings appear as null and unset numbers as
	 * 0.
	 */
	@Override
	public String toString() {
		return "TaskListModel [ID=" + ID + ", StudyStage=" + StudyStage
				+ ", FontStyle=" + FontStyle + ", TaskLevel=" + TaskLevel
				+ ", TaskType=" + TaskType + ", StudentUserID=" + StudentUserID
				+ ", TeacherUserID=" + TeacherUserID + ", StudentName="
				+ StudentName + ", TeacherName=" + TeacherName
				+ ", CreateTime=" + CreateTime + ", TaskMoney=" + TaskMoney
				+ ", Description=" + Description + ", gender=" + gender
				+ ", AreaID=" + AreaID + ", IsFinished=" + IsFinished
				+ ", TaskStatus=" + TaskStatus + ", FileUrl=" + FileUrl
				+ ", FromAreaID=" + FromAreaID + ", MarkCount=" + MarkCount
				+ ", ImageCount=" + ImageCount + ", TaskState=" + TaskState
				+ ", TaskCount=" + TaskCount + ", BeginTime=" + BeginTime + "]";
	}
}
