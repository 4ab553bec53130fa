/*
 * Describes one source mall as a plain bean of name, icon and country list, and toString prints
 * all three fields.
 */
package com.kc.ihaigo.lib.model;

import java.util.List;

/**
 * @ClassName: SourcesInfo
 * @Description: 货源（商城）信息
 */
public class SourcesInfo {

	private String name;// 商城名称

	private String icon;// 商城图标

	/**
	 * Stays null unless set, so callers of getCountry check for null before iterating; toString
	 * prints it as the text null.
	 */
	private List<String> country;// 商城所属国家，可为null

	@Override
	public String toString() {
		return "SourcesInfo [name=" + name + ", icon=" + icon + ", country="
				+ country + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<String> getCountry() {
		return country;
	}

	public void setCountry(List<String> country) {
		this.country = country;
	}

}
