/*
 * Holds a user's wallet balance, coupon figures and interaction total as private floats that are
 * reached only through getters and setters. Unlike UserInfoModel, it carries no database
 * annotations.
 */
package com.edu.networkschool.entity;

/**
 * 用户钱包实体类
 */
public class UserWallet {

	/**
	 * 用户钱包金额
	 */
	private float AllMoney;

	/**
	 * 用户券数量
	 */
	private float CouponCount;
	/**
	 * 课程优惠券抵扣金额
	 */
	private float CourseCouponAmount;
	/**
	 * 小能手优惠券抵扣金额
	 */
	private float TutorCouponAmount;

	/**
	 * 用户互动总账
	 */
	private float ActionAmount;

	/**
	 * A float keeps only about seven significant digits, so large amounts lose their smaller
	 * decimal places, and even 0.1f is not exact.
	 */
	public float getAllMoney() {
		return AllMoney;
	}

	public void setAllMoney(float allMoney) {
		AllMoney = allMoney;
	}

	/**
	 * The coupon count is held as a float, so a count of 3 comes back as 3.0 and prints that way
	 * in toString.
	 */
	public float getCouponCount() {
		return CouponCount;
	}

	public void setCouponCount(float couponCount) {
		CouponCount = couponCount;
	}

	public float getCourseCouponAmount() {
		return CourseCouponAmount;
	}

	public void setCourseCouponAmount(float courseCouponAmount) {
		CourseCouponAmount = courseCouponAmount;
	}

	public float getTutorCouponAmount() {
		return TutorCouponAmount;
	}

	public void setTutorCouponAmount(float tutorCouponAmount) {
		TutorCouponAmount = tutorCouponAmount;
	}

	public float getActionAmount() {
		return ActionAmount;
	}

	public void setActionAmount(float actionAmount) {
		ActionAmount = actionAmount;
	}

	@Override
	public String toString() {
		return "UserWallet [AllMoney=" + AllMoney + ", CouponCount=" + CouponCount + ", CourseCouponAmount=" + CourseCouponAmount + ", TutorCouponAmount=" + TutorCouponAmount + ", ActionAmount=" + ActionAmount
				+ "]";
	}

}
