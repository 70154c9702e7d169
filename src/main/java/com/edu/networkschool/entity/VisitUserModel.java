package com.edu.networkschool.entity;

/**
 * 
 * @explain 看过课程的学员（CourseInfo/SelectWatchRecord 的返回项）
 */
public class VisitUserModel {

	/**
	 * Public fields named as the reply's JSON keys; the getters only read them.
	 */
	public String UserID;
	public String UserName;
	/**
	 * "1" male, "2" female, may be empty.
	 */
	public String Sex;
	public String CreateTime;
	public String Province;
	public String City;
	public String Photo;

	public String getUserName() {
		return UserName;
	}

	public String getSex() {
		return Sex;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getProvince() {
		return Province;
	}

	public String getCity() {
		return City;
	}

	public String getPhoto() {
		return Photo;
	}

	/**
	 * One row per student: rows are equal when their UserID is, so overlapping pages do not list a
	 * student twice.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof VisitUserModel))
			return false;
		String other = ((VisitUserModel) o).UserID;
		return UserID == null ? other == null : UserID.equals(other);
	}

	@Override
	public int hashCode() {
		return UserID == null ? 0 : UserID.hashCode();
	}

}
