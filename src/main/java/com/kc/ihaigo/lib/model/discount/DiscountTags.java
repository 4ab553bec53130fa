/*
 * Groups the discount tags read from storage: common holds the shown tags and option the addable
 * ones. DiscountEditTag loads both lists from here and replaces them with copies when it saves.
 */
package com.kc.ihaigo.lib.model.discount;

import java.util.List;

/**
 * @ClassName: DiscountTags
 * @Description: 折扣标签集合
 */
public class DiscountTags {

	private String time;// 更新时间

	private String fixed;// 固定标签

	private List<DiscountTag> common;// 显示的标签

	private List<DiscountTag> option;// 可添加的标签

	public void setTime(String time) {
		this.time = time;
	}

	public void setFixed(String fixed) {
		this.fixed = fixed;
	}

	public List<DiscountTag> getCommon() {
		return common;
	}

	public void setCommon(List<DiscountTag> common) {
		this.common = common;
	}

	public List<DiscountTag> getOption() {
		return option;
	}

	public void setOption(List<DiscountTag> option) {
		this.option = option;
	}

}
