/*
 * Carries one entry of a tutor list: name, ID, a photo string, two text fields and several int
 * counters. The fields are public, so callers may read them directly or through the matching
 * getters and setters, which store and return values without checks. It implements Serializable so
 * a whole entry can be passed on as one object, and because every field is a String or an int,
 * default serialization covers all of them.
 */
package com.edu.networkschool.entity;

import java.io.Serializable;

public class TutorListModel implements Serializable {
	// 教员姓名
	public String TrueName;
	// ID
	public String ID;
	// 高职位
	public String highPosition;
	// 学科
	public String ApplyFontStyle;
	// 年级
	public String ApplyStudyStage;
	// 教员头像
	public String Photo;

	/**
	 * The counts are plain ints that start at 0 when never set, so a missing value reads as zero
	 * rather than null.
	 */
	public int TaskCount;

	public int App_TeacherRole_HandlerTaskCount;

	// 点赞率
	public int App_TeacherRole_PraiseRate;

	/**
	 * OrderBy is kept as a String and is never read or compared inside this class, so any ordering
	 * happens in the caller.
	 */
	public String OrderBy;

	public String getOrderBy() {
		return OrderBy;
	}

	public void setOrderBy(String orderBy) {
		OrderBy = orderBy;
	}

	public int getApp_TeacherRole_PraiseRate() {
		return App_TeacherRole_PraiseRate;
	}

	public void setApp_TeacherRole_PraiseRate(int app_TeacherRole_PraiseRate) {
		App_TeacherRole_PraiseRate = app_TeacherRole_PraiseRate;
	}

	public int getApp_TeacherRole_HandlerTaskCount() {
		return App_TeacherRole_HandlerTaskCount;
	}

	public void setApp_TeacherRole_HandlerTaskCount(int app_TeacherRole_HandlerTaskCount) {
		App_TeacherRole_HandlerTaskCount = app_TeacherRole_HandlerTaskCount;
	}

	public String getApplyFontStyle() {
		return ApplyFontStyle;
	}

	public void setApplyFontStyle(String applyFontStyle) {
		ApplyFontStyle = applyFontStyle;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getApplyStudyStage() {
		return ApplyStudyStage;
	}

	public void setApplyStudyStage(String applyStudyStage) {
		ApplyStudyStage = applyStudyStage;
	}

	public int getTaskCount() {
		return TaskCount;
	}

	public void setTaskCount(int taskCount) {
		TaskCount = taskCount;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public String getHighPosition() {
		return highPosition;
	}

	public void setHighPosition(String highPosition) {
		this.highPosition = highPosition;
	}

}
