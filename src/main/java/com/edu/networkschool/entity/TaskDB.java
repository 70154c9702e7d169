/*
 * Maps a task record to the TaskDB table through xUtils annotations. Each @Column field becomes a
 * column of the given name, and id is the key. Most values, including IDs, money and level codes,
 * are stored as strings. The upload result is stored as an int and turned back into an
 * EnumCollect.HTUpLoadResultEnum by getUpLoadResult. The task's file details sit in an unannotated
 * list that the table mapping does not cover. The class is Serializable, so a record can be passed
 * whole between screens.
 */
package com.edu.networkschool.entity;

import com.edu.networkschool.global.EnumCollect;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table name and each column name string define the stored schema: renaming a Java field alone
 * keeps its column, but editing a name string points to a different column.
 */
@Table(name = "TaskDB")
public class TaskDB implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * isId marks this as the key column; rows are identified by this int, not by TaskID.
	 */
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "ArtType")
	private String ArtType;
	@Column(name = "StudyStage")
	private String StudyStage;
	@Column(name = "FontStyle")
	private String FontStyle;
	/**
	 * Level, type and stage codes are strings here, even where other models hold ints.
	 */
	@Column(name = "TaskLevel")
	private String TaskLevel;
	@Column(name = "TaskType")
	private String TaskType;

	/**
	 * User and teacher IDs are strings, unlike the UUID fields in the course and message models,
	 * so comparing across them needs a conversion.
	 */
	@Column(name = "UserID")
	private String UserID;
	@Column(name = "TeacherUserID")
	private String TeacherUserID;
	@Column(name = "TaskMoney")
	private String TaskMoney;
	/**
	 * Time and upLoadTime are long values whose unit is set by whatever code writes them.
	 */
	@Column(name = "Time")
	private long Time;

	/**
	 * Stored as an int so the column stays numeric; read it as an enum through getUpLoadResult.
	 */
	@Column(name = "upLoadResultValue")
	private int upLoadResultValue;
	@Column(name = "upLoadTime")
	private long upLoadTime;

	@Column(name = "TaskID")
	private String TaskID;// 作业的id，作业有两种，一种是新增作业时返回时用的，专门用来，获取作业列表用的；另外一种 作业详情时用的
	@Column(name = "textContent")
	private String textContent;
	@Column(name = "CourseID")
	private String CourseID;

	
	/**
	 * An int column that is 0 until set.
	 */
	@Column(name = "freeCourseTime")
	private int freeCourseTime;

	@Column(name = "LessonID")
	private String LessonID;
	
	private EnumCollect.HTUpLoadResultEnum upLoadResultName;
	// 某个作业下的所有文件
	private List<TaskDetailDB> details;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getArtType() {
		return ArtType;
	}

	public void setArtType(String artType) {
		ArtType = artType;
	}

	public String getStudyStage() {
		return StudyStage;
	}

	public void setStudyStage(String studyStage) {
		StudyStage = studyStage;
	}

	public String getFontStyle() {
		return FontStyle;
	}

	public void setFontStyle(String fontStyle) {
		FontStyle = fontStyle;
	}

	public String getTaskLevel() {
		return TaskLevel;
	}

	public void setTaskLevel(String taskLevel) {
		TaskLevel = taskLevel;
	}

	public String getTaskType() {
		return TaskType;
	}

	public void setTaskType(String taskType) {
		TaskType = taskType;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getTeacherUserID() {
		return TeacherUserID;
	}

	public void setTeacherUserID(String teacherUserID) {
		TeacherUserID = teacherUserID;
	}

	/**
	 * @return the taskMoney
	 */
	public String getTaskMoney() {
		return TaskMoney;
	}

	/**
	 * @param taskMoney
	 *            the taskMoney to set
	 */
	public void setTaskMoney(String taskMoney) {
		TaskMoney = taskMoney;
	}

	/**
	 * @return the time
	 */
	public long getTime() {
		return Time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(long time) {
		Time = time;
	}

	/**
	 * @return the upLoadResultValue
	 */
	public int getUpLoadResultValue() {
		return upLoadResultValue;
	}

	/**
	 * @param upLoadResultValue
	 *            the upLoadResultValue to set
	 */
	public void setUpLoadResultValue(int upLoadResultValue) {
		this.upLoadResultValue = upLoadResultValue;
	}



	public EnumCollect.HTUpLoadResultEnum getUpLoadResult() {
		// Recomputes the enum from the stored int on every call; how an unknown int is handled
		// depends on HTUpLoadResultEnum.valueOf.
		return EnumCollect.HTUpLoadResultEnum.valueOf(upLoadResultValue);
	}

	public List<TaskDetailDB> getDetails() {
		return details;
	}

	public void setDetails(List<TaskDetailDB> details) {
		this.details = details;
	}

	/**
	 * @return the upLoadTime
	 */
	public long getUpLoadTime() {
		return upLoadTime;
	}

	/**
	 * @param upLoadTime
	 *            the upLoadTime to set
	 */
	public void setUpLoadTime(long upLoadTime) {
		this.upLoadTime = upLoadTime;
	}

	/**
	 * @return the taskID
	 */
	public String getTaskID() {
		return TaskID;
	}

	/**
	 * @param taskID
	 *            the taskID to set
	 */
	public void setTaskID(String taskID) {
		TaskID = taskID;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getCourseID() {
		return CourseID;
	}

	public void setCourseID(String courseID) {
		CourseID = courseID;
	}

	public int getFreeCourseTime() {
		return freeCourseTime;
	}

	public void setFreeCourseTime(int freeCourseTime) {
		this.freeCourseTime = freeCourseTime;
	}

	public String getLessonID() {
		return LessonID;
	}

	public void setLessonID(String lessonID) {
		LessonID = lessonID;
	}

	@Override
	public String toString() {
		// Includes the nested details list, so the output grows with the number of detail records.
		return "TaskDB [id=" + id + ", ArtType=" + ArtType + ", StudyStage=" + StudyStage + ", FontStyle=" + FontStyle + ", TaskLevel=" + TaskLevel + ", TaskType=" + TaskType + ", UserID=" + UserID + ", TeacherUserID="
				+ TeacherUserID + ", TaskMoney=" + TaskMoney + ", Time=" + Time + ", upLoadResultValue=" + upLoadResultValue + ", upLoadTime=" + upLoadTime + ", TaskID=" + TaskID + ", textContent=" + textContent + ", CourseID=" + CourseID + ", LessonID=" + LessonID + ", freeCourseTime=" + freeCourseTime + ", upLoadResultName=" + upLoadResultName + ", details=" + details + "]";
	}
	
}
