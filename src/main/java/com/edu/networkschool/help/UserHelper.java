/*
 * Holds the logged-in user for the app as an init-once singleton. The login user ID is stored
 * through SharedpreferncesUtil, the user record lives in UserInfoDBManager, and userInfoModel
 * caches that record. saveUserInfo and saveLoginUserID refresh the cache after writing, and logout
 * clears both the cache and the stored ID. The remaining methods check login state and profile
 * completeness.
 */
package com.edu.networkschool.help;

import android.content.Context;
import android.text.TextUtils;

import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.manager.UserInfoDBManager;
import com.edu.networkschool.utils.SharedpreferncesUtil;

public class UserHelper {
	private Context mContext;
	private UserInfoModel userInfoModel;
	private UserInfoDBManager userInfoDBManager;
	private SharedpreferncesUtil sharedpreferncesUtil;
	private static UserHelper userHelper;
	/**
	 * Kept only in memory and defaults to 0; logout does not reset it.
	 */
	private int weiXinOpenIDType = 0;

	public static synchronized void init(Context context) {
		if(userHelper == null) {
			userHelper = new UserHelper(context);
		}
	}

	public static synchronized UserHelper getInstance(){
		if(userHelper == null)
		{
			throw new RuntimeException("please init first!");
		}
		return userHelper;
	}


	private UserHelper(Context context) {
		mContext = context;
		sharedpreferncesUtil = SharedpreferncesUtil.getInstance();
		userInfoDBManager = new UserInfoDBManager(context);
		upDataUserInfo();
	}

	/**
	 * Prefers the cached user. Without one, it queries the database for the stored login ID on
	 * every call, and it returns null when no ID is stored.
	 */
	public UserInfoModel getUserInfo() {
		return userInfoModel !=null ? userInfoModel : 
			!TextUtils.isEmpty(sharedpreferncesUtil.getLoginUserID()) ?
					userInfoDBManager.getUserInfo(sharedpreferncesUtil.getLoginUserID()) : null;
	}

	/**
	 * Leaves the cache untouched when no login ID is stored, so an earlier user stays cached until
	 * logout clears it.
	 */
	private void upDataUserInfo() {
		if(!TextUtils.isEmpty(sharedpreferncesUtil.getLoginUserID())){
			userInfoModel  = userInfoDBManager.getUserInfo(sharedpreferncesUtil.getLoginUserID());
		}
	}
	
	public boolean saveUserInfo(UserInfoModel model) {
		boolean flag = userInfoDBManager.save(model);
		upDataUserInfo();
		return flag;
	}
	public void saveLoginUserID(String userID){
		// Stores the given ID as the login user through setlogoutUserID, the same setter that
		// logout calls with null.
		sharedpreferncesUtil.setlogoutUserID(userID);
		upDataUserInfo();
	}
	
	/**
	 * Requires both a stored ID and a database record for that ID.
	 */
	public boolean isLogin(){
		return  !TextUtils.isEmpty(sharedpreferncesUtil.getLoginUserID()) &&
				userInfoDBManager.havaUserInfo(sharedpreferncesUtil.getLoginUserID());
	}
	public boolean isBindingMoilePhone(){
		// Needs a user, because getUserInfo may return null and is dereferenced here. The number
		// must be 11 characters long and must not equal the one excluded value below.
		String moblie = getUserInfo().getMoblie();
		return !TextUtils.isEmpty(moblie)
				&& moblie.length() == 11
				&& !moblie.equals("10000000000");
	}
	
	public boolean logout(){
		userInfoModel = null;
		return sharedpreferncesUtil.setlogoutUserID(null);
	}

	public int getWeiXinOpenIDType() {
		return weiXinOpenIDType;
	}

	public void setWeiXinOpenIDType(int weiXinType) {
		this.weiXinOpenIDType = weiXinType;
	}
	/**
	 * Checks null first, so unlike isBindingMoilePhone it returns false rather than throwing when
	 * no user exists.
	 */
	public boolean informationIntact(){
		UserInfoModel userInfo = getUserInfo();
		return userInfo != null 
				&& !TextUtils.isEmpty(userInfo.getPhoto())
				&& !TextUtils.isEmpty(userInfo.getNickName())
				&& !TextUtils.isEmpty(userInfo.getTrueName())
				&& !TextUtils.isEmpty(userInfo.getAge())
				&& userInfo.getStudyStage() != 0
				&& !TextUtils.isEmpty(userInfo.getAreaID())
				&& !userInfo.getAreaID().equals("000000")
				&& isBindingMoilePhone();
	}
}
