/*
 * Holds one locally stored keyword: an id plus Chinese and English text. Equality and hashing
 * ignore the id, so a HashSet of results keeps one entry per text pair.
 */
package com.kc.ihaigo.lib.model.search;

/**
 * @ClassName: SearchKeyword
 * @Description: 本地关键字（数据库keyword表的一行）
 */
public class SearchKeyword {

	private String id;// 编号

	private String ch;// 中文

	private String en;// 英文

	// 中英文相同即视为同一关键字，用于查询结果去重
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SearchKeyword)) {
			return false;
		}
		SearchKeyword other = (SearchKeyword) o;
		// String.valueOf makes null fields compare as the text null without throwing.
		return String.valueOf(ch).equals(String.valueOf(other.ch))
				&& String.valueOf(en).equals(String.valueOf(other.en));
	}

	@Override
	public int hashCode() {
		return String.valueOf(ch).hashCode() * 31 + String.valueOf(en).hashCode();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCh() {
		return ch;
	}

	public void setCh(String ch) {
		this.ch = ch;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

}
