/*
 * Aggregates one order: ids, type and status codes, payment method, address, remark, times and
 * money fields, plus its products, tracking steps and refund record. Codes and amounts are all
 * strings, so screens compare codes as text and parse amounts before arithmetic. It is
 * Serializable so the whole order can be passed between screens, and the nested GoodEntity,
 * LogisticsEntity and RefundEntity are Serializable too. The list setters store the caller's list,
 * not a copy.
 */
package com.kc.ihaigo.lib.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: OrderEntity
 * @Description: 订单
 */
public class OrderEntity implements Serializable {

	private String id;// 订单编号

	private String userId;// 用户编号

	/**
	 * Only "2", a pre-sale order, has a stated meaning; compare it as text.
	 */
	private String type;// 2-预售

	/**
	 * One digit from 0 to 6 held as text, for example "3"; parse it before using it as a number.
	 */
	private String status;// 订单状态 0-6

	private String payType;// 1-支付宝 2-支付宝网页

	/**
	 * Arrives as a JSON string rather than an AddressInfo, so callers parse it before use.
	 */
	private String address;// 收货地址json

	private String remark;// 备注

	private String created_at;// 下单时间

	private String updated_at;// 更新时间

	private String total;// 商品总价

	private String amount;// 商品数量

	private String fee;// 运费

	/**
	 * Holds the price difference or the balance due, as text like the other amounts.
	 */
	private String gap;// 差价/尾款

	private String message;// 提示信息

	private List<GoodEntity> goods;// 商品

	private List<LogisticsEntity> logisticsEntities;// 物流

	/**
	 * Stays null until setRefundEntity is called, so check for null before reading refund fields.
	 */
	private RefundEntity refundEntity;// 退款

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getGap() {
		return gap;
	}

	public void setGap(String gap) {
		this.gap = gap;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<GoodEntity> getGoods() {
		return goods;
	}

	public void setGoods(List<GoodEntity> goods) {
		this.goods = goods;
	}

	public List<LogisticsEntity> getLogisticsEntities() {
		return logisticsEntities;
	}

	public void setLogisticsEntities(List<LogisticsEntity> logisticsEntities) {
		this.logisticsEntities = logisticsEntities;
	}

	public RefundEntity getRefundEntity() {
		return refundEntity;
	}

	public void setRefundEntity(RefundEntity refundEntity) {
		this.refundEntity = refundEntity;
	}

}
