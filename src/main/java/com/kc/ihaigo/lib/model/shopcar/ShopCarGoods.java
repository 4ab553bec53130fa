/*
 * Represents one cart entry: cart id, quantity, unit price and currency, the nested ShopCarGood
 * and its chosen specs, plus a UI state. It extends BaseModel typed to itself and is Serializable.
 * Java serialization writes only the fields of the serializable classes and rebuilds BaseModel's
 * part through its no-argument constructor, which BaseModel must therefore provide.
 */
package com.kc.ihaigo.lib.model.shopcar;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ShopCarGoods
 * @Description: 购物车中的一条
 * BaseModel不可序列化，其slideView（列表行）不随Intent传递
 */
public class ShopCarGoods extends BaseModel<ShopCarGoods> implements Serializable {

	/**
	 * A plain int, so a row is exactly one of unselected, selected or editing, never selected and
	 * editing at once.
	 */
	private int state;// 0-未选 1-选中 2-编辑

	private String id;// 购物车编号

	private String user;// 用户编号

	private String type;// 类型

	private String amount;// 数量

	private String currency;// 币种

	private String price;// 单价

	private ShopCarGood good;// 商品

	/**
	 * Each entry is a name:value pair, so splitting at the first colon gives the spec name and its
	 * value.
	 */
	private List<String> shopCarGoodsSpecList;// 规格，如color:red

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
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

	public ShopCarGood getGood() {
		return good;
	}

	public void setGood(ShopCarGood good) {
		this.good = good;
	}

	public List<String> getShopCarGoodsSpecList() {
		return shopCarGoodsSpecList;
	}

	public void setShopCarGoodsSpecList(List<String> shopCarGoodsSpecList) {
		this.shopCarGoodsSpecList = shopCarGoodsSpecList;
	}

}
