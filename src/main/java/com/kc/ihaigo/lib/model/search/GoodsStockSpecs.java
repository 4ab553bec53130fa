/*
 * Describes one specification dimension, such as colour, with its option values; GoodsStocksItems
 * holds a list of these to name the values that identify a stock entry.
 */
package com.kc.ihaigo.lib.model.search;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: GoodsStockSpecs
 * @Description: 商品规格，如颜色及其可选值
 */
public class GoodsStockSpecs implements Serializable {

	private String name;// 规格名

	private List<String> option;// 规格值

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getOption() {
		return option;
	}

	public void setOption(List<String> option) {
		this.option = option;
	}

}
