package com.edu.networkschool.entity;

import java.util.List;

/**
 * 
 * @explain 接口返回结果，经 EventBus 发给订阅者
 */
public class ResultInfoModel<T> {

	/**
	 * "1" ok, "0" refused, "2" where a caller says so, "-1" a network or parse error.
	 */
	public String resultCode;
	/**
	 * The actionType of the request this reply answers.
	 */
	public String actionType;
	public String message;
	/**
	 * The elements of the reply's data array as read by org.json, so toString gives JSON text.
	 * Null unless resultCode is 1 or 2.
	 */
	public List<T> data;

	@Override
	public String toString() {
		return "ResultInfoModel [resultCode=" + resultCode + ", actionType=" + actionType + ", message=" + message
				+ ", data=" + data + "]";
	}

}
