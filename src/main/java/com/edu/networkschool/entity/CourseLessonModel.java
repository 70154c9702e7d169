/*
 * Serializable record of one lesson in a course. It holds the lesson's IDs, name, thumbnail,
 * hls_url, integer flags, and its position by period and lesson number. Each field is public and
 * also reachable through matching accessors over the same storage.
 */
package com.edu.networkschool.entity;

import java.io.Serializable;
import java.util.UUID;

/**
 * 
 * @explain 课程详情课时model
 *
 */
public class CourseLessonModel implements Serializable{

	/**
	 * Part of the serialized form; changing it breaks reading lessons serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	
	public UUID ID; 
	/**
	 * The flags are ints rather than booleans, so any value outside 0 and 1 is stored as given;
	 * nothing here checks the range.
	 */
	public int IsPay;
	public String LessonName;
	public String thumbnail;
	public String hls_url;
	public int IsFree; //0 否 1 是（默认0）
	public int IsVod; //0 否 1 是（默认0）
	public int IsStudy; //0 否 1 是（默认0）
	/**
	 * PeriodNO and LessonNo together give the lesson's position, for example period 2, lesson 3;
	 * CourseID links the lesson to its course.
	 */
	public int PeriodNO; //课程阶次
	public int LessonNo;//课时号
	public UUID CourseID;
	/**
	 * A string in whatever format the source supplies; parse it before comparing durations.
	 */
	public String Duration;//课时时长

	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	public int getPeriodNO() {
		return PeriodNO;
	}
	public void setPeriodNO(int periodNO) {
		PeriodNO = periodNO;
	}
	public int getLessonNo() {
		return LessonNo;
	}
	public void setLessonNo(int lessonNo) {
		LessonNo = lessonNo;
	}
	public UUID getCourseID() {
		return CourseID;
	}
	public void setCourseID(UUID courseID) {
		CourseID = courseID;
	}
	public UUID getID() {
		return ID;
	}
	/**
	 * The parameter spelling iD only avoids clashing with the field name ID.
	 */
	public void setID(UUID iD) {
		ID = iD;
	}
	public int getIsPay() {
		return IsPay;
	}
	public void setIsPay(int isPay) {
		IsPay = isPay;
	}

	public String getLessonName() {
		return LessonName;
	}
	public void setLessonName(String lessonName) {
		LessonName = lessonName;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getHls_url() {
		return hls_url;
	}
	public void setHls_url(String hls_url) {
		this.hls_url = hls_url;
	}
	public int getIsFree() {
		return IsFree;
	}
	public void setIsFree(int isFree) {
		IsFree = isFree;
	}
	
	public int getIsVod() {
		return IsVod;
	}
	public void setIsVod(int isVod) {
		IsVod = isVod;
	}
	

	
	public int getIsStudy() {
		return IsStudy;
	}
	public void setIsStudy(int isStudy) {
		IsStudy = isStudy;
	}

	@Override
	public String toString() {
		return "CourseLessonModel [ID=" + ID + ", IsPay=" + IsPay + ", "
				+ "LessonName=" + LessonName + ", thumbnail=" + thumbnail + ", "
						+ "hls_url=" + hls_url + ", IsFree=" + IsFree + ", IsVod=" + IsVod + ", "
								+ "IsStudy=" + IsStudy + ", PeriodNO=" + PeriodNO + ", LessonNo=" + LessonNo + ", "
										+ "CourseID=" + CourseID + ", Duration=" + Duration + "]";
	}
	
	
	

	
}
