/*
 * Holds one teacher earnings record: which teacher, which year and month, the amount, how it was
 * earned and whether it has been settled. Each field is public and also has a plain getter and
 * setter, and no logic runs on any of them.
 */
package com.edu.networkschool.entity;

import java.util.UUID;

public class TeacherEarningModel {

	/**
	 * 老师ID
	 */
	public UUID TeacherUserID;
	/**
	 * 收入年份
	 */
	public String DrawYear;
	/**
	 * 收入月份
	 */
	public String DrawMonth;
	/**
	 * 收入金额
	 */
	public double Amount;
	/**
	 * 收入方式
	 */
	public String Earning;
	/**
	 * 描述（清算了哪个月）
	 */
	public String Description;
	/**
	 * 老师真实姓名
	 */
	public String TrueName;
	/**
	 * 创建日期
	 */
	public String CreateDate;
	/**
	 * 是否已清算（1：已清算，0：未清算）
	 */
	public int IsDraw;

	public UUID getTeacherUserID() {
		return TeacherUserID;
	}

	public void setTeacherUserID(UUID teacherUserID) {
		TeacherUserID = teacherUserID;
	}

	/**
	 * Year and month are separate strings, so ordering periods needs them parsed first, because as
	 * text "10" sorts before "9".
	 */
	public String getDrawYear() {
		return DrawYear;
	}

	public void setDrawYear(String drawYear) {
		DrawYear = drawYear;
	}

	public String getDrawMonth() {
		return DrawMonth;
	}

	public void setDrawMonth(String drawMonth) {
		DrawMonth = drawMonth;
	}

	/**
	 * A double, so summing many amounts can leave binary rounding residue: for example, 0.1 + 0.2
	 * gives 0.30000000000000004.
	 */
	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public String getEarning() {
		return Earning;
	}

	public void setEarning(String earning) {
		Earning = earning;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public int getIsDraw() {
		return IsDraw;
	}

	/**
	 * Accepts any int. Only 1 and 0 carry the meanings given on the field.
	 */
	public void setIsDraw(int isDraw) {
		IsDraw = isDraw;
	}

}
