/*
 * Holds one user's profile as a flat record that the xUtils database layer maps to the table
 * UserInfoModel. Each annotated field becomes one column, and the int id is the primary key. Every
 * column field is public and also has a plain getter and setter, so callers may read or write
 * either way and both reach the same storage. No setter checks or converts its input. The class is
 * Serializable with a fixed version number, and toString prints each field under its Java name,
 * which for several fields differs from its column name.
 */
package com.edu.networkschool.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Every column name is given explicitly in its annotation. Renaming a Java field therefore leaves
 * the stored column unchanged, while editing a name attribute points the field at a different
 * column.
 */
@Table(name = "UserInfoModel")
public class UserInfoModel implements Serializable {
	/**
	 * Fixed at 1 so Java serialization still reads data written before fields were added or
	 * removed. Fields absent from the stream read back as null, 0 or false instead of causing a
	 * failure.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Age is kept as text, not a number, so callers that compare or sort ages must parse it first
	 * and handle null or non-numeric values.
	 */
	@Column(name = "age")
	public String Age;

	/**
	 * Primary key of the local table. It is separate from the String field ID, which maps to the
	 * UserID column, so getId and getID return different values.
	 */
	@Column(isId = true, name = "id")
	private int id; // id

	/**
	 * Returns the int row key, not the account identifier held in ID.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Setting this by hand fixes which row the object stands for, so two objects given the same id
	 * name the same row.
	 */
	public void setId(int id) {
		this.id = id;
	}

	@Column(name = "UserNumb")
	public String UserNumb;

	/**
	 * The teach and portal fields are integer codes whose meanings are not defined in this class.
	 * Zero is also the value of an int field that was never set, so an unset code and a code of 0
	 * look the same.
	 */
	@Column(name = "TeachType")
	public int TeachType;

	@Column(name = "TeachGrade")
	public int TeachGrade;

	@Column(name = "TeachSubject")
	public int TeachSubject;

	@Column(name = "PortalUserType")
	public int PortalUserType;

	@Column(name = "InSchoolYear")
	public int InSchoolYear;

	@Column(name = "Status")
	public int Status;

	/**
	 * IsVUser is a boxed Boolean, so unlike the int flags it can be null when no value was set.
	 * Unboxing it directly, as in if (model.IsVUser), would then throw NullPointerException.
	 */
	@Column(name = "IsVUser")
	public Boolean IsVUser;

	/**
	 * Point and the counts below are plain ints with no bound. A setter stores negatives or any
	 * other value exactly as given.
	 */
	@Column(name = "Point")
	public int Point;

	/**
	 * FollowCount and FansCount are stored numbers, not derived from any collection here, so they
	 * change only when assigned.
	 */
	@Column(name = "FollowCount")
	public int FollowCount;

	@Column(name = "FansCount")
	public int FansCount;

	/**
	 * 权重
	 */
	@Column(name = "Weight")
	public int Weight;

	/**
	 * 单位ID
	 */
	@Column(name = "UnitID")
	public String UnitID;

	/**
	 * 上级单位
	 */
	@Column(name = "ParentUnitID")
	public String ParentUnitID;

	/**
	 * 账号
	 */
	@Column(name = "PortalAccount")
	public String PortalAccount;
	/**
	 * 单位名称
	 */
	@Column(name = "UnitName")
	public String UnitName;

	/**
	 * Times are strings in whatever format they arrived in. Text order matches time order only for
	 * fixed-width formats, so other formats must be parsed before they are compared.
	 */
	@Column(name = "RegTime")
	public String RegTime;

	@Column(name = "LastActiveTime")
	public String LastActiveTime;

	@Column(name = "PassWord")
	public String PassWord;

	@Column(name = "Email")
	public String Email;

	/**
	 * 手机
	 */
	@Column(name = "Moblie")
	public String Moblie;
	/**
	 * 昵称
	 */
	@Column(name = "NickName")
	public String NickName;

	/**
	 * 真实姓名
	 */
	@Column(name = "TrueName")
	public String TrueName;

	/**
	 * 地区
	 */
	@Column(name = "AreaID")
	public String AreaID;

	/**
	 * 签名
	 */
	@Column(name = "Signature")
	public String Signature;

