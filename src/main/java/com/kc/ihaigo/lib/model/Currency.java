/*
 * Holds one currency row as plain strings set through setters; only the symbol and rate can be
 * read back, and the rate is text, so callers parse it before any arithmetic.
 */
package com.kc.ihaigo.lib.model;

/**
 * @ClassName: Currency
 * @Description: 货币（本地数据库currency表的一行）
 */
public class Currency {

	private String code;// 货币代码，如USD

	private String symbol;// 货币符号，如$

	private String name;// 货币名称

	private String rate;// 兑人民币汇率（每100单位）

	public void setCode(String code) {
		this.code = code;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

}
