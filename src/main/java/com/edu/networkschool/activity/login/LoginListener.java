package com.edu.networkschool.activity.login;

import com.edu.networkschool.entity.UserInfoModel;

/***
 *@description  登录后回调接口
 */
public interface LoginListener {
    /**
     * 登录成功后会调此方法
     * @param isLogin 是否登录
     */
    void saveUserInfo(UserInfoModel userInfo, boolean isLogin);
}
