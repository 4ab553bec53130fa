/*
 * Holds one delivery address for the address list and for order submission. Besides the server
 * fields it carries haschecked, a tick state used only by the list. Its toString output is split
 * by the confirm screen, so the text layout is part of the contract.
 */
package com.kc.ihaigo.lib.model.mine;

import java.io.Serializable;

/**
 * @ClassName: AddressInfo
 * @Description: 收货地址
 */
public class AddressInfo implements Serializable {

	private String id;// 编号

	private String userid;// 用户编号

	private String contact;// 联系人

	private String contactNumber;// 联系电话

	private String area;// 所在地区

	private String address;// 详细地址

	private String postalCode;// 邮编

	/**
	 * The default address is "2"; compare it as text.
	 */
	private String status;// 1-普通 2-默认地址

	/**
	 * Defaults to false, so a freshly built list starts with nothing ticked.
	 */
	private boolean haschecked;// 列表中是否勾选

	// ShopCarConfirmScreen拆分此格式作为提交订单的地址，字段名即服务器的键
	@Override
	public String toString() {
		// Renaming a field or reordering these parts changes what the confirm screen reads; a null
		// field appears as the text null, not as an empty value.
		return "AddressInfo [id=" + id + ", userid=" + userid + ", contact="
				+ contact + ", contactNumber=" + contactNumber + ", area=" + area
				+ ", address=" + address + ", postalCode=" + postalCode
				+ ", status=" + status + ", haschecked=" + haschecked + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean getHaschecked() {
		return haschecked;
	}

	public void setHaschecked(boolean haschecked) {
		this.haschecked = haschecked;
	}

}
