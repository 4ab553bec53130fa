/*
 * Represents one node of the product category tree: id, Chinese and English names, level, parent
 * id and icon. Level is an int with 0 for the top level, and pid links a child to its parent's id.
 */
package com.kc.ihaigo.lib.model.search;

import java.io.Serializable;

/**
 * @ClassName: SearchGoodsTypeInfo
 * @Description: 商品分类
 */
public class SearchGoodsTypeInfo implements Serializable {

	private String id;// 编号

	private String name;// 中文名

	private int level;// 级别 0-一级

	private String pid;// 上级编号

	private String enname;// 英文名

	private String image;// 图标

	/**
	 * Screen selection state, not category data; it defaults to false.
	 */
	private boolean hasChecked;// 选中状态

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean isHasChecked() {
		return hasChecked;
	}

	public void setHasChecked(boolean hasChecked) {
		this.hasChecked = hasChecked;
	}

}
