/*
 * A serializable option that pairs a shown name with the code sent to the server, plus a selected
 * flag that callers toggle.
 */
package com.edu.networkschool.entity;

import java.io.Serializable;

/**
 * 
 * @explain 标签（书法/绘画、字体、排序等选项）：显示名称及其编码
 */
public class TagModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only toString reads id; no getter exposes it.
	 */
	private String id;
	private String name;
	/**
	 * The code sent to the server, e.g. "1", "8", "16".
	 */
	private String value;
	private boolean selected;

	public TagModel(String id, String name, String value, boolean selected) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "TagModel [id=" + id + ", name=" + name + ", value=" + value + ", selected=" + selected + "]";
	}

}