	/**
	 * userid
	 */
	@Column(name = "UserID")
	public String ID;

	/**
	 * UserType, AgeGroup and Gender are also integer codes. An unset one reads as 0, the same as
	 * any other int field here.
	 */
	@Column(name = "UserType")
	public int UserType;

	@Column(name = "AgeGroup")
	public int AgeGroup;

	/**
	 * 性别
	 */
	@Column(name = "Gender")
	public int Gender;

	@Column(name = "Photo")
	public String Photo;

	@Column(name = "Introduce")
	public String Introduce;

	@Column(name = "Personal")
	public String Personal;

	/**
	 * ApplyStudyStage and ApplyFontStyle are strings, while TeachStudyStage and TeachFontStyle are
	 * ints. Comparing an apply value with its teach counterpart therefore needs a conversion
	 * first.
	 */
	@Column(name = "ApplyStudyStage")
	public String ApplyStudyStage;

	@Column(name = "TeachStudyStage")
	public int TeachStudyStage;

	@Column(name = "ApplyFontStyle")
	public String ApplyFontStyle;

	@Column(name = "TeachFontStyle")
	public int TeachFontStyle;

	@Column(name = "TeachStyleInfo")
	public String TeachStyleInfo;

	@Column(name = "SpaceState")
	public int SpaceState;

	@Column(name = "UserState")
	public int UserState;

	/**
	 * IsForbidden is an int rather than a boolean, so any value can be stored, not just 0 and 1,
	 * and callers decide what counts as set.
	 */
	@Column(name = "IsForbidden")
	public int IsForbidden;

	@Column(name = "StudyStage")
	public int StudyStage;

	/**
	 * 注册码
	 */
	@Column(name = "Code")
	public String Code;

	/**
	 * 作品
	 */
	@Column(name = "TeacherWorks")
	public String TeacherWorks;

	/**
	 * Starts at 0, which is the default an int field has anyway, so the initializer changes
	 * nothing for a new object. IsCollect below behaves the same way.
	 */
	@Column(name = "hasOtherAccount")
	public int hasOtherAccount = 0;

	@Column(name = "IsCollect")
	public int IsCollect = 0;

	@Column(name = "HighPosition")
	public String HighPosition;


	/**
	 * Every teacher-role field shares the App_TeacherRole_ prefix, and that full name is also its
	 * column name.
	 */
	@Column(name = "App_TeacherRole_StudyStage")
	public int App_TeacherRole_StudyStage;

	@Column(name = "App_TeacherRole_Level")
	public int App_TeacherRole_Level;

	/**
	 * The money bounds and PraiseRate are doubles, so a value such as 0.1 is held only
	 * approximately and a long sum can drift by tiny fractions. The lowest and highest bounds are
	 * independent fields, and nothing here checks that the lowest is not above the highest.
	 */
	@Column(name = "App_TeacherRole_LowestMoney")
	public double App_TeacherRole_LowestMoney;

	@Column(name = "App_TeacherRole_HighestMoney")
	public double App_TeacherRole_HighestMoney;

	@Column(name = "App_TeacherRole_CanReply")
	public int App_TeacherRole_CanReply;

	@Column(name = "App_TeacherRole_HandlerTaskCount")
	public int App_TeacherRole_HandlerTaskCount;

	@Column(name = "App_TeacherRole_PraiseRate")
	public double App_TeacherRole_PraiseRate;

	@Column(name = "HasCourse")
	public int HasCourse;

	@Column(name = "App_InviteUserCode")
	public String App_InviteUserCode;

	@Column(name = "App_Area")
	public String App_Area;

	/**
	 * 用户上次定位的时候经纬度
	 */

	@Column(name = "Longitude")
	public String Longitude;

	/**
	 * Latitude, like Longitude above it, is a string. It must be parsed to a number before any
	 * distance work, and either field may be null if no location was saved.
	 */
	@Column(name = "Latitude")
	public String Latitude;


	/**
	 * The App_ stage and font-style fields are all strings kept in their own columns, apart from
	 * ApplyStudyStage, TeachStudyStage and the other unprefixed ones. Updating one form of a value
	 * leaves the other form unchanged.
	 */
	@Column(name = "App_ApplyStudyStage")
	public String App_ApplyStudyStage;

