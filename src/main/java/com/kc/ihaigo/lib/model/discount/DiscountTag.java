/*
 * Describes one discount tag and the group it belongs to. Type holds one of the two constants
 * below, and DiscountEditTag switches it between them when a tag moves between grids.
 */
package com.kc.ihaigo.lib.model.discount;

/**
 * @ClassName: DiscountTag
 * @Description: 折扣标签
 */
public class DiscountTag {

	// type的取值
	public static final String common = "common";
	public static final String option = "option";

	// isSelect的取值：未选中
	public static final String notselect = "0";

	private String id;// 编号

	/**
	 * DiscountEditTag rewrites this as the tag's zero-based position within its group before
	 * saving, for example "0", "1", "2".
	 */
	private String order;// 排列顺序

	private String tag;// 标签名

	private String type;// common-显示 option-可添加

	private String time;// 更新时间

	/**
	 * Compared as text against notselect, whose value is "0".
	 */
	private String isSelect;// 选中状态

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

}
