/*
 * Wraps the shop server's order endpoints for the signed-in user. Each public method builds a URL
 * from a Config template and the user id from Config.getUserId(context), then calls
 * CustomerHttpClient and waits for the reply. The JSON reply is turned into an OrderEntity, a
 * RefundEntity, a count map, a boolean or the raw response text. getOrderListByType maps the tab
 * constants to the numeric type codes that getAllOrderList sends, and getOrderCount keys its map
 * by those same codes. List and detail parsing share getLogistics for logistics arrays, and
 * JSONExceptions are caught and printed so the caller gets partial data, null or false.
 */
package com.kc.ihaigo.lib.parser;

import android.app.Activity;
import android.util.Log;

import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.mine.AddressInfo;
import com.kc.ihaigo.lib.model.order.GoodEntity;
import com.kc.ihaigo.lib.model.order.LogisticsEntity;
import com.kc.ihaigo.lib.model.order.OrderEntity;
import com.kc.ihaigo.lib.model.order.RefundEntity;
import com.kc.ihaigo.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderParser {

	/**
	 * Used only to obtain the user id through Config.getUserId; the class keeps no other state
	 * between calls, so one instance can serve many requests.
	 */
	private Activity context;

	// 全部
	public static final int ALL_ORDER = 100;

	// 待付款
	public static final int PAY_ORDER = 101;

	// 待发货
	public static final int SEND_ORDER = 102;

	// 待取货
	public static final int GET_ORDER = 103;

	// 待发布
	public static final int PUBLISH_ORDER = 104;

	// 已发布
	public static final int PUBLISHED_ORDER = 105;

	// 退货售后
	public static final int REFUND_ORDER = 200;

	public OrderParser(Activity context) {
		this.context = context;
	}

	/**
	 * 根据type类型获取Order列表
	 * 
	 * @param tagType
	 * @param page
	 * @return
	 */
	public List<OrderEntity> getOrderListByType(int tagType, int page) {
		// Pages start at 1, so a zero or negative page is raised to 1; a page of -3 requests page
		// 1.
		page = (page < 1) ? 1 : page;
		List<OrderEntity> list = new ArrayList<OrderEntity>();
		// Tab constants map to server type codes: ALL_ORDER to 0, PAY_ORDER to 1, SEND_ORDER to 2,
		// GET_ORDER to 3, PUBLISH_ORDER to 4 and REFUND_ORDER to 6, which getAllOrderList sends to
		// the refund path. Any other value, PUBLISHED_ORDER included, leaves the empty list
		// created above.
		switch (tagType) {
		case ALL_ORDER:
			list = getAllOrderList(0, page);
			break;
		case PAY_ORDER:
			list = getAllOrderList(1, page);
			break;
		case SEND_ORDER:
			list = getAllOrderList(2, page);
			break;
		case GET_ORDER:
			list = getAllOrderList(3, page);
			break;
		case PUBLISH_ORDER:
			list = getAllOrderList(4, page);
			break;
		case REFUND_ORDER:
			list = getAllOrderList(6, page);
			break;
		}
		return list;
	}

	/**
	 * 获取订单数量
	 * 
	 * @return
	 */
	public Map<String, Integer> getOrderCount() {
		// Stays null when the reply is null or empty, so callers must check for null before
		// reading any count.
		Map<String, Integer> map = null;
		String url = "http://api.shop.example/shop2/users/"
				+ Config.getUserId(context) + "/orders/amount/?"
				+ Config.getUserId(context);
		String result = CustomerHttpClient.get(url, null, null);
		if (result != null && !"".equals(result) && result.length() > 0) {
			map = new HashMap<String, Integer>();
			try {
				JSONObject json = new JSONObject(result);
				JSONObject object = json.getJSONObject("result");

				// Keys are the same type codes getAllOrderList takes, so a tab can look up its
				// count with the code it requests: "1" holds amount, and "6" holds amount4. A
				// missing amount field makes getInt throw, and the map then keeps only the entries
				// put before it.
				map.put("1", object.getInt("amount"));
				map.put("2", object.getInt("amount1"));
				map.put("3", object.getInt("amount2"));
				map.put("4", object.getInt("amount3"));
				map.put("6", object.getInt("amount4"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 获取全部订单的列表
	 * 
	 * @return
	 */
	public List<OrderEntity> getAllOrderList(int type, int page) {

		// Returned even when the request or parsing fails, so callers get an empty or partial list
		// rather than null.
		List<OrderEntity> listAllOrders = new ArrayList<OrderEntity>();

		String url = Config.ALL_ORDER_LIST;
		url = url.replace("{0}", Config.getUserId(context));
		// Type 6 selects the refund listing, which takes only a page; page 2 appends
		// "refund?page=2", while type 3 on page 2 appends "?type=3&page=2".
		if (type == 6) {
			url += "refund?page=" + page;
		} else {
			url += "?type=" + type + "&page=" + page;
		}

		String result = CustomerHttpClient.get(url, null, null);

		if (result != null && !"".equals(result) && result.length() > 0) {
			try {
				JSONObject json = new JSONObject(result);
				// A reply without "orders", or with an empty array, yields an empty list.
				JSONArray ordersArray = json.has("orders") ? json
						.getJSONArray("orders") : null;
				if (ordersArray != null && ordersArray.length() > 0) {
					for (int i = 0; i < ordersArray.length(); i++) {

						OrderEntity orderEntity = new OrderEntity();
						// Keys read through has() fall back to "". type, payType, created_at, fee
						// and gap are read with getString and throw when absent, which ends the
						// loop and keeps only the orders already added.
						JSONObject object = ordersArray.getJSONObject(i);
						orderEntity
								.setId(object.has("id") ? object.getString("id")
										: "");
						orderEntity.setTotal(object.getString("type"));
						orderEntity.setType(object.has("type") ? object
								.getString("type") : "");
						orderEntity.setStatus(object.has("status") ? object
								.getString("status") : "");
						orderEntity.setPayType(object.getString("payType"));
						orderEntity.setTotal(object.has("total") ? object
								.getString("total") : "");
						orderEntity.setRemark(object.has("remark") ? object
								.getString("remark") : "");
						orderEntity.setCreated_at(object
								.getString("created_at"));
						orderEntity.setAmount(object.has("amount") ? object
								.getString("amount") : "");
						orderEntity.setFee(object.getString("fee"));
						orderEntity.setGap(object.getString("gap"));

						// goods, logistics and refund are optional here; when a key is absent, the
						// matching entity field is left unset rather than given an empty value.
						if (object.has("goods")) {
							List<GoodEntity> listgoods = new ArrayList<GoodEntity>();
							JSONArray goods = object.getJSONArray("goods");
							for (int j = 0; j < goods.length(); j++) {
								GoodEntity good = new GoodEntity();
								good.setId(goods.getJSONObject(j).getString(
										"id"));
								good.setName(goods.getJSONObject(j).getString(
										"name"));
								good.setIcon(goods.getJSONObject(j).getString(
										"icon"));
								good.setCurrency(goods.getJSONObject(j)
										.getString("currency"));
								good.setPrice(goods.getJSONObject(j).getString(
										"price"));
								good.setLink(goods.getJSONObject(j).getString(
										"link"));
								good.setSource(goods.getJSONObject(j)
										.getString("source"));
								good.setSpec(goods.getJSONObject(j).getString(
										"spec"));
								good.setAmount(goods.getJSONObject(j).getString(
										"amount"));
								good.setTotal(goods.getJSONObject(j).getString(
										"total"));
								listgoods.add(good);
							}
							orderEntity.setGoods(listgoods);
						}

						// 物流信息
						if (object.has("logistics")) {
							// getLogistics throws on a bad entry, and that exception reaches the
							// catch below, ending the parse of all remaining orders.
							orderEntity.setLogisticsEntities(getLogistics(object
									.getJSONArray("logistics")));
						}

						// 售后退货信息
						if (object.has("refund")) {
							// Every refund field is required; one missing key throws, drops this
							// order and keeps the earlier ones.
							JSONObject refundObj = object
									.getJSONObject("refund");
							RefundEntity refundEntity = new RefundEntity();
							refundEntity.setType(refundObj.getString("type"));
							refundEntity.setRemark(refundObj
									.getString("remark"));
							refundEntity.setStatus(refundObj
									.getString("status"));
							refundEntity.setMessage(refundObj
									.getString("message"));
							refundEntity.setApplyTime(refundObj
									.getString("applyTime"));
							refundEntity.setProcessTime(refundObj
									.getString("processTime"));
							refundEntity.setFinishTime(refundObj
									.getString("finishTime"));
							refundEntity.setTotal(refundObj.getString("total"));
							refundEntity
									.setSourse(refundObj.getString("source"));
							orderEntity.setRefundEntity(refundEntity);
						}

						listAllOrders.add(orderEntity);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listAllOrders;
	}

	/**
	 * 获取订单详情
	 * 
	 * @param orderId
	 * @return
	 */
	public OrderEntity getOrderDetail(String orderId) {
		// The template's "{0}" is replaced by the user id and the order id is appended directly.
		// The template therefore has to end where the id belongs, and every per-order method below
		// builds on the same base.
		String url = Config.ORDER_DETAIL;
		url = url.replace("{0}", Config.getUserId(context));
		String result = CustomerHttpClient.get(url + orderId, null, null);
		// Null is returned when the reply is empty, has no "order" key, or has an empty order
		// object.
		OrderEntity orderEntity = null;
		if (result != null && !"".equals(result) && result.length() > 0) {
			try {
				Log.i("获取订单详情", result);
				JSONObject json = new JSONObject(result);
				JSONObject orderObject = json.has("order") ? json
						.getJSONObject("order") : null;
				if (orderObject != null && orderObject.length() > 0) {
					// The entity exists before its fields are read, so a JSONException on a later
					// required key returns a partly filled order rather than null.
					orderEntity = new OrderEntity();
					List<GoodEntity> listGoods = new ArrayList<GoodEntity>();
					orderEntity.setId(orderObject.getString("id"));
					orderEntity.setUserId(orderObject.getString("userId"));
					orderEntity.setType(orderObject.has("type") ? orderObject
							.getString("type") : "");
					orderEntity.setStatus(orderObject.getString("status"));
					orderEntity.setPayType(orderObject.getString("payType"));
					orderEntity.setAddress(orderObject.getString("address"));
					orderEntity.setRemark(orderObject.getString("remark"));
					orderEntity.setCreated_at(orderObject
							.getString("created_at"));
					orderEntity.setUpdated_at(orderObject
							.getString("updated_at"));
					orderEntity.setTotal(orderObject.has("total") ? orderObject
							.getString("total") : "");
					orderEntity.setAmount(orderObject.getString("amount"));
					orderEntity.setFee(orderObject.getString("fee"));
					orderEntity.setGap(orderObject.getString("gap"));
					orderEntity
							.setMessage(orderObject.has("message") ? orderObject
									.getString("message") : "");

					// Here goods and logistics are required. A missing goods array leaves both
					// lists unset, while a missing logistics array leaves goods set but logistics
					// unset.
					JSONArray goodsArray = orderObject.getJSONArray("goods");
					for (int i = 0; i < goodsArray.length(); i++) {
						GoodEntity good = new GoodEntity();
						good.setId(goodsArray.getJSONObject(i).getString("id"));
						good.setName(goodsArray.getJSONObject(i).getString(
								"name"));
						good.setIcon(goodsArray.getJSONObject(i).getString(
								"icon"));
						good.setCurrency(goodsArray.getJSONObject(i).getString(
								"currency"));
						good.setPrice(goodsArray.getJSONObject(i).getString(
								"price"));
						good.setLink(goodsArray.getJSONObject(i).getString(
								"link"));
						good.setSource(goodsArray.getJSONObject(i).getString(
								"source"));
						good.setSpec(goodsArray.getJSONObject(i).getString(
								"spec"));
						good.setAmount(goodsArray.getJSONObject(i).getString(
								"amount"));
						good.setTotal(goodsArray.getJSONObject(i).getString(
								"total"));
						listGoods.add(good);
					}

					orderEntity.setGoods(listGoods);
					orderEntity.setLogisticsEntities(getLogistics(orderObject
							.getJSONArray("logistics")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return orderEntity;
	}

	/**
	 * 物流信息
	 */
	private List<LogisticsEntity> getLogistics(JSONArray logisticsArray) throws JSONException {
		// Builds one LogisticsEntity per array element, keeping server order, and passes each
		// created_at through UIUtils.LongToYearMonthDayTime before storing it. A missing key
		// throws to the caller's catch block.
		List<LogisticsEntity> listLogistics = new ArrayList<LogisticsEntity>();
		for (int i = 0; i < logisticsArray.length(); i++) {
			LogisticsEntity logisticsEntity = new LogisticsEntity();
			logisticsEntity.setCreated_at(UIUtils.LongToYearMonthDayTime(logisticsArray
					.getJSONObject(i).getString("created_at")));
			logisticsEntity.setLocation(logisticsArray
					.getJSONObject(i).getString("location"));
			listLogistics.add(logisticsEntity);
		}
		return listLogistics;
	}

	/**
	 * 获取售后退货订单详情
	 * 
	 * @param orderId
	 * @return
	 */
	public RefundEntity getRefundOrderDetail(String orderId) {
		// Null when the reply is empty or lacks a "refund" object. A field missing after the
		// entity is created returns a partly filled entity instead.
		RefundEntity refundEntity = null;
		String url = Config.ORDER_DETAIL;
		url = url.replace("{0}", Config.getUserId(context));
		String result = CustomerHttpClient.get(url + orderId + "/refund", null,
				null);
		if (result != null && !"".equals(result) && result.length() > 0) {
			try {
				JSONObject json = new JSONObject(result);
				JSONObject refundObj = json.getJSONObject("refund");
				refundEntity = new RefundEntity();
				refundEntity.setType(refundObj.getString("type"));
				refundEntity.setRemark(refundObj.getString("remark"));
				refundEntity.setStatus(refundObj.getString("status"));
				refundEntity.setMessage(refundObj.getString("message"));
				refundEntity.setApplyTime(refundObj.getString("applyTime"));
				refundEntity.setProcessTime(refundObj.getString("processTime"));
				refundEntity.setFinishTime(refundObj.getString("finishTime"));
				refundEntity.setTotal(refundObj.getString("total"));
				refundEntity.setSourse(refundObj.getString("source"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return refundEntity;
	}

	/**
	 * 删除指定订单
	 * 
	 * @param orderId
	 * @return
	 */
	public boolean deleteOrder(String orderId) {
		// Only a reply whose "code" is exactly 1 gives true; an empty reply, any other code,
		// non-JSON text or a missing code all give false.
		boolean flag = false;
		String url = Config.ORDER_DETAIL;
		url = url.replace("{0}", Config.getUserId(context));
		// Deletion sends a DELETE through deleteData to the order's own URL, with no form body.
		String result = CustomerHttpClient
				.deleteData(url + orderId);
		if (result != null && !"".equals(result)) {
			int code = 0;
			try {
				JSONObject json = new JSONObject(result);
				code = json.getInt("code");
				if (code == 1) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 修改指定订单的信息
	 * 
	 * @param orderId
	 * @param addressInfo
	 * @param payType
	 * @param remark
	 * @return
	 */
	public String modifyOrder(String orderId, AddressInfo addressInfo,
			int payType, String remark) {
		// The order URL is the POST target. The body carries userId, orderId and an "info" field
		// holding the order JSON as text.
		String url = Config.ORDER_DETAIL;
		url = url.replace("{0}", Config.getUserId(context));
		url = url + orderId;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userId", Config.getUserId(context)));
		pairs.add(new BasicNameValuePair("orderId", orderId));

		JSONObject infoJSON = new JSONObject();
		JSONObject orderOject = new JSONObject();
		JSONObject addressObject = new JSONObject();

		try {
			// addressInfo is dereferenced without a check, so callers must pass a non-null
			// address.
			addressObject.put("haschecked", addressInfo.getHaschecked());
			addressObject.put("id", addressInfo.getId());
			addressObject.put("contact", addressInfo.getContact());
			addressObject.put("status", addressInfo.getStatus());
			addressObject.put("address", addressInfo.getAddress());
			addressObject.put("contactNumber", addressInfo.getContactNumber());
			addressObject.put("area", addressInfo.getArea());
			addressObject.put("userid", Config.getUserId(context));
			// The address object is sent with its outer braces cut off, so an object printed as
			// {"id":"7"} becomes the string "id":"7". That string is quoted again inside the order
			// object.
			orderOject.put("address",
					addressObject.toString().substring(1,
							addressObject.toString().length() - 1));
			orderOject.put("payType", payType);
			orderOject.put("remark", remark);
			infoJSON.put("order", orderOject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If a put above throws, the exception is printed and infoJSON is posted with whatever it
		// holds by then, possibly just {}.
		pairs.add(new BasicNameValuePair("info", infoJSON.toString()));

		// Returns the raw response text without reading a code, leaving success checks to the
		// caller.
		return CustomerHttpClient.post(url, pairs, null);
	}

	/**
	 * 催促发货
	 * 
	 * @param orderId
	 * @return
	 */
	public boolean reminderDelivery(String orderId) {
		// POSTs to the order URL plus "/remind" and reports success by the same code == 1 rule as
		// deleteOrder.
		boolean flag = false;
		String url = Config.ORDER_DETAIL;
		url = url.replace("{0}", Config.getUserId(context));
		url = url + orderId + "/remind";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userId", Config.getUserId(context)));
		pairs.add(new BasicNameValuePair("orderId", orderId));
		String result = CustomerHttpClient.post(url, pairs, null);
		if (result != null && !"".equals(result)) {
			int code = 0;
			try {
				JSONObject json = new JSONObject(result);
				code = json.getInt("code");
				if (code == 1) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 确认收货
	 * 
	 * @param orderId
	 * @return
	 */
	public boolean confirmReceipt(String orderId) {
		// POSTs to "/confirm" under the order URL; true only when the reply's code is 1.
		boolean flag = false;
		String url = Config.ORDER_DETAIL;
		url = url.replace("{0}", Config.getUserId(context));
		url = url + orderId + "/confirm";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("orderId", orderId));
		pairs.add(new BasicNameValuePair("userId", Config.getUserId(context)));
		String result = CustomerHttpClient.post(url, pairs, null);
		if (result != null && !"".equals(result)) {
			int code = 0;
			try {
				JSONObject json = new JSONObject(result);
				code = json.getInt("code");
				if (code == 1) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 立即下单
	 * 
	 * @param orderId
	 * @return
	 */
	public String immediatelyOrdered(String orderId) {
		// Sends a DELETE through deleteData to "/order" under the order URL and returns the raw
		// reply for the caller to interpret.
		String url = Config.ORDER_DETAIL;
		url = url.replace("{0}", Config.getUserId(context));
		return CustomerHttpClient.deleteData(url + orderId + "/order");
	}

	/**
	 * 申请退货
	 * 
	 * @param orderId
	 * @param type
	 * @param remark
	 * @param total
	 * @param sourse
	 * @return
	 */
	public boolean applyForRefund(String orderId, String type, String remark,
			String total, String sourse) {
		// POSTs to "/refund", the same path getRefundOrderDetail reads. The sourse argument is
		// sent under the form key "source"; true only for code 1.
		boolean flag = false;
		String url = Config.ORDER_DETAIL;
		url = url.replace("{0}", Config.getUserId(context));
		url = url + orderId + "/refund";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("orderId", orderId));
		pairs.add(new BasicNameValuePair("userId", Config.getUserId(context)));
		pairs.add(new BasicNameValuePair("type", type));
		pairs.add(new BasicNameValuePair("remark", remark));
		pairs.add(new BasicNameValuePair("total", total));
		pairs.add(new BasicNameValuePair("source", sourse));
		String result = CustomerHttpClient.post(url, pairs, null);
		if (result != null && !"".equals(result)) {
			try {
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");
				if (code == 1) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 编辑退货
	 * 
	 * @param orderId
	 * @param type
	 * @param remark
	 * @return
	 */
	public boolean updateForRefund(String orderId, String type, String remark) {
		// POSTs only type and remark to "/update"; total and source are not resent. True only for
		// code 1.
		boolean flag = false;
		String url = Config.ORDER_DETAIL;
		url = url.replace("{0}", Config.getUserId(context));
		url = url + orderId + "/update";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("orderId", orderId));
		pairs.add(new BasicNameValuePair("userId", Config.getUserId(context)));
		pairs.add(new BasicNameValuePair("type", type));
		pairs.add(new BasicNameValuePair("remark", remark));
		String result = CustomerHttpClient.post(url, pairs, null);
		if (result != null && !"".equals(result)) {
			int code = 0;
			try {
				JSONObject object = new JSONObject(result);
				code = object.getInt("code");
				if (code == 1) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 撤销申请
	 * 
	 * @param orderId
	 * @param sourse
	 * @return
	 */
	public boolean cancelApplyOrder(String orderId, String sourse) {
		// POSTs to "/cancel" with the source value; success follows the same code == 1 rule.
		boolean flag = false;
		String url = Config.ORDER_DETAIL;
		url = url.replace("{0}", Config.getUserId(context));
		url = url + orderId + "/cancel";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userId", Config.getUserId(context)));
		pairs.add(new BasicNameValuePair("orderId", orderId));
		pairs.add(new BasicNameValuePair("source", sourse));
		String result = CustomerHttpClient.post(url, pairs, null);
		if (result != null && !"".equals(result)) {
			int code = 0;
			try {
				JSONObject object = new JSONObject(result);
				code = object.getInt("code");
				if (code == 1) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

}
