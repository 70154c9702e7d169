/*
 * Holds storage paths and the server API endpoint names. The endpoints are relative paths grouped
 * by a prefix such as "Common/", "Task/", "Teacher/", "Center/", "CourseInfo/" and "Pay/", and
 * joined to API_URL they give a full request address. The three storage paths are read from
 * Environment when the class first loads, so they reflect the storage root at that moment.
 * PORTAIL_PHOTO ends with "/" but PHOTO_DIR does not, so a file name appended to PHOTO_DIR needs
 * its own separator. PHOTO_DIR is the only field that is not final, so it can be reassigned at
 * runtime.
 */
package com.edu.networkschool.global;

import android.os.Environment;

/**
 * 存储常量
 *
 */
public class Constants {

	/** SD卡路径 */
	public final static String extRoot  = Environment.getExternalStorageDirectory().toString();
	/**头像存放路径*/
	public final static String PORTAIL_PHOTO = Environment.getExternalStorageDirectory()+"/com.edu.networkschool/";
	/** 页面截图路径 */
	public static String PHOTO_DIR = Environment.getExternalStorageDirectory()+"/Android/data/com.edu.networkschool";
	
	/** 请求接口地址*/
	public final static String API_URL = "https://api.school.example/Api/";
	/**登入*/
	public final static String USER_LOGIN = "Common/UserLogin";
	/** 查询验证码 */
	public final static String GET_CODE = "Common/GetCode";
	/** 注册接口 */
	public final static String USER_REGISTER = "Common/UserRegister";
	/** 验证QQ快捷登录 **/
	public final static String QQ_USER_LOGIN = "Common/SSOLogin";
	/*** 修改密码验证接口 **/
	public final static String MODIFICATION_PASSWORD = "Common/ResetPassWord";
	/*** 修改用户信息 **/
	public final static String UPDATA_INFO = "Common/UpdateUserInfo";

	/* 保存任务接口 */
	public final static String PUBLISH_TASK = "Task/InsertTask";
	/* 分配指定老师接口 */
	public final static String PUSH_TASK = "Push/PushTask";
	/** 根据老师信箱建任务 */
	public final static String PUSH_MassTexting = "Push/MassTexting";
	/* 老师选择抢单接口 */
	public final static String PUSH_PushTeachaerTask = "Push/PushTeachaerTask";
	/* 老师回复指定发布接口 */
	public final static String PUSH_UPDATE_TASK_REPLY = "Push/UpdateTaskReply";

	/* 查看老师信箱接口 */
	public final static String TASK_GETTASKLIST = "Task/GetTaskList";
	/* 根据指定条件获取老师信息接口 */
	public final static String TEACHER_GETTEACHERLIST = "Teacher/GetTeacherList";
	/* 获取老师详细信息 */
	public final static String TEACHER_GET_TEACHERINFO = "Teacher/GetTeacherInfo";
	/**
	 * Like every endpoint here, this path has no leading slash. Concatenating it with API_URL,
	 * which ends in "/", gives exactly one separator, for example API_URL +
	 * "Teacher/SelectTeacherCount". Adding a slash to either side would double it.
	 */
	public final static String TEACHER_SelectTeacherCount= "Teacher/SelectTeacherCount";
	/**
	 * The final String fields initialized with literals are compile-time constants, which Java
	 * inlines into the classes that use them, so after a value changes those classes must be
	 * recompiled too. Several names share one value: CourseInfo_GetCourseInfo_Detail,
	 * CourseInfo_GetCourseList and CourseInfo_My_GetCourseList all equal
	 * "CourseInfo/GetCourseList", so editing one leaves the others unchanged.
	 */
	public final static String Teacher_InsertCourseCollect = "Teacher/InsertCourseCollect";
	/** 课程详情 */
	public final static String CourseInfo_GetCourseInfo_Detail = "CourseInfo/GetCourseList";

	/** 课程章节 */
	public final static String CourseInfo_GetCourseInfo_LessonList = "CourseInfo/GetCourseInfo";
	/** 老师擅长字体 */
	public final static String Teacher_SelectTeacherFont = "Teacher/SelectTeacherFont";
	
	/* 获取任务回复及追问 */
	public final static String TASK_GET_TASKR_EPLY_AND_REASK = "Task/GetTaskReplyAndReAsk";
	/* 任务评论接口 */
	public final static String TASK_TASKREPORT = "Task/TaskReport";
	
	
	/** 获取任务信息 */
    public static final String TASK_GET_TASK_INFO = "Task/GetTaskInfo";
    /** 检查用户是否填写必须信息 */
    public static final String TASK_TaskUserInfoCheck = "Task/TaskUserInfoCheck";
    /** 获取用户发布任务条数 */
    public static final String TASK_GetFreeCount = "Task/GetFreeCount";

