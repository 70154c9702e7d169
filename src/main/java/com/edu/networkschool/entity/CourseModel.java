/*
 * Holds one course listing: its cover, name, description, teacher user ID and real name, price,
 * counts, and integer type, state and level codes. Fields are public and mirrored by getters and
 * setters over the same storage. Unlike the lesson model it does not implement Serializable, so it
 * cannot be put whole into an extra as a Serializable.
 */
package com.edu.networkschool.entity;

import java.util.Date;
import java.util.UUID;

/**
 * 
 * @explain 课程讲师实体类
 */
public class CourseModel {
	
	public String CoverImg;
	public UUID ID;
	/**
	 * Each int code defaults to 0 and each reference field to null when the source leaves it out;
	 * no code here checks the ranges.
	 */
	public int CourseType;
	public int TeachType;
	public int PenType;
	public UUID UserID;
	public String RealName;
	/**
	 * A double, so values such as 0.1 are not stored exactly; round or format before display or
	 * equality checks.
	 */
	public double CoursePrice;
	public int CourseState;
	/**
	 * Counts are plain ints with no guard against negative values.
	 */
	public int PeriodFinishedCount;
	public int StudentCount;
	public int State;
	/**
	 * getCreateDate returns this same Date object, so changes made through it alter the course.
	 */
	public Date CreateDate;
	public String DiscountDetail; //封装的优惠信息如：限时优惠，原价：500 现价：350
	public int CourseLevel;
	public String CourseName;
	public String CourseDescribe;
	/**
	 * StudyStage and FontStyle are ints here but strings in TaskDB, so comparing them across the
	 * two needs a conversion.
	 */
	public int StudyStage;
	public int FontStyle;
	
	public String getCoverImg() {
		return CoverImg;
	}
	public void setCoverImg(String coverImg) {
		CoverImg = coverImg;
	}
	public UUID getID() {
		return ID;
	}
	public void setID(UUID iD) {
		ID = iD;
	}
	public int getCourseType() {
		return CourseType;
	}
	public void setCourseType(int courseType) {
		CourseType = courseType;
	}
	public int getTeachType() {
		return TeachType;
	}
	public void setTeachType(int teachType) {
		TeachType = teachType;
	}
	public int getPenType() {
		return PenType;
	}
	public void setPenType(int penType) {
		PenType = penType;
	}
	public UUID getUserID() {
		return UserID;
	}
	public void setUserID(UUID userID) {
		UserID = userID;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public double getCoursePrice() {
		return CoursePrice;
	}
	public void setCoursePrice(double coursePrice) {
		CoursePrice = coursePrice;
	}
	public int getCourseState() {
		return CourseState;
	}
	public void setCourseState(int courseState) {
		CourseState = courseState;
	}
	public int getPeriodFinishedCount() {
		return PeriodFinishedCount;
	}
	public void setPeriodFinishedCount(int periodFinishedCount) {
		PeriodFinishedCount = periodFinishedCount;
	}
	public int getStudentCount() {
		return StudentCount;
	}
	public void setStudentCount(int studentCount) {
		StudentCount = studentCount;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public Date getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(Date createDate) {
		CreateDate = createDate;
	}
	public String getDiscountDetail() {
		return DiscountDetail;
	}
	public void setDiscountDetail(String discountDetail) {
		DiscountDetail = discountDetail;
	}
	public int getCourseLevel() {
		return CourseLevel;
	}
	public void setCourseLevel(int courseLevel) {
		CourseLevel = courseLevel;
	}
	public String getCourseName() {
		return CourseName;
	}
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}
	public String getCourseDescribe() {
		return CourseDescribe;
	}
	public void setCourseDescribe(String courseDescribe) {
		CourseDescribe = courseDescribe;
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
	
	

}