	@Column(name = "App_TeachStudyStage")
	public String App_TeachStudyStage;

	@Column(name = "App_ApplyFontStyle")
	public String App_ApplyFontStyle;

	@Column(name = "App_TeachFontStyle")
	public String App_TeachFontStyle;

	/**
	 * QQ openId
	 */
	@Column(name = "QQOpenId")
	public String QQ;

	/**
	 * 微信 openId
	 */
	@Column(name = "WeixinOpenId")
	public String WeiXin;

	/**
	 * The three openId fields have Java names that differ from their columns: QQ maps to QQOpenId,
	 * WeiXin to WeixinOpenId and WangXiao to WangXiaoOpenId.
	 */
	@Column(name = "WangXiaoOpenId")
	public String WangXiao;

	public String getUserNumb() {
		return UserNumb;
	}

	public void setUserNumb(String userNumb) {
		UserNumb = userNumb;
	}

	public int getTeachType() {
		return TeachType;
	}

	public void setTeachType(int teachType) {
		TeachType = teachType;
	}

	public int getTeachGrade() {
		return TeachGrade;
	}

	public void setTeachGrade(int teachGrade) {
		TeachGrade = teachGrade;
	}

	public int getTeachSubject() {
		return TeachSubject;
	}

	public void setTeachSubject(int teachSubject) {
		TeachSubject = teachSubject;
	}

	public int getPortalUserType() {
		return PortalUserType;
	}

	public void setPortalUserType(int portalUserType) {
		PortalUserType = portalUserType;
	}

	public int getInSchoolYear() {
		return InSchoolYear;
	}

