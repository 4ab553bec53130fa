/*
 * Holds the detail of one discount post: tags, source, product link, description, image URLs and
 * favourite count. It is Serializable so the whole object can be passed between screens, which
 * also needs the assigned list instances to be serializable. The list setters store the caller's
 * list, not a copy, so later changes to that list show here.
 */
package com.kc.ihaigo.lib.model.discount;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: DiscountDataDetail
 * @Description: 折扣信息详情
 */
public class DiscountDataDetail implements Serializable {

	private List<String> tag;// 标签

	private String infoSourse;// 信息来源

	private String link;// 商品链接

	private String description;// 描述

	private List<String> images;// 图片地址

	private String fav;// 收藏数

	public List<String> getTag() {
		return tag;
	}

	public void setTag(List<String> tag) {
		this.tag = tag;
	}

	public String getInfoSourse() {
		return infoSourse;
	}

	public void setInfoSourse(String infoSourse) {
		this.infoSourse = infoSourse;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

}
