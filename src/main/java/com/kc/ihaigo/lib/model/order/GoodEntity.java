/*
 * Describes one product line inside an order: name, image, unit price with its currency, source
 * mall, quantity, subtotal and the chosen specification as a JSON string. It is Serializable
 * because it travels inside OrderEntity's goods list. All numbers are text, so they are parsed
 * before arithmetic.
 */
package com.kc.ihaigo.lib.model.order;

import java.io.Serializable;

/**
 * @ClassName: GoodEntity
 * @Description: 订单中的商品
 */
public class GoodEntity implements Serializable {

	private String id;// 编号

	private String name;// 名称

	private String icon;// 图片地址

	private String currency;// 币种

	private String price;// 单价

	private String link;// 商品链接

	private String source;// 来源商城

	/**
	 * Raw JSON text; callers parse it themselves, and nothing here checks its form.
	 */
	private String spec;// 规格json

	private String amount;// 数量

	/**
	 * Stored as given; nothing here works it out from price times amount.
	 */
	private String total;// 小计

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

	public void setLink(String link) {
		this.link = link;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