	public void setInSchoolYear(int inSchoolYear) {
		InSchoolYear = inSchoolYear;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	/**
	 * Can return null because the field is a Boolean object rather than a boolean.
	 */
	public Boolean getIsVUser() {
		return IsVUser;
	}

	public void setIsVUser(Boolean isVUser) {
		IsVUser = isVUser;
	}

	public int getPoint() {
		return Point;
	}

	public void setPoint(int point) {
		Point = point;
	}

	public int getFollowCount() {
		return FollowCount;
	}

	public void setFollowCount(int followCount) {
		FollowCount = followCount;
	}

	public int getFansCount() {
		return FansCount;
	}

	public void setFansCount(int fansCount) {
		FansCount = fansCount;
	}

	public int getWeight() {
		return Weight;
	}

	public void setWeight(int weight) {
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

	/**
	 * Returns the value stored in the UserID column, not the int row key that getId returns.
	 */
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public int getAgeGroup() {
		return AgeGroup;
	}

	public void setAgeGroup(int ageGroup) {
		AgeGroup = ageGroup;
	}

	public int getGender() {
		return Gender;
	}

	public void setGender(int gender) {
		Gender = gender;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public String getIntroduce() {
		return Introduce;
	}

	public void setIntroduce(String introduce) {
		Introduce = introduce;
	}

	public String getPersonal() {
		return Personal;
	}

	public void setPersonal(String personal) {
		Personal = personal;
	}

	public String getApplyStudyStage() {
		return ApplyStudyStage;
	}

	public void setApplyStudyStage(String applyStudyStage) {
		ApplyStudyStage = applyStudyStage;
	}

	public int getTeachStudyStage() {
		return TeachStudyStage;
	}

	public void setTeachStudyStage(int teachStudyStage) {
		TeachStudyStage = teachStudyStage;
	}

	public String getApplyFontStyle() {
		return ApplyFontStyle;
	}

	public void setApplyFontStyle(String applyFontStyle) {
		ApplyFontStyle = applyFontStyle;
	}

	public int getTeachFontStyle() {
		return TeachFontStyle;
	}

	public void setTeachFontStyle(int teachFontStyle) {
		TeachFontStyle = teachFontStyle;
	}

	public String getTeachStyleInfo() {
		return TeachStyleInfo;
	}

	public void setTeachStyleInfo(String teachStyleInfo) {
		TeachStyleInfo = teachStyleInfo;
	}

	public int getSpaceState() {
		return SpaceState;
	}

	public void setSpaceState(int spaceState) {
		SpaceState = spaceState;
	}

	public int getUserState() {
		return UserState;
	}

	public void setUserState(int userState) {
		UserState = userState;
	}

	public int getIsForbidden() {
		return IsForbidden;
	}

	public void setIsForbidden(int isForbidden) {
		IsForbidden = isForbidden;
	}

	public int getStudyStage() {
		return StudyStage;
	}

	public void setStudyStage(int studyStage) {
		StudyStage = studyStage;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getTeacherWorks() {
		return TeacherWorks;
	}

	public void setTeacherWorks(String teacherWorks) {
		TeacherWorks = teacherWorks;
	}

	public int getHasOtherAccount() {
		return hasOtherAccount;
	}

	public void setHasOtherAccount(int hasOtherAccount) {
		this.hasOtherAccount = hasOtherAccount;
	}

	public String getHighPosition() {
		return HighPosition;
	}

	public void setHighPosition(String highPosition) {
		HighPosition = highPosition;
	}

	public int getApp_TeacherRole_StudyStage() {
		return App_TeacherRole_StudyStage;
	}

	public void setApp_TeacherRole_StudyStage(int app_TeacherRole_StudyStage) {
		App_TeacherRole_StudyStage = app_TeacherRole_StudyStage;
	}

	public int getApp_TeacherRole_Level() {
		return App_TeacherRole_Level;
	}

	public void setApp_TeacherRole_Level(int app_TeacherRole_Level) {
		App_TeacherRole_Level = app_TeacherRole_Level;
	}

	public double getApp_TeacherRole_LowestMoney() {
		return App_TeacherRole_LowestMoney;
	}

	public void setApp_TeacherRole_LowestMoney(double app_TeacherRole_LowestMoney) {
		App_TeacherRole_LowestMoney = app_TeacherRole_LowestMoney;
	}

	public double getApp_TeacherRole_HighestMoney() {
		return App_TeacherRole_HighestMoney;
	}

	public void setApp_TeacherRole_HighestMoney(double app_TeacherRole_HighestMoney) {
		App_TeacherRole_HighestMoney = app_TeacherRole_HighestMoney;
	}

	public int getApp_TeacherRole_CanReply() {
		return App_TeacherRole_CanReply;
	}

	public void setApp_TeacherRole_CanReply(int app_TeacherRole_CanReply) {
		App_TeacherRole_CanReply = app_TeacherRole_CanReply;
	}

	public int getApp_TeacherRole_HandlerTaskCount() {
		return App_TeacherRole_HandlerTaskCount;
	}

	public void setApp_TeacherRole_HandlerTaskCount(int app_TeacherRole_HandlerTaskCount) {
		App_TeacherRole_HandlerTaskCount = app_TeacherRole_HandlerTaskCount;
	}

	public double getApp_TeacherRole_PraiseRate() {
		return App_TeacherRole_PraiseRate;
	}

	public void setApp_TeacherRole_PraiseRate(double app_TeacherRole_PraiseRate) {
		App_TeacherRole_PraiseRate = app_TeacherRole_PraiseRate;
	}

	public int getHasCourse() {
		return HasCourse;
	}

	public void setHasCourse(int hasCourse) {
		HasCourse = hasCourse;
	}

	public String getApp_InviteUserCode() {
		return App_InviteUserCode;
	}

	public void setApp_InviteUserCode(String app_InviteUserCode) {
		App_InviteUserCode = app_InviteUserCode;
	}

	public String getApp_Area() {
		return App_Area;
	}

	public void setApp_Area(String app_Area) {
		App_Area = app_Area;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getApp_ApplyStudyStage() {
		return App_ApplyStudyStage;
	}

	public void setApp_ApplyStudyStage(String app_ApplyStudyStage) {
		App_ApplyStudyStage = app_ApplyStudyStage;
	}

	public String getApp_TeachStudyStage() {
		return App_TeachStudyStage;
	}

	public void setApp_TeachStudyStage(String app_TeachStudyStage) {
		App_TeachStudyStage = app_TeachStudyStage;
	}

	public String getApp_ApplyFontStyle() {
		return App_ApplyFontStyle;
	}

	public void setApp_ApplyFontStyle(String app_ApplyFontStyle) {
		App_ApplyFontStyle = app_ApplyFontStyle;
	}

	public String getApp_TeachFontStyle() {
		return App_TeachFontStyle;
	}

	public void setApp_TeachFontStyle(String app_TeachFontStyle) {
		App_TeachFontStyle = app_TeachFontStyle;
	}


	public int getIsCollect() {
		return IsCollect;
	}

	public void setIsCollect(int isCollect) {
		IsCollect = isCollect;
	}

	/**
	 * Reads the field stored in the QQOpenId column.
	 */
	public String getQQ() {
		return QQ;
	}

	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public String getWeiXin() {
		return WeiXin;
	}

	public void setWeiXin(String weiXin) {
		WeiXin = weiXin;
	}

	public String getWangXiao() {
		return WangXiao;
	}

	public void setWangXiao(String wangXiao) {
		WangXiao = wangXiao;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	@Override
	public String toString() {
		// Joins every instance field under its Java name, mostly in declaration order but with
		// IsCollect and Age moved near the end. A null String or a null IsVUser prints as null,
		// and the output uses field names such as QQ rather than column names such as QQOpenId.
		return "UserInfoModel [id=" + id + ", UserNumb=" + UserNumb + ", TeachType=" + TeachType + ", TeachGrade=" + TeachGrade + ", TeachSubject=" + TeachSubject + ", PortalUserType=" + PortalUserType
				+ ", InSchoolYear=" + InSchoolYear + ", Status=" + Status + ", IsVUser=" + IsVUser + ", Point=" + Point + ", FollowCount=" + FollowCount + ", FansCount=" + FansCount + ", Weight=" + Weight
				+ ", UnitID=" + UnitID + ", ParentUnitID=" + ParentUnitID + ", PortalAccount=" + PortalAccount + ", UnitName=" + UnitName + ", RegTime=" + RegTime + ", LastActiveTime=" + LastActiveTime
				+ ", PassWord=" + PassWord + ", Email=" + Email + ", Moblie=" + Moblie + ", NickName=" + NickName + ", TrueName=" + TrueName + ", AreaID=" + AreaID + ", Signature=" + Signature + ", ID=" + ID
				+ ", UserType=" + UserType + ", AgeGroup=" + AgeGroup + ", Gender=" + Gender + ", Photo=" + Photo + ", Introduce=" + Introduce + ", Personal=" + Personal + ", ApplyStudyStage="
				+ ApplyStudyStage + ", TeachStudyStage=" + TeachStudyStage + ", ApplyFontStyle=" + ApplyFontStyle + ", TeachFontStyle=" + TeachFontStyle + ", TeachStyleInfo=" + TeachStyleInfo
				+ ", SpaceState=" + SpaceState + ", UserState=" + UserState + ", IsForbidden=" + IsForbidden + ", StudyStage=" + StudyStage + ", Code=" + Code + ", TeacherWorks=" + TeacherWorks
				+ ", hasOtherAccount=" + hasOtherAccount + ", HighPosition=" + HighPosition + ", App_TeacherRole_StudyStage=" + App_TeacherRole_StudyStage + ", App_TeacherRole_Level=" + App_TeacherRole_Level
				+ ", App_TeacherRole_LowestMoney=" + App_TeacherRole_LowestMoney + ", App_TeacherRole_HighestMoney=" + App_TeacherRole_HighestMoney + ", App_TeacherRole_CanReply=" + App_TeacherRole_CanReply
				+ ", App_TeacherRole_HandlerTaskCount=" + App_TeacherRole_HandlerTaskCount + ", App_TeacherRole_PraiseRate=" + App_TeacherRole_PraiseRate + ", HasCourse=" + HasCourse + ", App_InviteUserCode="
				+ App_InviteUserCode + ", App_Area=" + App_Area + ", Longitude=" + Longitude + ", Latitude=" + Latitude + ", App_ApplyStudyStage=" + App_ApplyStudyStage + ", App_TeachStudyStage="
				+ App_TeachStudyStage + ", App_ApplyFontStyle=" + App_ApplyFontStyle + ", App_TeachFontStyle=" + App_TeachFontStyle + ", IsCollect=" + IsCollect + ", QQ=" + QQ + ", WeiXin=" + WeiXin + ", WangXiao="
				+ WangXiao + ", Age=" + Age + "]";
	}

	

}
