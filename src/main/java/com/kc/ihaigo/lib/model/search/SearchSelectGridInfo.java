/*
 * Pairs a filter option's display name with its checked state for the filter grid; checked is
 * false until set.
 */
package com.kc.ihaigo.lib.model.search;

/**
 * @ClassName: SearchSelectGridInfo
 * @Description: 筛选页的一项（分类、国家或商城）
 */
public class SearchSelectGridInfo {

	private String name;// 名称

	private boolean checked;// 选中状态

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
