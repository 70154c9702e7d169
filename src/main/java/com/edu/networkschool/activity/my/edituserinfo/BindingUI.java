/*
 * Callbacks the binding fragments use to reach their host: shared phone and code, requests, and
 * flow type.
 */
package com.edu.networkschool.activity.my.edituserinfo;

public interface BindingUI {
	public String getPhone();
	public void setPhone(String phone);
	
	public String getCode();
	public void getCodeFromHttp();
	
	public void UpdateUserInfo(String phone,String password);
	public void findPassWord(String pass);
	
	public int getType();
}
