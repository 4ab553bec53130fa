/*
 * Represents one product in search results: id, name, image, price with its currency, link, source
 * mall and country. It is Serializable so a chosen result can be passed to another screen. Price
 * and currency are separate strings, so converting the price means parsing it and applying a
 * Currency rate.
 */
package com.kc.ihaigo.lib.model.search;

import java.io.Serializable;

/**
 * @ClassName: GoodsInfo
 * @Description: 搜索结果的商品
 */
public class GoodsInfo implements Serializable {

	private String id;// 编号

	private String name;// 名称

	private String icon;// 图片地址

	private String currency;// 币种

	/**
	 * In the currency named by the field above, not converted.
	 */
	private String price;// 价格

	private String link;// 商品链接

	private String source;// 来源商城

	private String country;// 国家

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

}
