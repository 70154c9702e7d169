package com.edu.networkschool.interfaces;

import com.edu.networkschool.global.EnumCollect;

/**
 * This is the screen setup contract: layout, views, listeners and data, plus the network retry and
 * error hooks.
 */
public interface UiOperation {
    int getLayoutResID();

    void initView();

    void initListener();

    void initData();

    /**
     * @描述 窗口模式
     * 让需要设置的activity 进行重写
     */
    void windowedMode();

    /**
     * @param type 刷新的数据类型
     * @描述 执行刷新操作
     */
    void retry(EnumCollect.netType type);

    /**
     * @描述 网络异常 ，显示异常界面
     */
    void netError();
}
