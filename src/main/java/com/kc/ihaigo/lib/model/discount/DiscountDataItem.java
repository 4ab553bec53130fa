/*
 * Represents one row of the discount list with id, title, image, subtitle, source mall, type,
 * favourite count and time, all held as strings. It is Serializable so a tapped row can be handed
 * to another screen whole.
 */
package com.kc.ihaigo.lib.model.discount;

import java.io.Serializable;

/**
 * @ClassName: DiscountDataItem
 * @Description: 折扣列表的一条信息
 */
public class DiscountDataItem implements Serializable {

	private String id;// 编号

	private String title;// 标题

	private String icoUrl;// 图片地址

	private String info;// 副标题

	private String source;// 来源商城

	/**
	 * Type is free text, with good given as an example value, so compare it by string equality.
	 */
	private String type;// 类型，如good

	/**
	 * A count held as text; parse it before any arithmetic, and expect the parse to fail if the
	 * value is empty.
	 */
	private String fav;// 收藏数

	private String time;// 发布时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcoUrl() {
		return icoUrl;
	}

	public void setIcoUrl(String icoUrl) {
		this.icoUrl = icoUrl;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
