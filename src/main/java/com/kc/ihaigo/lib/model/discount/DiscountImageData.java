/*
 * Holds one carousel slide on the discount page: a title and the image URL to load.
 */
package com.kc.ihaigo.lib.model.discount;

/**
 * @ClassName: DiscountImageData
 * @Description: 折扣页轮播图片
 */
public class DiscountImageData {

	private String title;// 标题

	private String url;// 图片地址

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
