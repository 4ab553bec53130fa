/*
 * Holds the product part of a cart entry: id, name, image, source mall and link. ShopCarGoods
 * keeps one as its good field, and it is Serializable so that the cart entry can be passed whole.
 */
package com.kc.ihaigo.lib.model.shopcar;

import java.io.Serializable;

/**
 * @ClassName: ShopCarGood
 * @Description: 购物车中的商品
 */
public class ShopCarGood implements Serializable {

	private String id;// 商品编号

	private String name;// 名称

	private String icon;// 图片地址

	private String source;// 来源商城

	private String link;// 商品链接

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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
