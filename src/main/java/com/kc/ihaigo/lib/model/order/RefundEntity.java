/*
 * Holds an order's refund request: reason code, the user's explanation, status, the handler's
 * reply, the apply, process and finish times, the refund amount and the source. It is Serializable
 * because it is nested inside OrderEntity. Every value is a string, so the reason code and the
 * amount are parsed before numeric use.
 */
package com.kc.ihaigo.lib.model.order;

import java.io.Serializable;

/**
 * @ClassName: RefundEntity
 * @Description: 退款信息
 */
public class RefundEntity implements Serializable {

	/**
	 * A reason code from 1 to 4 held as text, for example "2"; parse it before mapping it to a
	 * label.
	 */
	private String type;// 退款原因 1-4

	private String remark;// 退款说明

	private String status;// 退款状态

	private String message;// 处理意见

	private String applyTime;// 申请时间

	/**
	 * The process and finish times stay null until set, so a screen showing a pending refund must
	 * allow for them being absent.
	 */
	private String processTime;// 处理时间

	private String finishTime;// 完成时间

	private String total;// 退款金额

	private String sourse;// 来源

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getProcessTime() {
		return processTime;
	}

	public void setProcessTime(String processTime) {
		this.processTime = processTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getSourse() {
		return sourse;
	}

	public void setSourse(String sourse) {
		this.sourse = sourse;
	}

}
