/*
 * Represents one comment on a discount post as a string-only bean: commenter name, avatar and
 * signature, plus the text and its time. Each comment also carries allCount, the post's total
 * comment count, so a list can read the total from any of its rows.
 */
package com.kc.ihaigo.lib.model.discount;

/**
 * @ClassName: DiscountCommentData
 * @Description: 折扣信息的一条评论
 */
public class DiscountCommentData {

	private String id;// 编号

	private String name;// 评论人

	private String icon;// 评论人头像

	private String introduce;// 评论人签名

	private String content;// 评论内容

	private String createdAt;// 评论时间

	/**
	 * Repeated on every row rather than held per list, and kept as text.
	 */
	private String allCount;// 评论总数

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

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getAllCount() {
		return allCount;
	}

	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}

}