    /** 查询钱包 */
	public final static String Center_SelectUserWallet = "Center/SelectUserWallet";
	/** 查询优惠券 */
	public final static String Center_SelectCouponDetail = "Center/SelectCouponDetail";
	/** 查询钱包明细接口 */
	public final static String Center_SelectMyWalletDetail = "Center/SelectMyWalletDetail";
	/** 用户信息认证接口 */
	public final static String Center_UserIdentityVerifySelect = "Center/UserIdentityVerifySelect";
	/** 用户信息认证申请接口 */
	public final static String Center_UserIdentityVerifyInsert = "Center/UserIdentityVerifyInsert";
	/** 插入用户意见反馈 */
	public final static String Center_InsertAdvice = "Center/InsertAdvice";

	/* 课程概述 */
	public final static String CourseInfo_GetCourseList = "CourseInfo/GetCourseList";
	/* 我的课程 */
	public static final String CourseInfo_My_GetCourseList = "CourseInfo/GetCourseList";
	/* 课程作业 */
	public final static String CourseInfo_GetCourseHomeWork = "CourseInfo/GetCourseHomeWork";

	/** 测试接口地址*/
	public final static String TEST = "common/test";

	/* 用户课程列表 */
	public static final String CourseInfo_GetUserCourseList = "CourseInfo/GetUserCourseList";
	
	
	/** 用户评论接口 */
	public static final String Teacher_UpdateTeacherEx = "Teacher/UpdateTeacherEx";
	/*** 用户注册查询手机号是否存在 **/
    public final static String COMMON_CHECKMOBLIE = "Common/CheckMoblie";

	/** 用户登录统计该课学习时间 */
	public static final String CourseInfo_InsertStudyRecord = "CourseInfo/InsertStudyRecord";
	/** 最近看过 */
	public static final String CourseInfo_SelectWatchRecord = "CourseInfo/SelectWatchRecord";

	/** 获取应用下载地址接口 */
	public static final String Common_GetVersions = "Common/GetVersions";

	/** 最低承接金额（等级）接口 */
	public static final String Teacher_UpdateTeacherLowestMoney = "Teacher/UpdateTeacherLowestMoney";
	/** 老师的课程接口 */
	public static final String Teacher_SelectTeacherCollect = "Teacher/SelectTeacherCollect";
	/*** 老师端获取溢价收入 ***/
    public static final String Teacher_GetTeacherEarning = "Teacher/GetTeacherEarning";
    /*** 老师端申请提现 ***/
    public static final String Teacher_ApplyTeacherEarning = "Teacher/ApplyTeacherEarning";

	/** 用户支付前验证 */
	public static final String Pay_CheckPrice = "Pay/CheckPrice";
	/** 第一步提交 */
	public static final String Pay_Step1 = "Pay/Step1";
	/** 第二步提交 */
	public static final String Pay_Step2 = "Pay/Step2";
	/** 第三步提交 */
	public static final String Pay_Step3 = "Pay/Step3";
	/** 提交课程收费 */
	public static final String Pay_ApplyCourse = "Pay/ApplyCourse";
	/** 支付课程 */
	public static final String Pay_CoursePay = "Pay/Pay";
	/** 支付任务 */
	public static final String Pay_OrderPay = "Pay/OrderPay";
	/** 优惠券冻结 */
	public static final String Pay_FrozenCoupon = "Pay/FrozenCoupon";

	/** ---老师APP所需接口 */
	/*** 扫描二维码登录接口 ***/
	public final static String COMMON_SweepLogin = "Common/SweepLogin";

	/** 老师收入列表 */
	public static final String Center_SelectTeacherEarningList = "Center/SelectTeacherEarningList";

	/*** 老师端获取收入详情 ***/
	public static final String Center_SelectTeacherEarningInfo = "Center/SelectTeacherEarningInfo";

	/*** 老师端三方绑定 ***/
	public static final String COMMON_SSOBinding = "Common/SSOBinding";

	/*** 获取该用户 绑定的三方 信息 ***/
	public static final String COMMON_SSOBindInfo = "Common/SSOBindInfo";

	/*** 解除该用户 指定三方绑定的 信息 ***/
	public static final String COMMON_SSORelieve = "Common/SSORelieve";

	/** 忘记密码接口 */
	public static final String COMMON_FINDPASSWORE = "Common/FindPassWord";
}
