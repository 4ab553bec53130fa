/*
 * Holds one tracking step of an order, a time and a status text, and is Serializable so it can
 * travel in OrderEntity's logistics list.
 */
package com.kc.ihaigo.lib.model.order;

import java.io.Serializable;

/**
 * @ClassName: LogisticsEntity
 * @Description: 物流信息
 */
public class LogisticsEntity implements Serializable {

	private String created_at;// 时间

	private String location;// 物流状态

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
