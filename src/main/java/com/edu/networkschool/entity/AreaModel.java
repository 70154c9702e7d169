/*
 * Plain bean pairing a county name with its code; both fields are null after the no-argument
 * constructor, and toString prints both.
 */
package com.edu.networkschool.entity;

/**
 * 
 * @explain 区域实体类
 */

public class AreaModel {

	private String County;
	private String Code;
	
	public AreaModel() {}
	
	public AreaModel(String county, String code) {
		County = county;
		Code = code;
	}
	public String getCounty() {
		return County;
	}
	public void setCounty(String county) {
		County = county;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	@Override
	public String toString() {
		return "AreaModel [County=" + County + ", Code=" + Code + "]";
	}

}
