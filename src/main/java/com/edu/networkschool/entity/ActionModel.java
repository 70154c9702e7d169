package com.edu.networkschool.entity;

import java.util.HashMap;

/**
 * 
 * @explain 请求描述：接口地址、请求标识及表单参数
 */
public class ActionModel {

	/**
	 * Echoed back as ResultInfoModel.actionType, so subscribers can tell the replies apart.
	 */
	public String actionType;
	public String Url;
	/**
	 * Each entry is sent as one form field; adding a key again replaces its value.
	 */
	public HashMap<String, Object> paramsMaps = new HashMap<String, Object>();

	public void addParam(String key, Object value) {
		paramsMaps.put(key, value);
	}

	@Override
	public String toString() {
		return "ActionModel [actionType=" + actionType + ", Url=" + Url + ", paramsMaps=" + paramsMaps + "]";
	}

}
