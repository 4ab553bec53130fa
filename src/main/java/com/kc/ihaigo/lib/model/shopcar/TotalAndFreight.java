/*
 * Carries an order's goods total and freight as two strings, which callers parse before adding
 * them together.
 */
package com.kc.ihaigo.lib.model.shopcar;

/**
 * @ClassName: TotalAndFreight
 * @Description: 订单商品总价及运费
 */
public class TotalAndFreight {

	private String total;// 商品总价

	private String freght;// 运费

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getFreght() {
		return freght;
	}

	public void setFreght(String freght) {
		this.freght = freght;
	}

}
