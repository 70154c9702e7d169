/*
 * Holds one user's identity-card record: card number, real name, the two card-side strings, owning
 * user ID, card type, creation time and verification result. Fields are private and reachable only
 * through getter and setter pairs, which store and return values without any checks.
 */
package com.edu.networkschool.entity;

public class UserIdentity {

	private String CardNumber;// 身份证号
	private String TrueName;// 真实姓名
	private String CardFront;// 身份证正面照
	private String ID;// 主键
	private String CardBack;// 身份证背面照
	private String UserID;// 用户ID
	/**
	 * Card type and verification result are ints, so an unset record reports 0 for both rather
	 * than null.
	 */
	private int CardType;// 证件类型
	/**
	 * Kept as an unparsed String, so no date format is enforced here.
	 */
	private String CreateDate;// 创建时间
	private int IsVerify;// 认证结果

	public String getCardNumber() {
		return CardNumber;
	}

	public void setCardNumber(String cardNumber) {
		CardNumber = cardNumber;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getCardFront() {
		return CardFront;
	}

	public void setCardFront(String cardFront) {
		CardFront = cardFront;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getCardBack() {
		return CardBack;
	}

	public void setCardBack(String cardBack) {
		CardBack = cardBack;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public int getCardType() {
		return CardType;
	}

	public void setCardType(int cardType) {
		CardType = cardType;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public int getIsVerify() {
		return IsVerify;
	}

	public void setIsVerify(int isVerify) {
		IsVerify = isVerify;
	}

	/**
	 * Concatenates every field in declaration order; unset String fields print as "null" and unset
	 * ints as 0.
	 */
	@Override
	public String toString() {
		return "UserIdentity [CardNumber=" + CardNumber + ", TrueName=" + TrueName + ", CardFront=" + CardFront + ", ID="
				+ ID + ", CardBack=" + CardBack + ", UserID=" + UserID + ", CardType=" + CardType + ", CreateDate="
				+ CreateDate + ", IsVerify=" + IsVerify + "]";
	}

}
