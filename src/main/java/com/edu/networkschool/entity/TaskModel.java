/*
 * Holds one task record together with the participants of a conversation about it. Every field is
 * public and also has a plain getter and setter, so reading or writing through either route has
 * the same effect. No constructor or check runs, which means UUID and String fields start as null
 * and numeric fields start as 0 until set. User ids here are typed as UUID, and money is a double.
 */
package com.edu.networkschool.entity;

import java.util.UUID;

/**
 * 任务模型
 * 
 */
public class TaskModel {
	
	/**
	 * Like every field here it is public, so callers may assign it directly or through
	 * setMarkCount, and there is no difference between the two.
	 */
	public int MarkCount;// 标注图片数量

	public int getMarkCount() {
		return MarkCount;
	}

	public void setMarkCount(int markCount) {
		MarkCount = markCount;
	}

	public int TaskState; // 任务完成状态
	/**
	 * Kept separate from TaskState: both ints are set independently, and nothing in this class
	 * ties them together.
	 */
	public int TaskStatus; // 任务状态
	/**
	 * Held as text here, whereas TaskListModel stores gender as an int, so moving the value
	 * between the two needs parsing.
	 */
	public String FromGender; // 提问者性别
	public String FromAreaID; // 提问者所在地区ID
	/**
	 * Plain text with no parsing, so its format is whatever the caller supplied.
	 */
	public String TaskEndTime;
	/**
	 * Lower-case, unlike the fields around it, but accessed through getPartType and setPartType.
	 */
	public int partType;

	public int getTaskState() {
		return TaskState;
	}

	public void setTaskState(int taskState) {
		TaskState = taskState;
	}

	public int getTaskStatus() {
		return TaskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		TaskStatus = taskStatus;
	}

	public String getFromGender() {
		return FromGender;
	}

	public void setFromGender(String fromGender) {
		FromGender = fromGender;
	}

	public String getFromAreaID() {
		return FromAreaID;
	}

	public void setFromAreaID(String fromAreaID) {
		FromAreaID = fromAreaID;
	}

	public String getTaskEndTime() {
		return TaskEndTime;
	}

	public void setTaskEndTime(String taskEndTime) {
		TaskEndTime = taskEndTime;
	}

	public int getPartType() {
		return partType;
	}

	public void setPartType(int partType) {
		this.partType = partType;
	}

	/**
	 * Typed as a UUID, while TaskListModel keeps its id as a String. UUID.toString produces the
	 * text form, and UUID.fromString reverses it.
	 */
	public UUID ID;
	public int ArtType;
	public int StudyStage;
	public int FontStyle;
	public int TaskLevel;
	public int TaskType;
	/**
	 * Null until set, like the other UUID fields, so calling methods on the getter result before
	 * assignment throws NullPointerException.
	 */
	public UUID StudentUserID;
	public UUID TeacherUserID;
	public String StudentName;
	public String TeacherName;
	public String FileUrl;
	public String CreateTime;
	public String FinishedTime;
	public int ReplyState;
	/**
	 * A double, while TaskListModel uses int. Copying from there widens exactly, for example 12
	 * becomes 12.0, but copying back needs a cast that drops the fraction.
	 */
	public double TaskMoney;
	public String Title;
	public String Description;
	public int CommentCount;
	public int ShareCount;
	/**
	 * IsReport, IsFinished, IsPay and IsNoView are ints accepted without any range check.
	 */
	public int IsReport;
	public int ReplyCount;
	public String LastReplyTime;
	public int IsFinished;
	public int ReAskCount;
	public int IsPay;
	public int IsNoView;
	// -------------会话列表需要用到的属性
	public UUID fromUserID;
	/**
	 * The fromUser and toUser groups mirror each other, each with an id, name, photo and type. The
	 * ids are UUIDs and the rest are strings or ints.
	 */
	public String fromUserName;
	public String fromUserPhoto;
	public int fromUserType;
	public UUID toUserID;
	public String toUserName;
	public int toUserType;
	public String toUserPhoto;

	/**
	 * UUID is immutable, so a caller holding the returned reference cannot alter the stored id
	 * through it.
	 */
	public UUID getID() {
		return ID;
	}

	public void setID(UUID iD) {
		ID = iD;
	}

	public int getArtType() {
		return ArtType;
	}

	public void setArtType(int artType) {
		ArtType = artType;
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

	public UUID getStudentUserID() {
		return StudentUserID;
	}

	public void setStudentUserID(UUID studentUserID) {
		StudentUserID = studentUserID;
	}

	public UUID getTeacherUserID() {
		return TeacherUserID;
	}

	public void setTeacherUserID(UUID teacherUserID) {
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

	public String getFileUrl() {
		return FileUrl;
	}

	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getFinishedTime() {
		return FinishedTime;
	}

	public void setFinishedTime(String finishedTime) {
		FinishedTime = finishedTime;
	}

	public int getReplyState() {
		return ReplyState;
	}

	public void setReplyState(int replyState) {
		ReplyState = replyState;
	}

	public double getTaskMoney() {
		return TaskMoney;
	}

	/**
	 * Accepts any double, including negative values and NaN, because nothing here validates it.
	 */
	public void setTaskMoney(double taskMoney) {
		TaskMoney = taskMoney;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public int getShareCount() {
		return ShareCount;
	}

	public void setShareCount(int shareCount) {
		ShareCount = shareCount;
	}

	public int getIsReport() {
		return IsReport;
	}

	public void setIsReport(int isReport) {
		IsReport = isReport;
	}

	public int getReplyCount() {
		return ReplyCount;
	}

	public void setReplyCount(int replyCount) {
		ReplyCount = replyCount;
	}

	public String getLastReplyTime() {
		return LastReplyTime;
	}

	public void setLastReplyTime(String lastReplyTime) {
		LastReplyTime = lastReplyTime;
	}

	public int getIsFinished() {
		return IsFinished;
	}

	public void setIsFinished(int isFinished) {
		IsFinished = isFinished;
	}

	public int getReAskCount() {
		return ReAskCount;
	}

	public void setReAskCount(int reAskCount) {
		ReAskCount = reAskCount;
	}

	public int getIsPay() {
		return IsPay;
	}

	public void setIsPay(int isPay) {
		IsPay = isPay;
	}

	public int getIsNoView() {
		return IsNoView;
	}

	public void setIsNoView(int isNoView) {
		IsNoView = isNoView;
	}

	public UUID getFromUserID() {
		return fromUserID;
	}

	public void setFromUserID(UUID fromUserID) {
		this.fromUserID = fromUserID;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getFromUserPhoto() {
		return fromUserPhoto;
	}

	public void setFromUserPhoto(String fromUserPhoto) {
		this.fromUserPhoto = fromUserPhoto;
	}

	public int getFromUserType() {
		return fromUserType;
	}

	public void setFromUserType(int fromUserType) {
		this.fromUserType = fromUserType;
	}

	public UUID getToUserID() {
		return toUserID;
	}

	public void setToUserID(UUID toUserID) {
		this.toUserID = toUserID;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	/**
	 * The user type is a plain int code, and this class does not limit it to known values.
	 */
	public int getToUserType() {
		return toUserType;
	}

	public void setToUserType(int toUserType) {
		this.toUserType = toUserType;
	}

	public String getToUserPhoto() {
		return toUserPhoto;
	}

	public void setToUserPhoto(String toUserPhoto) {
		this.toUserPhoto = toUserPhoto;
	}
}
