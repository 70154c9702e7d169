/*
 * Describes one period of a course: its course ID and info text, period number and name, stage and
 * level codes, pay flag and price. Each is a public field with matching accessors.
 */
package com.edu.networkschool.entity;

import java.util.UUID;

/**
 * 
 * @explain 阶段课程
 *
 */
public class CoursePeriodModel {
	
	public UUID CourseID;
	public String CourseInfo;
	public int PeriodNO;
	public int StudyStage;
	public int CourseLevel;
	public String PeriodName;
	/**
	 * IsPay is an int flag, not a boolean, and is 0 until set.
	 */
	public int IsPay;
	/**
	 * A double, so amounts may carry binary rounding error; format before display.
	 */
	public double Price;
	public String getCourseInfo() {
		return CourseInfo;
	}
	public void setCourseInfo(String courseInfo) {
		CourseInfo = courseInfo;
	}
	public UUID getCourseID() {
		return CourseID;
	}
	public void setCourseID(UUID courseID) {
		CourseID = courseID;
	}
	public int getPeriodNO() {
		return PeriodNO;
	}
	public void setPeriodNO(int periodNO) {
		PeriodNO = periodNO;
	}
	public int getStudyStage() {
		return StudyStage;
	}
	public void setStudyStage(int studyStage) {
		StudyStage = studyStage;
	}
	public int getCourseLevel() {
		return CourseLevel;
	}
	public void setCourseLevel(int courseLevel) {
		CourseLevel = courseLevel;
	}
	public String getPeriodName() {
		return PeriodName;
	}
	public void setPeriodName(String periodName) {
		PeriodName = periodName;
	}
	public int getIsPay() {
		return IsPay;
	}
	public void setIsPay(int isPay) {
		IsPay = isPay;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	


}
