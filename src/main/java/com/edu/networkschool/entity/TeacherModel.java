/*
 * Holds one teacher's profile as private String fields, each with a plain getter and setter, and
 * contains no logic. Every field is a String, including values that read as numbers or codes, such
 * as type, points, follower counts and weight, so callers must parse or compare them as text. No
 * toString override exists, so printing an instance shows only the class name and hash code.
 */
package com.edu.networkschool.entity;

public class TeacherModel {
	/**
	 * Kept as text, while TaskModel types user ids as UUID. UUID.fromString converts this value
	 * and throws IllegalArgumentException on malformed input.
	 */
	private String ID; // 用户ID，主键，Guid，
	private String UserNumb; // 用户编号，大写字母N为开头，如N0000001
	/**
	 * Because the codes are strings, compare them with "1".equals(userType). Using == tests object
	 * identity and can be false for equal text.
	 */
	private String UserType; // 用户类型，1:教师;2:学生;4:家长
	private String TeachType; // 老师等级类型
	private String TeachGrade;
	private String TeachSubject;
	private String PortalUserType; // 门户用户类型
	private String InSchoolYear; // 入学年份
	private String Status;// 状态
	private String IsVUser;// 是否是V用户
	/**
	 * Point, FollowCount, FansCount and Weight are strings. Integer.parseInt throws
	 * NumberFormatException on null, on "" and on anything non-numeric, so a missing value must be
	 * handled before arithmetic.
	 */
	private String Point;// 分数
	private String FollowCount;// 关注数
	private String FansCount;// 粉丝数
	private String Weight;// 老师级别
	private String UnitID;// 用户所属单位ID
	private String ParentUnitID;// 用户所属单位父ID
	private String PortalAccount;// 门户账号
	private String UnitName;
	private String RegTime;
	private String LastActiveTime;
	private String PassWord;
	private String Email;
	private String Moblie;
	private String NickName;
	private String TrueName;
	private String AreaID;
	private String Signature;
	private String LoginQQ;
	private String PostName;
	private String AgeGroup;
	/**
	 * Text here, whereas TaskListModel stores gender as an int, so the two do not share values
	 * without conversion.
	 */
	private String Gender;
	private String Photo;
	private String Introduce;

	/**
	 * Every getter here returns null until the matching setter has run, since no constructor sets
	 * defaults.
	 */
	public String getID() {
		return ID;
	}

	/**
	 * The parameter name differs in case from the field, which lets the unqualified assignment
	 * reach the field rather than the parameter.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getUserNumb() {
		return UserNumb;
	}

	public void setUserNumb(String userNumb) {
		UserNumb = userNumb;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getTeachType() {
		return TeachType;
	}

	public void setTeachType(String teachType) {
		TeachType = teachType;
	}

	public String getTeachGrade() {
		return TeachGrade;
	}

	public void setTeachGrade(String teachGrade) {
		TeachGrade = teachGrade;
	}

	public String getTeachSubject() {
		return TeachSubject;
	}

	public void setTeachSubject(String teachSubject) {
		TeachSubject = teachSubject;
	}

	public String getPortalUserType() {
		return PortalUserType;
	}

	public void setPortalUserType(String portalUserType) {
		PortalUserType = portalUserType;
	}

	public String getInSchoolYear() {
		return InSchoolYear;
	}

	public void setInSchoolYear(String inSchoolYear) {
		InSchoolYear = inSchoolYear;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getIsVUser() {
		return IsVUser;
	}

	public void setIsVUser(String isVUser) {
		IsVUser = isVUser;
	}

	public String getPoint() {
		return Point;
	}

	public void setPoint(String point) {
		Point = point;
	}

	public String getFollowCount() {
		return FollowCount;
	}

	public void setFollowCount(String followCount) {
		FollowCount = followCount;
	}

	public String getFansCount() {
		return FansCount;
	}

	public void setFansCount(String fansCount) {
		FansCount = fansCount;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getUnitID() {
		return UnitID;
	}

	public void setUnitID(String unitID) {
		UnitID = unitID;
	}

	public String getParentUnitID() {
		return ParentUnitID;
	}

	public void setParentUnitID(String parentUnitID) {
		ParentUnitID = parentUnitID;
	}

	public String getPortalAccount() {
		return PortalAccount;
	}

	public void setPortalAccount(String portalAccount) {
		PortalAccount = portalAccount;
	}

	public String getUnitName() {
		return UnitName;
	}

	public void setUnitName(String unitName) {
		UnitName = unitName;
	}

	public String getRegTime() {
		return RegTime;
	}

	public void setRegTime(String regTime) {
		RegTime = regTime;
	}

	public String getLastActiveTime() {
		return LastActiveTime;
	}

	public void setLastActiveTime(String lastActiveTime) {
		LastActiveTime = lastActiveTime;
	}

	public String getPassWord() {
		return PassWord;
	}

	public void setPassWord(String passWord) {
		PassWord = passWord;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getMoblie() {
		return Moblie;
	}

	public void setMoblie(String moblie) {
		Moblie = moblie;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getAreaID() {
		return AreaID;
	}

	public void setAreaID(String areaID) {
		AreaID = areaID;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public String getLoginQQ() {
		return LoginQQ;
	}

	public void setLoginQQ(String loginQQ) {
		LoginQQ = loginQQ;
	}

	public String getPostName() {
		return PostName;
	}

	public void setPostName(String postName) {
		PostName = postName;
	}

	public String getAgeGroup() {
		return AgeGroup;
	}

	public void setAgeGroup(String ageGroup) {
		AgeGroup = ageGroup;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	/**
	 * Stored as given, and nothing here trims it or limits its length.
	 */
	public String getIntroduce() {
		return Introduce;
	}

	public void setIntroduce(String introduce) {
		Introduce = introduce;
	}

}
