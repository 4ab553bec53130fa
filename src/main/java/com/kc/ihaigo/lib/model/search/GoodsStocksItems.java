/*
 * Holds the stock for one combination of specification values: price, currency, quantity in stock
 * and weight, plus the specs that identify the combination. Matching a user's choice means
 * comparing the selected values against itemSpecs. All numbers are strings and need parsing.
 */
package com.kc.ihaigo.lib.model.search;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: GoodsStocksItems
 * @Description: 一种规格组合的库存
 */
public class GoodsStocksItems implements Serializable {

	private String price;// 价格

	private String currency;// 币种

	/**
	 * Held as text, for example "0" when none is left; parse it before comparing.
	 */
	private String amount;// 库存数量

	private String weight;// 重量

	private List<GoodsStockSpecs> itemSpecs;// 该项的规格值

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public List<GoodsStockSpecs> getItemSpecs() {
		return itemSpecs;
	}

	public void setItemSpecs(List<GoodsStockSpecs> itemSpecs) {
		this.itemSpecs = itemSpecs;
	}

}
