/*
 * Represents one entry in the user's favourites, which is either a discount post or a product,
 * told apart by status. It carries the display data for both kinds: name, image, price and
 * currency, link, source mall, country and subtitle. isEdit is screen state for the list's edit
 * mode, not a server value. fav is a list of strings, unlike the single-string counts in other
 * models.
 */
package com.kc.ihaigo.lib.model.mine;

import java.util.List;

/**
 * @ClassName: MyFavoriteInfo
 * @Description: 我的收藏的一条
 */
public class MyFavoriteInfo {

	private String id;// 收藏编号

	private String goodId;// 商品编号

	private String type;// 类型

	private String name;// 名称

	private String icon;// 图片地址

	/**
	 * Compare as text: "1" marks a discount and "2" a product.
	 */
	private String status;// 1-折扣 2-商品

	private String currency;// 币种

	private String price;// 价格

	private String link;// 商品链接

	private String source;// 来源商城

	private String country;// 国家

	private String info;// 副标题

	private String createTime;// 收藏时间

	/**
	 * Defaults to false, so a new item shows in normal mode rather than edit mode.
	 */
	private boolean isEdit;// 编辑状态

	/**
	 * getFav returns the stored list itself, so changes made through it show in this object.
	 */
	private List<String> fav;// 收藏数

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public void setStatus(String status) {
		this.status = status;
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public List<String> getFav() {
		return fav;
	}

	public void setFav(List<String> fav) {
		this.fav = fav;
	}

}
