/*
 * Holds one teacher sign-up record as plain strings plus an int flag, with bean getters and
 * setters so it can be filled field by field. Two string fields carry comma-separated values, and
 * extra getters split them into lists; toString prints every field.
 */
package com.edu.networkschool.entity;

import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class TeacherSignModel {

	private String Favorite;
	private String FontStyle;
	private int isAudit;

	private String CardType;
	private String StudyStage;
	private String CardPhoto;
	private String AuditResult;

	public String getFavorite() {
		return Favorite;
	}

	/**
	 * Splitting on commas turns "a,b," into [a, b], since String.split drops trailing empty
	 * pieces. The list is fixed-size, so add or remove throws. A null field raises an exception
	 * that is logged, and null is returned.
	 */
	public List<String> getFavoriteList() {
		List<String> list = null;
		try {
			list = Arrays.asList(Favorite.split(","));
		} catch (Exception e) {
			LogUtil.i(e.toString());
		}
		return list;
	}

	public void setFavorite(String favorite) {
		Favorite = favorite;
	}

	public String getFontStyle() {
		return FontStyle;
	}

	/**
	 * Same split as getFavoriteList, but the exception from a null field is swallowed without
	 * logging, so callers must still check for null.
	 */
	public List<String> getFontStyleList() {
		List<String> list = null;
		try {
			list = Arrays.asList(FontStyle.split(","));
		} catch (Exception e) {

		}
		return list;
	}

	public void setFontStyle(String fontStyle) {
		FontStyle = fontStyle;
	}

	public int getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(int isAudit) {
		this.isAudit = isAudit;
	}

	public String getCardType() {
		return CardType;
	}

	public void setCardType(String cardType) {
		CardType = cardType;
	}

	public String getStudyStage() {
		return StudyStage;
	}

	public void setStudyStage(String studyStage) {
		StudyStage = studyStage;
	}

	public String getCardPhoto() {
		return CardPhoto;
	}

	public void setCardPhoto(String cardPhoto) {
		CardPhoto = cardPhoto;
	}

	public String getAuditResult() {
		return AuditResult;
	}

	public void setAuditResult(String auditResult) {
		AuditResult = auditResult;
	}

	@Override
	public String toString() {
		return "TeacherSignModel [Favorite=" + Favorite + ", FontStyle=" + FontStyle + ", isAudit=" + isAudit
				+ ", CardType=" + CardType + ", StudyStage=" + StudyStage + ", CardPhoto=" + CardPhoto + ", AuditResult="
				+ AuditResult + "]";
	}

}
