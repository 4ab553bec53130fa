/*
 * Holds the server's latest-version record as five strings filled by setters and read by getters,
 * for deciding whether to offer an update. Every value, including the version number, stays as
 * text, so comparing it with the installed version needs parsing first.
 */
package com.kc.ihaigo.lib.model;

/**
 * @ClassName: VersionEntity
 * @Description: 服务器上的版本信息
 */
public class VersionEntity {

	private String description;// 更新说明

	/**
	 * Only the value 2 has a stated meaning here; compare it as the string "2".
	 */
	private String status;// 2-强制更新

	private String vernum;// 版本号

	private String vertitle;// 更新标题

	private String website;// apk下载地址

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVernum() {
		return vernum;
	}

	public void setVernum(String vernum) {
		this.vernum = vernum;
	}

	public String getVertitle() {
		return vertitle;
	}

	public void setVertitle(String vertitle) {
		this.vertitle = vertitle;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

}
