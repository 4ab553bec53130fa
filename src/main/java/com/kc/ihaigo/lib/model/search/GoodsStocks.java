/*
 * Serializable holder for a product's stock data: the spec groups such as size or color, the stock
 * items, and a price map with string keys and values. The constructors and setters store the given
 * lists and map as passed, without copying them, and toString prints all three.
 */
package com.kc.ihaigo.lib.model.search;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: GoodsStocks
 * @Description: 商品库存
 */
public class GoodsStocks implements Serializable{

	private List<GoodsStockSpecs> specs;//规格,如尺码、颜色

	private List<GoodsStocksItems> items; // 数量

	private Map<String, String> price;//售价

	public GoodsStocks() {
	}

	/**
	 * Leaves price null; use the three-argument form or setPrice when prices are known.
	 */
	public GoodsStocks(List<GoodsStockSpecs> specs, List<GoodsStocksItems> items) {
		this.specs = specs;
		this.items = items;
	}

	public GoodsStocks(List<GoodsStockSpecs> specs,
			List<GoodsStocksItems> items, Map<String, String> price) {
		this.specs = specs;
		this.items = items;
		this.price = price;
	}

	@Override
	public String toString() {
		return "GoodsStocks [specs=" + specs + ", items=" + items + ", price="
				+ price + "]";
	}

	public List<GoodsStockSpecs> getSpecs() {
		return specs;
	}

	public void setSpecs(List<GoodsStockSpecs> specs) {
		this.specs = specs;
	}

	public List<GoodsStocksItems> getItems() {
		return items;
	}

	public void setItems(List<GoodsStocksItems> items) {
		this.items = items;
	}

	public Map<String, String> getPrice() {
		return price;
	}

	public void setPrice(Map<String, String> price) {
		this.price = price;
	}

}
