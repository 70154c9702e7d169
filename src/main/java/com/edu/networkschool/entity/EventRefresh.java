package com.edu.networkschool.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @explain 刷新通知，type 见 EventManager：1 角色切换，2 导师列表，3 作业评论，4 课程课时，5 分享成功
 */
public class EventRefresh {

	private int type;
	private List<Object> data = new ArrayList<Object>();

	public EventRefresh(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public List<Object> getData() {
		return data;
	}

	public void addData(Object object) {
		data.add(object);
	}

}
