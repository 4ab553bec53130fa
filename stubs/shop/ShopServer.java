/*
 * Stand-in for the shop's HTTP API (hosts api.shop.example, api.globalpick.example, api.shop-app.example,
 * api.shopping.example, api.app.example, api.ihaigo.com; path prefixes api2, app2, shop2, v2, mall2, ihaigo2,
 * which all name one API), plus its SMS gateway and the web side of its Alipay payments, none of which can be had.
 * A small working replacement on 127.0.0.1 (JDK com.sun.net.httpserver): it keeps its state in memory, seeded
 * from /shop/shop-data.json, and computes every answer from the request and that state. Each SMS code is
 * printed on the console ("SMS to <phone>: <code>") and can be read through smsCode(phone, type).
 * Times are Unix seconds; money is RMB with two decimals, goods prices are in the goods' own currency.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Every request runs through handle, which parses it with read, dispatches it with route to one
 * method per endpoint and writes that method's result. handle and the public test methods
 * (smsCode, user, ship, refund) are synchronized on this server, so a test thread and the HTTP
 * thread never change the maps at the same time. Endpoint methods answer "code" 0 or "0" for a
 * refused request and return null only where the endpoint answers 404.
 */
public class ShopServer {

	/**
	 * Only the first path segment is checked against these, so "/api2/users/5/cart" and
	 * "/users/5/cart" reach the same route; a prefix in a later segment stays part of the path.
	 */
	private static final List<String> PREFIXES = Arrays.asList("api2", "app2", "shop2", "v2", "mall2", "ihaigo2");
	/**
	 * Default page size for lists; cartList asks page for 20 instead.
	 */
	private static final int PAGE = 10;
	/**
	 * Code lifetime in seconds (ten minutes), compared against the send time stored with each
	 * code.
	 */
	private static final long CODE_LIFE = 10 * 60;

	// State. Rows are JSONObjects with the field names of the answers; fields starting with "_" stay inside.
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/**
	 * These public collections are live state that a test can read or change directly. users,
	 * discounts and the private goods and categories are keyed by each row's "id". Orders, cart,
	 * favourites, corrections, advices, notifications and images start empty; the rest are filled
	 * from the seed in the constructor.
	 */
	public final Map<String, JSONObject> discounts = new LinkedHashMap<String, JSONObject>();
	public final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	public final List<JSONObject> cart = new ArrayList<JSONObject>();
	public final List<JSONObject> addresses = new ArrayList<JSONObject>();
	public final List<JSONObject> favorites = new ArrayList<JSONObject>();
	public final List<JSONObject> comments = new ArrayList<JSONObject>();
	public final List<JSONObject> corrections = new ArrayList<JSONObject>();
	public final List<JSONObject> advices = new ArrayList<JSONObject>();
	/**
	 * Keyed by user id; notification creates and stores a row with defaults the first time it is
	 * read.
	 */
	public final Map<String, JSONObject> notifications = new HashMap<String, JSONObject>();
	/**
	 * Keyed by app type as the request's "type" field gives it; the download route reads key "2".
	 */
	public final Map<String, JSONObject> versions = new HashMap<String, JSONObject>();
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/**
	 * Handed out as-is by GET app, so changing this object changes the next answer.
	 */
	public JSONObject config;
	/** When set, /app answers only once it is counted down (a start whose config answer comes late). */
	public volatile CountDownLatch appHeld;

	/**
	 * The whole parsed seed; besides the sections copied into maps, sources, tags, currencies,
	 * freight and deposit are read from it on each use.
	 */
	private final JSONObject data;
	private final Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> categories = new HashMap<String, JSONObject>();
	/**
	 * SMS codes keyed "mobile|type", each {"code","time","verified"}; a new code for the same key
	 * replaces the old one, so only the latest is accepted.
	 */
	private final Map<String, JSONObject> codes = new HashMap<String, JSONObject>();
	/**
	 * Activation code per device id.
	 */
	private final Map<String, String> devices = new HashMap<String, String>();
	private final Random random = new Random();
	private HttpServer server;
	/**
	 * Counter behind id(): every generated id, whatever row it names, comes from here, so the
	 * first is "10001" and no two rows made by this server share an id.
	 */
	private int seq = 10000;

	private ShopServer() throws Exception {
		// The seed must be on the class path; without it readAll fails on a null stream and start
		// turns that into a RuntimeException.
		InputStream in = ShopServer.class.getResourceAsStream("/shop/shop-data.json");
		data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		in.close();
		config = data.getJSONObject("config");
		// Rows with the same "id" overwrite each other, and the last one is kept.
		putAll(goods, data.getJSONArray("goods"));
		putAll(discounts, data.getJSONArray("discounts"));
		putAll(users, data.getJSONArray("users"));
		putAll(categories, data.getJSONArray("categories"));
		addAll(addresses, data.getJSONArray("addresses"));
		addAll(comments, data.getJSONArray("comments"));
		JSONObject v = data.getJSONObject("versions");
		for (Iterator<String> it = v.keys(); it.hasNext();) {
			String k = it.next();
			versions.put(k, v.getJSONObject(k));
		}
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public static ShopServer start(int port) {
		// Binding failures and seed problems are rethrown unchecked, so a test fails at once
		// rather than getting a half-started server.
		try {
			final ShopServer s = new ShopServer();
			// Backlog 0 leaves the queue length to the system; no executor is set, so the JDK runs
			// the handler on the server's own thread.
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			// One context at "/" takes every path; route decides what is known and answers null,
			// hence 404, for the rest.
			s.server.createContext("/", ex -> s.handle(ex));
			s.server.start();
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String url() {
		// Reads the bound port, so after start(0) this gives the port the system picked.
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		// Delay 0 stops at once, without waiting for exchanges in progress.
		server.stop(0);
	}

	/** The last SMS code sent to phone for type ("1" register/forgotten password, "2" login, "4" bind, "7" change phone), or null. */
	public synchronized String smsCode(String phone, String type) {
		// A code that was used up (removed by regUser or verified) or never sent gives null; an
		// expired code is still returned.
		JSONObject c = codes.get(phone + "|" + type);
		return c == null ? null : c.optString("code");
	}

	/** The user registered with this mobile, or null. */
	public synchronized JSONObject user(String mobile) {
		// Linear scan in registration order; the first user whose mobile matches wins, and users
		// without a mobile (social sign-ins) never match.
		for (JSONObject u : users.values()) {
			if (mobile.equals(u.optString("mobile"))) {
				return u;
			}
		}
		return null;
	}

	/** The shop's part: a paid order (status "2") is sent out and becomes "3". */
	public synchronized boolean ship(String orderId) {
		JSONObject o = orders.get(orderId);
		// Any other status, or an unknown id, changes nothing and answers false.
		if (o == null || !"2".equals(o.optString("status"))) {
			return false;
		}
		try {
			// The logistics entry names the source of the first order line only, even when the
			// lines come from several shops.
			String source = o.getJSONArray("goods").getJSONObject(0).getString("source");
			o.getJSONArray("logistics").put(o("created_at", now(), "location", source + " 已发货，运往国内转运仓"));
			o.put("status", "3").put("updated_at", now());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	/** The shop's part: an applied refund (refund status "1") is agreed and paid back ("4") or refused ("3"). */
	public synchronized boolean refund(String orderId, boolean agree) {
		JSONObject o = orders.get(orderId);
		// The order's own status stays "6" either way; only the refund's status moves, so
		// cancelRefund no longer applies afterwards.
		JSONObject r = o == null ? null : o.optJSONObject("refund");
		if (r == null || !"1".equals(r.optString("status"))) {
			return false;
		}
		try {
			r.put("processTime", now());
			if (agree) {
				r.put("status", "4").put("finishTime", now()).put("message", "卖家同意退款");
			} else {
				r.put("status", "3").put("message", "卖家拒绝退款");
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	// ---------------------------------------------------------------- HTTP

	private static class Req {
		/**
		 * Upper-cased request method.
		 */
		String method;
		/**
		 * Decoded path segments, with empty ones and one leading prefix removed.
		 */
		String[] path;
		/**
		 * Captures of the last successful is() call; route returns on the first match, so they
		 * belong to the matched pattern.
		 */
		String[] args = new String[0];
		/**
		 * Query and form-body parameters; a body value replaces a query value of the same name.
		 */
		Map<String, String> params = new HashMap<String, String>();
		/**
		 * Bytes of the first file part of a multipart body; set only for multipart requests, which
		 * get no body parameters.
		 */
		byte[] file;

		/** Matches method and path; each "*" segment is captured into args. */
		boolean is(String m, String pattern) {
			String[] t = pattern.split("/");
			if (!method.equals(m) || t.length != path.length) {
				return false;
			}
			List<String> caps = new ArrayList<String>();
			for (int i = 0; i < t.length; i++) {
				if ("*".equals(t[i])) {
					caps.add(path[i]);
				} else if (!t[i].equals(path[i])) {
					return false;
				}
			}
			// args is replaced only on a match, so a failed test leaves the previous captures in
			// place.
			args = caps.toArray(new String[0]);
			return true;
		}

		String get(String k) {
			String v = params.get(k);
			// Missing parameters read as "" and values are trimmed, so endpoints test isEmpty
			// rather than null.
			return v == null ? "" : v.trim();
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		int status = 200;
		Object res;
		try {
			// A null result means no route or an unknown id, and becomes 404 with {"code":0}. Any
			// exception, including a JSONException from a seed row that lacks a field, becomes 500
			// with the plain text "500" after its stack trace is printed.
			res = route(read(ex));
			if (res == null) {
				status = 404;
				res = o("code", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			res = "500";
		}
		byte[] body;
		String type;
		// Byte arrays go out raw (downloads, images). Strings starting with "<" are HTML pages,
		// other strings are plain text (the payment notify answers), and JSON values are sent as
		// application/json.
		if (res instanceof byte[]) {
			body = (byte[]) res;
			type = "application/octet-stream";
		} else {
			body = res.toString().getBytes(StandardCharsets.UTF_8);
			type = res instanceof String ? (((String) res).startsWith("<") ? "text/html" : "text/plain") : "application/json";
			type += "; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// The exact body length is sent, so the body is not chunked.
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod().toUpperCase(Locale.US);
		List<String> segs = new ArrayList<String>();
		// The raw path is split before decoding, so an encoded slash (%2F) stays inside one
		// segment. Empty segments from doubled or trailing slashes are dropped:
		// "/api2/users/5/cart/" gives users, 5, cart.
		for (String s : ex.getRequestURI().getRawPath().split("/")) {
			if (s.length() > 0) {
				segs.add(URLDecoder.decode(s, "UTF-8"));
			}
		}
		if (!segs.isEmpty() && PREFIXES.contains(segs.get(0))) {
			segs.remove(0);
		}
		r.path = segs.toArray(new String[0]);
		// Query first, body second, so the body wins on a shared key.
		form(r.params, ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/")) {
			// The boundary is whatever follows "boundary=" up to the end of the header.
			r.file = file(body, ct.substring(ct.indexOf("boundary=") + 9));
		} else {
			form(r.params, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private static void form(Map<String, String> q, String s) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		// Each pair is split at its first "=", so values may contain "=". A pair without "=" maps
		// its key to "", URLDecoder turns "+" into a space, and a later duplicate key replaces the
		// earlier one.
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			q.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** The content of the first part of a multipart body that carries a file name, or null. */
	private static byte[] file(byte[] body, String boundary) {
		// ISO-8859-1 maps every byte to one char and back, so binary image data survives the
		// string round trip. A part's headers end at its first blank line, and the CRLF before the
		// next delimiter is cut off the content.
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
			int h = part.indexOf("\r\n\r\n");
			if (h >= 0 && part.substring(0, h).contains("filename=")) {
				String content = part.substring(h + 4);
				return content.substring(0, content.length() - (content.endsWith("\r\n") ? 2 : 0)).getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- dispatcher

	private Object route(Req r) throws Exception {
		// app start
		if (r.is("GET", "app") && appHeld != null) appHeld.await(10, TimeUnit.SECONDS);
		// The hold waits up to 10 seconds and then answers anyway; it runs inside synchronized
		// handle, so no other request is served while it waits.
		if (r.is("GET", "app")) return o("config", config);
		if (r.is("GET", "app/sources")) return o("source", data.getJSONArray("sources"));
		if (r.is("GET", "app/tags")) return tags();
		if (r.is("POST", "user/active")) return active(r);
		if (r.is("POST", "version/getVersion")) return version(r);
		if (r.is("POST", "version/*/advice")) return advice(r);
		// The file segment is ignored: every download answers the same text naming the vernum of
		// version "2", sent as bytes.
		if (r.is("GET", "download/*")) return ("ihaigo apk " + versions.get("2").optString("vernum")).getBytes(StandardCharsets.UTF_8);
		// discount items and goods
		if (r.is("GET", "home")) return homeList(r);
		if (r.is("GET", "home/*")) return homeDetail(r.args[0]);
		if (r.is("GET", "home/*/comments")) return commentList(r.args[0]);
		if (r.is("POST", "home/*/comments")) return addComment(r);
		// Both paths share stocks, which accepts either a discount item id or a goods id.
		if (r.is("GET", "home/*/stocks") || r.is("GET", "goods/*/stocks")) return stocks(r.args[0]);
		if (r.is("POST", "corrections/add")) return correction(r);
		if (r.is("GET", "goods/search")) return search(r);
		// user
		if (r.is("POST", "user/checkUser")) return checkUser(r);
		if (r.is("POST", "user/getMsgCode")) return getMsgCode(r);
		if (r.is("POST", "user/checkMsgCode")) return checkMsgCode(r);
		if (r.is("POST", "user/regUser")) return regUser(r);
		if (r.is("POST", "user/login")) return login(r);
		if (r.is("POST", "user/snsLogin")) return snsLogin(r);
		if (r.is("POST", "user/resetPassword")) return resetPassword(r);
		if (r.is("POST", "user/forgetPwd")) return forgetPwd(r);
		// Only the method keeps this apart from POST user/login and the other two-segment user
		// routes above.
		if (r.is("GET", "user/*")) return profile(r.args[0]);
		if (r.is("POST", "user/*/update")) return updateUser(r);
		if (r.is("POST", "user/*/binding")) return binding(r);
		if (r.is("POST", "user/*/bindingMobile")) return bindingMobile(r);
		if (r.is("POST", "user/*/updatePassword")) return updatePassword(r);
		// addresses
		if (r.is("GET", "usercenter/*/addresses")) return o("addresses", addressList(r.args[0]));
		if (r.is("POST", "usercenter/*/addresses")) return addAddress(r);
		if (r.is("POST", "usercenter/*/addresses/*")) return updateAddress(r);
		if (r.is("DELETE", "usercenter/*/addresses/*")) return deleteAddress(r);
		// favourites
		if (r.is("GET", "users/*/collections")) return favoriteList(r);
		if (r.is("GET", "users/*/collections/*")) return checkFavorite(r);
		if (r.is("POST", "users/*/collections")) return addFavorite(r);
		if (r.is("POST", "users/*/collections/*")) return cartToFavorite(r);
		if (r.is("DELETE", "users/*/collections/*")) return deleteFavorite(r);
		// cart
		if (r.is("GET", "users/*/cart")) return cartList(r);
		if (r.is("GET", "users/*/cart/amount")) return o("amount", String.valueOf(cartAmount(r.args[0])));
		if (r.is("POST", "users/*/cart")) return addCart(r);
		if (r.is("POST", "users/*/cart/*/cacl")) return cacl(r);
		if (r.is("POST", "users/*/cart/*")) return updateCart(r);
		if (r.is("DELETE", "users/*/cart/*")) return deleteCart(r);
		// orders
		if (r.is("POST", "users/*/orders")) return addOrder(r);
		if (r.is("GET", "users/*/orders")) return orderList(r);
		if (r.is("GET", "users/*/orders/amount")) return orderCount(r.args[0]);
		if (r.is("GET", "users/*/orders/refund")) return refundList(r);
		if (r.is("GET", "users/*/orders/*")) return orderDetail(r);
		if (r.is("POST", "users/*/orders/*")) return modifyOrder(r);
		if (r.is("DELETE", "users/*/orders/*")) return deleteOrder(r);
		if (r.is("POST", "users/*/orders/*/order")) return addDepositOrder(r);
		if (r.is("POST", "users/*/orders/*/remind")) return remind(r);
		if (r.is("POST", "users/*/orders/*/confirm")) return confirm(r);
		if (r.is("POST", "users/*/orders/*/refund")) return applyRefund(r);
		if (r.is("GET", "users/*/orders/*/refund")) return refundDetail(r);
		if (r.is("POST", "users/*/orders/*/update")) return updateRefund(r);
		if (r.is("POST", "users/*/orders/*/cancel")) return cancelRefund(r);
		// settings
		if (r.is("GET", "notifications/*")) return o("notificifations", notification(r.args[0]));
		if (r.is("POST", "notifications/*/update")) return updateNotification(r);
		// payment, pictures
		if (r.is("POST", "alipay/notify")) return notifyPay(r);
		if (r.is("GET", "alipay/pay")) return payPage(r);
		if (r.is("POST", "user/*/upload")) return upload(r);
		// An unknown image name gives null, hence 404.
		if (r.is("GET", "images/*")) return images.get(r.args[0]);
		return null;
	}

	// ---------------------------------------------------------------- app

	private JSONObject tags() throws JSONException {
		// "fixed" is stored as one string but answered as a one-element array; homeList compares
		// the type filter against the same string.
		JSONObject t = data.getJSONObject("tags");
		return o("update", t.getString("update"), "fixed", new JSONArray().put(t.getString("fixed")),
				"common", t.getJSONArray("common"), "option", t.getJSONArray("option"));
	}

	/** Gives each device one activation code. */
	private JSONObject active(Req r) throws JSONException {
		String code = devices.get(r.get("deviceid"));
		if (code == null) {
			// Six digits from 100000 to 999999 follow the "A". A request without deviceid uses key
			// "", so all such requests share one code.
			code = "A" + (100000 + random.nextInt(900000));
			devices.put(r.get("deviceid"), code);
		}
		return o("code", code);
	}

	private JSONObject version(Req r) throws JSONException {
		JSONObject v = versions.get(r.get("type"));
		// An unknown type gives null, which handle answers with 404.
		return v == null ? null : o("version", pick(v, "description", "status", "vernum", "vertitle", "website"));
	}

	private JSONObject advice(Req r) throws JSONException {
		if (r.get("content").isEmpty()) {
			return o("code", 0);
		}
		// args[0] is the version segment of the path, stored as given.
		advices.add(o("version", r.args[0], "userId", r.get("userId"), "content", r.get("content"), "contact", r.get("contact"), "time", now()));
		return o("code", 1);
	}

	// ---------------------------------------------------------------- discount items, goods

	private JSONObject homeList(Req r) throws JSONException {
		String tag = r.get("type");
		// An empty type or the fixed tag lists every item; any other value lists only items whose
		// "tags" array holds exactly that string.
		boolean all = tag.isEmpty() || tag.equals(data.getJSONObject("tags").getString("fixed"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject d : discounts.values()) {
			if (all || contains(d.getJSONArray("tags"), tag)) {
				list.add(d);
			}
		}
		// Newest first by "time"; ties keep seed order because the sort is stable.
		sortDesc(list, "time");
		JSONArray out = new JSONArray();
		for (JSONObject d : page(list, r)) {
			// fav is the count of user favourites with status "1" plus the seeded count, given as
			// a string.
			out.put(pick(d, "title", "icon", "info", "source", "type", "id", "time").put("fav", String.valueOf(favCount(d.getString("id"), "1"))));
		}
		return o("goods", out);
	}

	private JSONObject homeDetail(String id) throws JSONException {
		JSONObject d = discounts.get(id);
		// Only discount item ids are found here; a goods id gives 404.
		if (d == null) {
			return null;
		}
		return o("detail", o("tag", d.getJSONArray("tags"), "infoSource", d.getString("infoSource"), "link", d.getString("link"),
				"fav", String.valueOf(favCount(id, "1")),
				"detail", o("images", d.getJSONArray("images"), "description", d.getString("description"))));
	}

	private JSONObject commentList(String goodId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : comments) {
			if (goodId.equals(c.getString("goodId"))) {
				list.add(c);
			}
		}
		sortDesc(list, "createdAt");
		JSONArray items = new JSONArray();
		for (JSONObject c : list) {
			JSONObject u = users.get(c.getString("user"));
			items.put(pick(c, "id", "content", "createdAt").put("speaker",
					o("name", nickName(u), "icon", u.optString("head"), "introduce", u.optString("introduce"))));
		}
		// "amount" is the full count; comments are not paged.
		return o("amount", list.size(), "items", items);
	}

	private JSONObject addComment(Req r) throws JSONException {
		// The path id must be a discount item and user must be an existing user id; the comment
		// gets a generated id and the current time.
		if (!discounts.containsKey(r.args[0]) || !users.containsKey(r.get("user")) || r.get("content").isEmpty()) {
			return o("code", 0);
		}
		comments.add(o("id", id(), "goodId", r.args[0], "user", r.get("user"), "content", r.get("content"), "createdAt", now()));
		return o("code", 1);
	}

	private JSONObject correction(Req r) throws JSONException {
		// Only "type" is required; user, source and content may be empty.
		if (r.get("type").isEmpty()) {
			return o("code", 0);
		}
		corrections.add(o("user", r.get("user"), "source", r.get("source"), "type", r.get("type"), "content", r.get("content"), "time", now()));
		return o("code", 1);
	}

	/** The goods a goods id or a discount item id stands for, or null. */
	private JSONObject goodsOf(String id) {
		// The id is looked up among discount items first and mapped through their "good" field.
		// When an id names both a discount item and goods, the discount item's goods win.
		JSONObject d = discounts.get(id);
		return d != null ? goods.get(d.optString("good")) : goods.get(id);
	}

	/** A discount item without goods has no stock: price 0, which the app offers to order for the buyer. */
	private JSONObject stocks(String id) throws JSONException {
		JSONObject g = goodsOf(id);
		if (g == null) {
			// A discount item without goods answers an empty stock in USD with price "0"; an id
			// that is neither gives null, hence 404.
			return discounts.containsKey(id) ? o("stocks", o("specs", new JSONArray(), "items", new JSONArray(), "price", o("value", "0", "currency", "USD"))) : null;
		}
		JSONArray items = new JSONArray();
		JSONArray gi = g.getJSONArray("items");
		for (int i = 0; i < gi.length(); i++) {
			JSONObject it = gi.getJSONObject(i);
			// amount is the stock level as a string; an item without its own weight takes the
			// goods' weight, the same fallback freight uses.
			items.put(o("price", it.getString("price"), "currency", g.getString("currency"), "amount", String.valueOf(it.getInt("amount")),
					"weight", it.optString("weight", g.getString("weight")), "specs", it.getJSONArray("specs")));
		}
		return o("stocks", o("specs", g.getJSONArray("specs"), "items", items, "price", o("value", g.getString("price"), "currency", g.getString("currency"))));
	}

	private JSONObject search(Req r) throws JSONException {
		String c = norm(r.get("criteria"));
		List<String> cats = list(r.get("category")), countries = list(r.get("country")), sources = list(r.get("source"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : goods.values()) {
			JSONObject cat = categories.get(g.getString("category"));
			// A category of level 0 is its own top; any other is taken to sit directly under its
			// "pid".
			JSONObject top = cat.getInt("level") == 0 ? cat : categories.get(cat.getString("pid"));
			// An empty criteria matches everything. Otherwise the goods name may merely contain
			// it, while category names (own or top level, name or enname) must equal it after
			// norm.
			boolean hit = c.isEmpty() || norm(g.getString("name")).contains(c) || c.equals(norm(cat.getString("enname")))
					|| c.equals(norm(cat.getString("name"))) || c.equals(norm(top.getString("enname"))) || c.equals(norm(top.getString("name")));
			JSONArray kw = g.getJSONArray("keywords");
			for (int i = 0; i < kw.length() && !hit; i++) {
				// A keyword matches in either direction: criteria "redlipstick" hits the keyword
				// "lipstick", and so does criteria "lip".
				hit = norm(kw.getString(i)).contains(c) || c.contains(norm(kw.getString(i)));
			}
			// The filters apply after the text match, and each is skipped when list() gave null.
			// Categories are compared with the top category's name as stored; countries and
			// sources are compared in lower case.
			hit = hit && (cats == null || cats.contains(top.getString("name")));
			hit = hit && (countries == null || countries.contains(g.getString("country").toLowerCase(Locale.US)));
			hit = hit && (sources == null || sources.contains(g.getString("source").toLowerCase(Locale.US)));
			if (hit) {
				found.add(g);
			}
		}
		final String sort = r.get("sort");
		Collections.sort(found, (x, y) -> {
			// Sort "2" orders by sales descending, "3" by price in RMB ascending so that goods in
			// different currencies compare, and "4" by goods favourites descending. Anything else
			// orders ids as strings, where "10002" comes before "9".
			if ("2".equals(sort)) return y.optInt("sales") - x.optInt("sales");
			if ("3".equals(sort)) return Double.compare(rmb(x.optString("price"), x.optString("currency")), rmb(y.optString("price"), y.optString("currency")));
			if ("4".equals(sort)) return favCount(y.optString("id"), "2") - favCount(x.optString("id"), "2");
			return x.optString("id").compareTo(y.optString("id"));
		});
		JSONArray out = new JSONArray();
		for (JSONObject g : page(found, r)) {
			out.put(pick(g, "id", "name", "icon", "currency", "price", "link", "source", "country"));
		}
		return o("result", o("goods", out));
	}

	/** A comma list of filter values in lower case, or null when it doesn't filter ("" or "全部" in it). */
	private static List<String> list(String s) {
		// Example: " US, jp ,," gives [us, jp]; "US,全部" gives null, as does "".
		List<String> l = new ArrayList<String>();
		for (String v : s.split(",")) {
			if (!v.trim().isEmpty()) {
				l.add(v.trim().toLowerCase(Locale.US));
			}
		}
		return l.isEmpty() || l.contains("全部") ? null : l;
	}

	// ---------------------------------------------------------------- user, SMS

	/**
	 * A new phone ("3") gets a register code (type 1) and a phone without password ("2") a login code (type 2) at once:
	 * their screens start the resend countdown on opening.
	 */
	private JSONObject checkUser(Req r) throws JSONException {
		String mobile = r.get("mobile");
		JSONObject u = user(mobile);
		// "3" means no user, "1" a user with a password, "2" a user without one (registered by
		// code, or a social sign-in that later bound this phone).
		String code = u == null ? "3" : u.has("password") ? "1" : "2";
		// Only eleven-digit numbers starting with 1 get a code; the answer is the same either way.
		if (!"1".equals(code) && mobile.matches("1\\d{10}")) {
			sendCode(mobile, "3".equals(code) ? "1" : "2");
		}
		return o("code", code);
	}

	private JSONObject getMsgCode(Req r) throws JSONException {
		String mobile = r.get("mobile"), type = r.get("type");
		if (!mobile.matches("1\\d{10}")) {
			return o("code", "0");
		}
		JSONObject u = user(mobile);
		// "2" refuses a login code for an unknown phone and "3" a bind code for a phone that
		// already has a user; other types are sent without checks.
		if ("2".equals(type) && u == null) {
			return o("code", "2");
		}
		if ("4".equals(type) && u != null) {
			return o("code", "3");
		}
		sendCode(mobile, type);
		return o("code", "1");
	}

	private void sendCode(String mobile, String type) throws JSONException {
		String code = String.valueOf(100000 + random.nextInt(900000));
		// The send time is kept in seconds for verify and verified; "verified" starts false, and
		// only verify sets it.
		codes.put(mobile + "|" + type, o("code", code, "time", System.currentTimeMillis() / 1000, "verified", false));
		System.out.println("SMS to " + mobile + ": " + code);
	}

	/** "1" right, "2" wrong, "3" expired, "0" none sent. */
	private String verify(String mobile, String type, String code) throws JSONException {
		JSONObject c = codes.get(mobile + "|" + type);
		if (c == null) {
			return "0";
		}
		// Expiry is checked before the code, so an old wrong code answers "3". For a code sent at
		// 1000, a check at 1600 can still pass, while one at 1601 gives "3".
		if (System.currentTimeMillis() / 1000 - c.getLong("time") > CODE_LIFE) {
			return "3";
		}
		if (!c.getString("code").equals(code)) {
			return "2";
		}
		// The code is marked but kept; verified and regUser remove it.
		c.put("verified", true);
		return "1";
	}

	private JSONObject checkMsgCode(Req r) throws JSONException {
		return o("code", verify(r.get("mobile"), r.get("type"), r.get("code")));
	}

	/** Whether the code of this type sent to mobile was checked right lately; it is used up. */
	private boolean verified(String mobile, String type) throws JSONException {
		JSONObject c = codes.get(mobile + "|" + type);
		// This needs a successful verify (for example through checkMsgCode) within ten minutes of
		// sending. It removes the code, so a second call is false and one check allows one change.
		if (c == null || !c.getBoolean("verified") || System.currentTimeMillis() / 1000 - c.getLong("time") > CODE_LIFE) {
			return false;
		}
		codes.remove(mobile + "|" + type);
		return true;
	}

	private JSONObject regUser(Req r) throws JSONException {
		String mobile = r.get("mobile");
		// regUser checks the code itself, so no prior checkMsgCode is needed. A number that isn't
		// 1 plus ten digits never has a code, so the substring calls below always see eleven
		// characters.
		if (user(mobile) != null || !"1".equals(verify(mobile, "1", r.get("msgCode")))) {
			return o("userId", 0);
		}
		codes.remove(mobile + "|1");
		// Example: 13812345678 gets the nick name 138****5678. The user has no password, so login
		// refuses it until one is set; checkUser then answers "2" and sends a login code.
		JSONObject u = o("id", id(), "mobile", mobile, "nickName", mobile.substring(0, 3) + "****" + mobile.substring(7), "introduce", "",
				"sex", "1", "head", "", "status", "1");
		users.put(u.getString("id"), u);
		// getInt parses the id string, so the answer carries a number such as 10001.
		return o("userId", u.getInt("id"));
	}

	private JSONObject login(Req r) throws JSONException {
		JSONObject u = user(r.get("userName"));
		// userName is the mobile; a user without a password never logs in here, and any failure
		// answers userId 0.
		boolean ok = u != null && u.has("password") && u.getString("password").equals(r.get("password"));
		return o("userId", ok ? u.getInt("id") : 0);
	}

	/** Signs in (and on the first time registers) a QQ (sns 1), Sina (2) or WeChat (3) account. */
	private JSONObject snsLogin(Req r) throws JSONException {
		String sid = r.get("id"), sns = r.get("sns");
		if (sid.isEmpty() || sns.isEmpty()) {
			return o("userId", 0);
		}
		for (JSONObject u : users.values()) {
			// A returning account is found by the sns and id pair and signed in unchanged: new
			// name, introduce or image values are ignored.
			if (sns.equals(u.optString("sns")) && sid.equals(u.optString("snsId"))) {
				return o("userId", u.getInt("id"));
			}
		}
		String name = r.get("name");
		// An empty name becomes "用户" followed by the account id.
		JSONObject u = o("id", id(), "sns", sns, "snsId", sid, "nickName", name.isEmpty() ? "用户" + sid : name, "introduce", r.get("introduce"),
				"sex", "1", "head", r.get("image"), "status", "1");
		users.put(u.getString("id"), u);
		return o("userId", u.getInt("id"));
	}

	private JSONObject resetPassword(Req r) throws JSONException {
		JSONObject u = user(r.get("mobile"));
		// verified runs last, so an unknown phone or an empty password leaves the code unspent.
		// resetPassword needs a checked type-2 code, while forgetPwd below needs a type-1 code.
		if (u == null || r.get("password").isEmpty() || !verified(r.get("mobile"), "2")) {
			return o("userId", 0);
		}
		u.put("password", r.get("password"));
		return o("userId", u.getInt("id"));
	}

	private JSONObject forgetPwd(Req r) throws JSONException {
		JSONObject u = user(r.get("mobile"));
		if (u == null || r.get("password").isEmpty() || !verified(r.get("mobile"), "1")) {
			return o("code", "0");
		}
		u.put("password", r.get("password"));
		return o("code", "1");
	}

	private JSONObject profile(String uid) throws JSONException {
		JSONObject u = users.get(uid);
		return u == null ? null : o("user", o("nickName", nickName(u), "introduce", u.optString("introduce"), "sex", u.optString("sex"),
				"headPortrait", u.optString("head"), "status", u.optString("status")));
	}

	private JSONObject updateUser(Req r) throws JSONException {
		JSONObject u = users.get(r.args[0]);
		if (u == null) {
			return o("code", 0);
		}
		// Request names are on the left and stored names on the right; an empty value leaves the
		// field as it is, so no field can be cleared here.
		String[][] fields = {{"nickName", "nickName"}, {"sex", "sex"}, {"introduce", "introduce"}, {"headPortrait", "head"}};
		for (String[] f : fields) {
			String v = r.get(f[0]);
			if (!v.isEmpty()) {
				u.put(f[1], v);
			}
		}
		return o("code", 1);
	}

	/** Binds the phone the user signed in with. */
	private JSONObject binding(Req r) throws JSONException {
		JSONObject u = users.get(r.args[0]), other = user(r.get("mobile"));
		// No code is checked here; the phone only must not belong to another user, so rebinding
		// the user's own phone is accepted. Status "2" marks a bound phone.
		if (u == null || r.get("mobile").isEmpty() || (other != null && other != u)) {
			return o("code", 0);
		}
		u.put("mobile", r.get("mobile")).put("status", "2");
		return o("code", 1);
	}

	/** Binds another phone, proved by a code of the type sent to it: to bind (4) or to change phones (7). */
	private JSONObject bindingMobile(Req r) throws JSONException {
		JSONObject u = users.get(r.args[0]), other = user(r.get("mobile"));
		if (u == null) {
			return o("code", "2");
		}
		if (other != null && other != u) {
			return o("code", "3");
		}
		// The code is checked for whatever type the request names, so a type-4 or a type-7 code
		// works equally.
		if (!"1".equals(verify(r.get("mobile"), r.get("type"), r.get("code")))) {
			return o("code", "0");
		}
		u.put("mobile", r.get("mobile")).put("status", "2");
		return o("code", "1");
	}

	private JSONObject updatePassword(Req r) throws JSONException {
		JSONObject u = users.get(r.args[0]);
		if (u == null || r.get("password").isEmpty()) {
			return o("code", 0);
		}
		// A user without a password is compared against "", so an empty oldPassword lets it set a
		// first password; a wrong old password answers 2.
		if (!r.get("oldPassword").equals(u.optString("password"))) {
			return o("code", 2);
		}
		u.put("password", r.get("password"));
		return o("code", 1);
	}

	// ---------------------------------------------------------------- addresses

	private static final String[] ADDRESS = {"contact", "contactNumber", "area", "address", "postalCode"};

	private JSONArray addressList(String uid) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject a : addresses) {
			if (uid.equals(a.getString("userId"))) {
				// The rows themselves go into the array, not copies, so changing an element
				// changes the stored address; deleteAddress relies on this.
				out.put(a);
			}
		}
		return out;
	}

	private JSONObject address(String uid, String id) throws JSONException {
		for (JSONObject a : addresses) {
			if (uid.equals(a.getString("userId")) && id.equals(a.getString("id"))) {
				return a;
			}
		}
		return null;
	}

	/** Keeps one default (status "2") per user: a new default clears the old one; the first address is the default. */
	private void setDefault(String uid, JSONObject def) throws JSONException {
		for (JSONObject a : addresses) {
			// Others are cleared only when def is a default. Afterwards a user's only address
			// becomes the default whatever status it was given, so a first address sent with
			// status "1" is stored as "2".
			if (uid.equals(a.getString("userId")) && a != def && "2".equals(def.getString("status"))) {
				a.put("status", "1");
			}
		}
		if (addressList(uid).length() == 1) {
			def.put("status", "2");
		}
	}

	private JSONObject addAddress(Req r) throws JSONException {
		String uid = r.args[0];
		// Any status but "2" is stored as "1".
		JSONObject a = o("id", id(), "userId", uid, "status", "2".equals(r.get("status")) ? "2" : "1");
		for (String f : ADDRESS) {
			// All five fields are required. This check runs before the user check, and both
			// failures answer "0".
			if (r.get(f).isEmpty()) {
				return o("code", "0");
			}
			a.put(f, r.get(f));
		}
		if (!users.containsKey(uid)) {
			return o("code", "0");
		}
		addresses.add(a);
		setDefault(uid, a);
		return o("code", "1");
	}

	private JSONObject updateAddress(Req r) throws JSONException {
		JSONObject a = address(r.args[0], r.args[1]);
		if (a == null) {
			// "2" means the address doesn't exist or isn't this user's.
			return o("code", "2");
		}
		for (String f : ADDRESS) {
			if (!r.get(f).isEmpty()) {
				a.put(f, r.get(f));
			}
		}
		// An empty status leaves it as it is; any value other than "2" makes it "1".
		if (!r.get("status").isEmpty()) {
			a.put("status", "2".equals(r.get("status")) ? "2" : "1");
		}
		setDefault(r.args[0], a);
		return o("code", "1");
	}

	private JSONObject deleteAddress(Req r) throws JSONException {
		JSONObject a = address(r.args[0], r.args[1]);
		if (a == null) {
			return o("code", "2");
		}
		addresses.remove(a);
		JSONArray rest = addressList(r.args[0]);
		// When the default is deleted, the first remaining address in insertion order becomes the
		// default.
		if ("2".equals(a.getString("status")) && rest.length() > 0) {
			rest.getJSONObject(0).put("status", "2");
		}
		return o("code", "1");
	}

	// ---------------------------------------------------------------- favourites (status "1" discount items, "2" goods)

	private int favCount(String goodId, String status) {
		// Counts user favourites with this id and status and adds the item's seeded "fav" number.
		// Status "1" looks the id up among discount items, any other status among goods; seed fav
		// 5 plus two users' rows gives 7.
		int n = 0;
		for (JSONObject f : favorites) {
			if (goodId.equals(f.optString("goodId")) && status.equals(f.optString("status"))) {
				n++;
			}
		}
		JSONObject item = "1".equals(status) ? discounts.get(goodId) : goods.get(goodId);
		return n + (item == null ? 0 : item.optInt("fav"));
	}

	private JSONObject favorite(String uid, String goodId, String status) {
		for (JSONObject f : favorites) {
			if (uid.equals(f.optString("user")) && goodId.equals(f.optString("goodId")) && status.equals(f.optString("status"))) {
				return f;
			}
		}
		return null;
	}

	private JSONObject favoriteList(Req r) throws JSONException {
		String uid = r.args[0], status = r.get("status");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : favorites) {
			if (uid.equals(f.getString("user")) && status.equals(f.getString("status"))) {
				list.add(f);
			}
		}
		sortDesc(list, "createTime");
		JSONArray out = new JSONArray();
		for (JSONObject f : page(list, r)) {
			String gid = f.getString("goodId");
			// view needs either a discount item or goods for gid. Price, currency and country come
			// from the goods and are "" for a discount item without goods.
			JSONObject d = discounts.get(gid), g = goodsOf(gid), x = view(gid);
			x.put("id", f.getString("id")).put("goodId", gid).put("type", f.getString("type")).put("status", status)
					.put("createTime", f.getString("createTime")).put("info", d == null ? "" : d.getString("info"));
			x.put("currency", g == null ? "" : g.getString("currency")).put("price", g == null ? "" : g.getString("price"))
					.put("country", g == null ? "" : g.getString("country"));
			out.put(x.put("count", o("fav", String.valueOf(favCount(gid, status)))));
		}
		return o("favorite", out);
	}

	private JSONObject checkFavorite(Req r) throws JSONException {
		String status = r.get("status");
		// count covers every user's favourites; code tells whether this user has the item.
		return o("count", String.valueOf(favCount(r.args[1], status)), "code", favorite(r.args[0], r.args[1], status) != null ? "1" : "0");
	}

	private JSONObject addFavorite(Req r) throws JSONException {
		String uid = r.args[0], goodId = r.get("goodId"), status = r.get("status");
		// Status "1" must name a discount item and any other status a goods id; the same user, id
		// and status a second time answers "0".
		boolean known = "1".equals(status) ? discounts.containsKey(goodId) : goods.containsKey(goodId);
		if (!users.containsKey(uid) || !known || favorite(uid, goodId, status) != null) {
			return o("code", "0");
		}
		favorites.add(o("id", id(), "user", uid, "goodId", goodId, "status", status, "type", r.get("type"), "createTime", now()));
		return o("code", "1");
	}

	/** Moves a cart row into the favourites. */
	private JSONObject cartToFavorite(Req r) throws JSONException {
		JSONObject row = row(r.args[0], r.args[1]);
		if (row == null) {
			return o("code", "0");
		}
		// The favourite's kind follows the id: a discount item id makes status "1" with the item's
		// type, anything else status "2" with type "good". The row leaves the cart even when the
		// favourite already existed.
		String gid = row.getString("good"), status = discounts.containsKey(gid) ? "1" : "2";
		if (favorite(r.args[0], gid, status) == null) {
			favorites.add(o("id", id(), "user", r.args[0], "goodId", gid, "status", status,
					"type", "1".equals(status) ? discounts.get(gid).getString("type") : "good", "createTime", now()));
		}
		cart.remove(row);
		return o("code", "1");
	}

	private JSONObject deleteFavorite(Req r) throws JSONException {
		JSONObject f = favorite(r.args[0], r.args[1], r.get("status"));
		if (f == null) {
			return o("code", "0");
		}
		favorites.remove(f);
		return o("code", "1");
	}

	// ---------------------------------------------------------------- cart

	private List<JSONObject> rows(String uid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : cart) {
			if (uid.equals(c.optString("user"))) {
				l.add(c);
			}
		}
		return l;
	}

	/** The pieces in the user's cart: the amounts of its rows added up, as the cart screen counts them. */
	private int cartAmount(String uid) {
		// Amounts are stored as strings, which optInt parses: rows of "2" and "3" give 5.
		int n = 0;
		for (JSONObject c : rows(uid)) {
			n += c.optInt("amount");
		}
		return n;
	}

	private JSONObject row(String uid, String id) {
		for (JSONObject c : rows(uid)) {
			// Only the user's own rows are searched, so another user's row id gives null.
			if (id.equals(c.optString("id"))) {
				return c;
			}
		}
		return null;
	}

	/** The stock item of goods g that the picked specs ([{"name","value"}]) name, or null. */
	private static JSONObject stockItem(JSONObject g, JSONArray spec) throws JSONException {
		Map<String, String> picked = new HashMap<String, String>();
		for (int i = 0; i < spec.length(); i++) {
			// A name picked twice keeps its last value, so the count of picks shrinks and matches
			// fewer items.
			picked.put(spec.getJSONObject(i).getString("name"), spec.getJSONObject(i).getString("value"));
		}
		JSONArray items = g.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONArray s = items.getJSONObject(i).getJSONArray("specs");
			// An item matches only when it has as many specs as were picked and the first value of
			// each spec equals the pick for that name. Picked [{"name":"颜色","value":"红"}] matches
			// specs [{"name":"颜色","value":["红"]}], and an empty pick matches the first item with
			// no specs.
			boolean ok = s.length() == picked.size();
			for (int j = 0; j < s.length() && ok; j++) {
				ok = s.getJSONObject(j).getJSONArray("value").getString(0).equals(picked.get(s.getJSONObject(j).getString("name")));
			}
			if (ok) {
				// The first matching item wins.
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** The stock item a cart row was picked from. */
	private JSONObject stock(JSONObject row) throws JSONException {
		// The stock is looked up again on every call, so its current amount counts; the row's
		// goods must still exist.
		return stockItem(goodsOf(row.getString("good")), row.getJSONArray("spec"));
	}

	/** The good of a row or order line as the app shows it: a discount item by its title, else the goods. */
	private JSONObject view(String id) throws JSONException {
		JSONObject d = discounts.get(id), g = goodsOf(id);
		JSONObject from = d != null ? d : g;
		// Name, icon, source and link come from the discount item when the id names one, else from
		// the goods.
		return o("id", id, "name", d != null ? d.getString("title") : g.getString("name"), "icon", from.getString("icon"),
				"source", from.getString("source"), "link", from.getString("link"));
	}

	/** Spec [{"name":"颜色","value":"红"}] as the app lists it: [{"颜色":"红"}]. */
	private static JSONArray specView(JSONArray spec) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < spec.length(); i++) {
			out.put(o(spec.getJSONObject(i).getString("name"), spec.getJSONObject(i).getString("value")));
		}
		return out;
	}

	private JSONObject cartList(Req r) throws JSONException {
		JSONArray items = new JSONArray();
		// Cart pages hold 20 rows, in the order they were added.
		for (JSONObject c : page(rows(r.args[0]), r, 20)) {
			items.put(pick(c, "id", "user", "type", "amount", "currency", "price").put("good", view(c.getString("good")))
					.put("spec", specView(c.getJSONArray("spec"))));
		}
		return o("items", items);
	}

	/** Adds goods (or a discount item's goods) at the catalogue price of the picked stock item; the same pick adds up. */
	private JSONObject addCart(Req r) throws JSONException {
		String uid = r.args[0], gid = r.get("good");
		JSONObject g = goodsOf(gid);
		// An empty spec means no picks; a spec that isn't JSON text throws, which handle answers
		// with 500.
		JSONArray spec = new JSONArray(r.get("spec").isEmpty() ? "[]" : r.get("spec"));
		JSONObject item = g == null || !users.containsKey(uid) ? null : stockItem(g, spec);
		// An empty amount means 1, and up to four digits are parsed; anything else, and "0", is
		// refused.
		int amount = r.get("amount").isEmpty() ? 1 : r.get("amount").matches("\\d{1,4}") ? Integer.parseInt(r.get("amount")) : 0;
		if (item == null || amount < 1) {
			return o("code", "0");
		}
		JSONObject row = null;
		for (JSONObject c : rows(uid)) {
			// Rows merge only for the same id and the same spec text after parsing, so the same
			// picks listed in another order make a new row.
			if (gid.equals(c.getString("good")) && c.getJSONArray("spec").toString().equals(spec.toString())) {
				row = c;
			}
		}
		// The stock check counts what the row already holds: with stock 5 and a row of 3, adding 3
		// gives 6 and is refused, and the row stays at 3.
		int total = amount + (row == null ? 0 : row.getInt("amount"));
		if (total > item.getInt("amount")) {
			return o("code", "0");
		}
		if (row == null) {
			// Price and currency are fixed when the row is made; later adds to the same row keep
			// them.
			row = o("id", id(), "user", uid, "type", r.get("type"), "good", gid, "currency", g.getString("currency"),
					"price", item.getString("price"), "spec", spec);
			cart.add(row);
		}
		row.put("amount", String.valueOf(total));
		return o("code", "1");
	}

	private JSONObject updateCart(Req r) throws JSONException {
		JSONObject row = row(r.args[0], r.args[1]);
		// This sets the amount rather than adding to it, and the new amount must lie between 1 and
		// the current stock.
		int amount = r.get("amount").matches("\\d+") ? Integer.parseInt(r.get("amount")) : 0;
		if (row == null || amount < 1 || amount > stock(row).getInt("amount")) {
			return o("code", "0");
		}
		row.put("amount", String.valueOf(amount));
		return o("code", "1");
	}

	private JSONObject deleteCart(Req r) throws JSONException {
		JSONObject row = row(r.args[0], r.args[1]);
		if (row == null) {
			return o("code", "0");
		}
		cart.remove(row);
		return o("code", "1");
	}

	/** The user's cart rows named by the comma list ids, or null if one isn't there. */
	private List<JSONObject> rows(String uid, String ids) {
		// All or nothing: one unknown id gives null, and an empty list splits into [""], which is
		// unknown too. A repeated id yields the same row twice.
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (String id : ids.split(",")) {
			JSONObject row = row(uid, id.trim());
			if (row == null) {
				return null;
			}
			l.add(row);
		}
		return l;
	}

	private double rate(String currency) throws JSONException {
		JSONArray cs = data.getJSONArray("currencies");
		for (int i = 0; i < cs.length(); i++) {
			if (cs.getJSONObject(i).getString("code").equals(currency)) {
				return cs.getJSONObject(i).getDouble("rate");
			}
		}
		// Rates are RMB per 100 units of the currency; an unknown currency falls back to 100, so
		// its price counts one to one.
		return 100;
	}

	private double rmb(String price, String currency) {
		try {
			// Example: price "12.50" at rate 650 gives 12.5 × 650 / 100 = 81.25 RMB; a price that
			// doesn't parse counts 0.
			return Double.parseDouble(price) * rate(currency) / 100;
		} catch (Exception e) {
			return 0;
		}
	}

	private double lineTotal(JSONObject row) throws JSONException {
		return rmb(row.getString("price"), row.getString("currency")) * row.getInt("amount");
	}

	/** Each shop sends its parcel apart: first weight, then each started unit weight. */
	private double freight(List<JSONObject> rows) throws JSONException {
		Map<String, Double> weights = new HashMap<String, Double>();
		for (JSONObject row : rows) {
			JSONObject g = goodsOf(row.getString("good"));
			JSONObject item = stock(row);
			double w = Double.parseDouble(item.optString("weight", g.getString("weight"))) * row.getInt("amount");
			String src = g.getString("source");
			// Weights are summed per source, and each source pays its own first fee.
			weights.put(src, (weights.containsKey(src) ? weights.get(src) : 0) + w);
		}
		JSONObject f = data.getJSONObject("freight");
		double fee = 0;
		for (double w : weights.values()) {
			// With firstWeight 1, unitWeight 0.5, firstFee 10 and unitFee 4, a weight of 1.7
			// leaves 0.7; 0.7 / 0.5 = 1.4 rounds up to 2 units, so the fee is 10 + 8 = 18. A
			// weight of 1 or less pays just 10. The 1e-9 keeps a quotient that floating point puts
			// a hair above a whole number from adding a unit.
			fee += f.getDouble("firstFee") + Math.ceil(Math.max(0, w - f.getDouble("firstWeight")) / f.getDouble("unitWeight") - 1e-9) * f.getDouble("unitFee");
		}
		return fee;
	}

	private JSONObject cacl(Req r) throws JSONException {
		List<JSONObject> rows = rows(r.args[0], r.args[1]);
		if (rows == null) {
			return o("code", "0");
		}
		double total = 0;
		for (JSONObject row : rows) {
			total += lineTotal(row);
		}
		// addOrder uses the same formulas, so this preview matches the order it turns into while
		// stock, rows and rates stay unchanged.
		return o("result", o("total", money(total), "fee", money(freight(rows))));
	}

	// ---------------------------------------------------------------- orders
	// status: "1" to pay, "2" paid (to ship), "3" shipped, "4" received (to review), "6" refund; type "1" order, "2" presale (deposit)

	private static final String[] ORDER = {"id", "type", "status", "payType", "total", "remark", "created_at", "amount", "fee", "gap"};
	/**
	 * Keys copied into list answers. userId, address, updated_at, message and the "_" fields stay
	 * inside; orderDetail adds the first four.
	 */
	private static final String[] LINE = {"id", "name", "icon", "currency", "price", "link", "source", "spec", "amount", "total"};
	private static final String[] REFUND = {"type", "remark", "status", "message", "applyTime", "processTime", "finishTime", "total", "source"};

	private JSONObject newOrder(String uid, String type, Req r) throws JSONException {
		String t = now();
		// Every order starts unpaid ("1") with gap "0.00"; address keeps the client's text as
		// given.
		return o("id", id(), "userId", uid, "type", type, "status", "1", "payType", r.get("payType"), "address", r.get("address"),
				"remark", r.get("remark"), "created_at", t, "updated_at", t, "gap", "0.00", "message", "", "goods", new JSONArray(), "logistics", new JSONArray());
	}

	/** An order of cart rows: stock is taken, the rows leave the cart. */
	private JSONObject addOrder(Req r) throws JSONException {
		String uid = r.args[0];
		List<JSONObject> rows = users.containsKey(uid) ? rows(uid, r.get("items")) : null;
		// payType must be "1" or "2", the user must exist, and every id in items must be one of
		// that user's cart rows.
		if (rows == null || r.get("address").isEmpty() || !r.get("payType").matches("[12]")) {
			return o("orderId", "0");
		}
		// All stock is checked before any is taken, so a refused order changes nothing.
		for (JSONObject row : rows) {
			if (stock(row).getInt("amount") < row.getInt("amount")) {
				return o("orderId", "0");
			}
		}
		JSONObject order = newOrder(uid, "1", r);
		double total = 0;
		int amount = 0;
		for (JSONObject row : rows) {
			JSONObject item = stock(row);
			// Stock is taken here and given back only by deleteOrder, and only while the order is
			// unpaid.
			item.put("amount", item.getInt("amount") - row.getInt("amount"));
			// Line price and currency come from the cart row, not today's catalogue. "spec" is the
			// specView JSON as text, while "_spec" keeps the raw picks so deleteOrder can find the
			// stock item again.
			JSONObject line = view(row.getString("good")).put("currency", row.getString("currency")).put("price", row.getString("price"))
					.put("spec", specView(row.getJSONArray("spec")).toString()).put("amount", row.getString("amount"))
					.put("total", money(lineTotal(row))).put("_spec", row.getJSONArray("spec"));
			order.getJSONArray("goods").put(line);
			total += lineTotal(row);
			amount += row.getInt("amount");
		}
		// total is the goods in RMB, fee the freight, and amount the number of pieces.
		order.put("total", money(total)).put("fee", money(freight(rows))).put("amount", String.valueOf(amount));
		cart.removeAll(rows);
		orders.put(order.getString("id"), order);
		return o("orderId", order.getString("id"));
	}

	/** A presale order (申请订购) for one good a local shop doesn't stock: the deposit is due first. */
	private JSONObject addDepositOrder(Req r) throws JSONException {
		String uid = r.args[0], gid = r.args[1];
		// Any goods id or discount item id is accepted; no stock is checked or taken.
		if (!users.containsKey(uid) || (goodsOf(gid) == null && !discounts.containsKey(gid)) || r.get("address").isEmpty() || !r.get("payType").matches("[12]")) {
			return o("orderId", "0");
		}
		JSONObject g = goodsOf(gid), order = newOrder(uid, "2", r);
		// The single line shows the goods' price for information, with total "0.00"; without goods
		// it shows USD and "0".
		order.getJSONArray("goods").put(view(gid).put("currency", g == null ? "USD" : g.getString("currency")).put("price", g == null ? "0" : g.getString("price"))
				.put("spec", "[]").put("amount", "1").put("total", "0.00"));
		// The order total is the seed's deposit, with no freight.
		order.put("total", money(data.getDouble("deposit"))).put("fee", "0.00").put("amount", "1");
		orders.put(order.getString("id"), order);
		return o("orderId", order.getString("id"));
	}

	private JSONObject order(Req r) {
		JSONObject o = orders.get(r.args[1]);
		// An order belonging to another user is treated as missing.
		return o != null && r.args[0].equals(o.optString("userId")) ? o : null;
	}

	private JSONObject listed(JSONObject order) throws JSONException {
		// pick copies keys, but logistics is the order's live array.
		JSONObject x = pick(order, ORDER);
		JSONArray lines = new JSONArray();
		JSONArray g = order.getJSONArray("goods");
		for (int i = 0; i < g.length(); i++) {
			lines.put(pick(g.getJSONObject(i), LINE));
		}
		x.put("goods", lines).put("logistics", order.getJSONArray("logistics"));
		if (order.has("refund")) {
			x.put("refund", pick(order.getJSONObject("refund"), REFUND));
		}
		return x;
	}

	private List<JSONObject> ordersOf(String uid, String status) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : orders.values()) {
			if (uid.equals(o.getString("userId")) && (status == null || status.equals(o.getString("status")))) {
				l.add(o);
			}
		}
		// Orders keep insertion order, so reversing the list gives newest first.
		Collections.reverse(l);
		return l;
	}

	private JSONObject ordersPage(List<JSONObject> l, Req r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject o : page(l, r)) {
			out.put(listed(o));
		}
		return o("orders", out);
	}

	private JSONObject orderList(Req r) throws JSONException {
		String type = r.get("type");
		// The "type" parameter filters by status; "" or "0" lists all orders.
		return ordersPage(ordersOf(r.args[0], type.isEmpty() || "0".equals(type) ? null : type), r);
	}

	private JSONObject refundList(Req r) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : ordersOf(r.args[0], null)) {
			if (o.has("refund")) {
				l.add(o);
			}
		}
		return ordersPage(l, r);
	}

	private JSONObject orderCount(String uid) throws JSONException {
		// amount counts orders to pay, amount1 paid, amount2 shipped, amount3 received and amount4
		// in refund.
		return o("result", o("amount", ordersOf(uid, "1").size(), "amount1", ordersOf(uid, "2").size(), "amount2", ordersOf(uid, "3").size(),
				"amount3", ordersOf(uid, "4").size(), "amount4", ordersOf(uid, "6").size()));
	}

	private JSONObject orderDetail(Req r) throws JSONException {
		JSONObject o = order(r);
		if (o == null) {
			return null;
		}
		JSONObject x = listed(o);
		// The refund is left out here; refundDetail serves it.
		x.remove("refund");
		return o("order", x.put("userId", o.getString("userId")).put("address", o.getString("address")).put("updated_at", o.getString("updated_at"))
				.put("message", o.getString("message")));
	}

	/** Changes address, pay way and remark of an unpaid order; info = {"order":{"address":"<address JSON without braces>","payType":n,"remark":"..."}}. */
	private JSONObject modifyOrder(Req r) throws JSONException {
		JSONObject o = order(r);
		if (o == null || !"1".equals(o.getString("status"))) {
			return o("code", "0");
		}
		JSONObject info = new JSONObject(r.get("info")).getJSONObject("order");
		// info.address is an object body without braces and gets wrapped: "\"city\":\"x\"" is
		// stored as "{\"city\":\"x\"}". A remark missing from info keeps the old one, and
		// malformed info throws, giving 500.
		o.put("address", "{" + info.getString("address") + "}").put("payType", info.getString("payType")).put("remark", info.optString("remark", o.getString("remark")))
				.put("updated_at", now());
		return o("code", "1");
	}

	/** Deletes an unpaid or a received order; an unpaid one gives its stock back. */
	private JSONObject deleteOrder(Req r) throws JSONException {
		JSONObject o = order(r);
		// Paid, shipped and refunding orders can't be deleted.
		if (o == null || !Arrays.asList("1", "4").contains(o.getString("status"))) {
			return o("code", 0);
		}
		JSONArray lines = o.getJSONArray("goods");
		// Stock goes back only for an unpaid order; a received order never enters the loop.
		// Deposit lines have no "_spec" and are skipped.
		for (int i = 0; i < lines.length() && "1".equals(o.getString("status")); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.has("_spec")) {
				JSONObject item = stockItem(goodsOf(line.getString("id")), line.getJSONArray("_spec"));
				item.put("amount", item.getInt("amount") + line.getInt("amount"));
			}
		}
		orders.remove(o.getString("id"));
		return o("code", 1);
	}

	private JSONObject remind(Req r) throws JSONException {
		JSONObject o = order(r);
		if (o == null || !"2".equals(o.getString("status"))) {
			return o("code", 0);
		}
		// The counter is kept on the order but appears in no answer.
		o.put("reminded", o.optInt("reminded") + 1);
		return o("code", 1);
	}

	private JSONObject confirm(Req r) throws JSONException {
		JSONObject o = order(r);
		if (o == null || !"3".equals(o.getString("status"))) {
			return o("code", 0);
		}
		o.getJSONArray("logistics").put(o("created_at", now(), "location", "已签收"));
		o.put("status", "4").put("updated_at", now());
		return o("code", 1);
	}

	/** A refund can be asked for a paid order, or an unpaid presale order whose deposit is paid (gap > 0). */
	private JSONObject applyRefund(Req r) throws JSONException {
		JSONObject o = order(r);
		// Status "2" qualifies for either order type; an unpaid order qualifies only when its gap
		// is positive.
		boolean can = o != null && ("2".equals(o.getString("status")) || ("1".equals(o.getString("status")) && o.getDouble("gap") > 0));
		if (!can || r.get("type").isEmpty()) {
			return o("code", 0);
		}
		// total and source are stored as the client sends them, not checked against the order.
		o.put("refund", o("type", r.get("type"), "remark", r.get("remark"), "status", "1", "message", "", "applyTime", now(),
				"processTime", "", "finishTime", "", "total", r.get("total"), "source", r.get("source")));
		// The status before the refund is kept in "_status", so cancelRefund can restore it.
		o.put("_status", o.getString("status")).put("status", "6").put("updated_at", now());
		return o("code", 1);
	}

	private JSONObject refundDetail(Req r) throws JSONException {
		JSONObject o = order(r);
		if (o == null || !o.has("refund")) {
			return null;
		}
		return o("refund", pick(o.getJSONObject("refund"), REFUND));
	}

	private JSONObject updateRefund(Req r) throws JSONException {
		JSONObject o = order(r);
		JSONObject f = o == null ? null : o.optJSONObject("refund");
		// Type and remark can change only while the refund is applied ("1").
		if (f == null || !"1".equals(f.getString("status")) || r.get("type").isEmpty()) {
			return o("code", 0);
		}
		f.put("type", r.get("type")).put("remark", r.get("remark"));
		return o("code", 1);
	}

	private JSONObject cancelRefund(Req r) throws JSONException {
		JSONObject o = order(r);
		JSONObject f = o == null ? null : o.optJSONObject("refund");
		if (f == null || !"1".equals(f.getString("status"))) {
			return o("code", 0);
		}
		o.remove("refund");
		// This restores the status kept by applyRefund, which is possible only before the shop
		// decides.
		o.put("status", o.getString("_status")).put("updated_at", now());
		return o("code", 1);
	}

	// ---------------------------------------------------------------- settings

	private JSONObject notification(String uid) throws JSONException {
		JSONObject n = notifications.get(uid);
		if (n == null) {
			// A first read creates and stores defaults for any uid, even one without a user: all
			// flags 1, startTime 08:00, endTime 22:00.
			n = o("type", 1, "activity", 1, "good", 1, "orders", 1, "startTime", "08:00", "endTime", "22:00");
			notifications.put(uid, n);
		}
		return n;
	}

	private JSONObject updateNotification(Req r) throws JSONException {
		if (!users.containsKey(r.args[0])) {
			return o("code", 0);
		}
		JSONObject n = notification(r.args[0]);
		for (String f : new String[] {"type", "activity", "good", "orders"}) {
			if (!r.get(f).isEmpty()) {
				// "1" turns a flag on and any other non-empty value turns it off; an empty value
				// leaves it as it is.
				n.put(f, "1".equals(r.get(f)) ? 1 : 0);
			}
		}
		for (String f : new String[] {"startTime", "endTime"}) {
			if (!r.get(f).isEmpty()) {
				n.put(f, r.get(f));
			}
		}
		return o("code", 1);
	}

	// ---------------------------------------------------------------- payment, pictures

	/** What is due now: the deposit or the balance of a presale order, else goods, freight and balance. */
	private double due(JSONObject o) throws JSONException {
		if ("2".equals(o.getString("type"))) {
			// A presale order is due its balance when gap is positive, else the deposit held in
			// total. Other orders are due goods plus freight plus gap, e.g. 81.25 + 18.00 + 0.00 =
			// 99.25.
			return o.getDouble("gap") > 0 ? o.getDouble("gap") : o.getDouble("total");
		}
		return o.getDouble("total") + o.getDouble("fee") + o.getDouble("gap");
	}

	/** Alipay's notification: a successful payment of what is due makes an unpaid order paid ("2"). */
	private String notifyPay(Req r) throws JSONException {
		JSONObject o = orders.get(r.get("out_trade_no"));
		// Every check must pass: a known unpaid order, TRADE_SUCCESS, a total_fee of digits and
		// dots, within 0.005 of due. Due 99.25 accepts "99.25" but not "99.2", and a second
		// notification finds status "2" and answers "fail".
		if (o == null || !"1".equals(o.getString("status")) || !"TRADE_SUCCESS".equals(r.get("trade_status"))
				|| !r.get("total_fee").matches("[0-9.]+") || Math.abs(Double.parseDouble(r.get("total_fee")) - due(o)) > 0.005) {
			return "fail";
		}
		// "paid" keeps the amount as sent and appears in no answer.
		o.put("status", "2").put("paid", r.get("total_fee")).put("updated_at", now());
		return "success";
	}

	/** Alipay's web cashier for an order: it shows what is due, but no wallet is reached here, so nothing is paid. */
	private String payPage(Req r) throws JSONException {
		String id = r.get("out_trade_no");
		JSONObject o = orders.get(id);
		if (o == null || !"1".equals(o.getString("status"))) {
			// A paid or missing order gets a short page instead of the cashier.
			return "<html><body><p>" + (o == null ? "订单不存在" : "订单已支付") + "</p></body></html>";
		}
		// subject and the id are escaped for HTML, and the amount comes from due.
		return "<html><head><meta charset=\"utf-8\"><title>支付宝</title></head><body><h3>支付宝 网页支付</h3><p>" + esc(r.get("subject"))
				+ "</p><p>订单号：" + esc(id) + "</p><p>应付：￥" + money(due(o)) + "</p><p>未付款：无法连接支付宝</p></body></html>";
	}

	private JSONObject upload(Req r) throws JSONException {
		// Only the multipart file part is used; its bytes are stored as they are, whatever the
		// format, under a generated name ending in ".jpg".
		if (r.file == null || r.file.length == 0) {
			return o("code", 0);
		}
		String name = id() + ".jpg";
		images.put(name, r.file);
		// The url names the shop's host; on this server the same images/<name> path serves the
		// bytes.
		return o("code", 1, "url", "http://api.shop.example/api2/images/" + name);
	}

	// ---------------------------------------------------------------- helpers

	private String id() {
		// Pre-increment, so the first id is "10001".
		return String.valueOf(++seq);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static String money(double d) {
		// Locale.US keeps the decimal point a dot; 18 becomes "18.00".
		return String.format(Locale.US, "%.2f", d);
	}

	private static String norm(String s) {
		// Only plain spaces are removed, so "Red Lipstick" and "redlipstick" compare equal.
		return s.replace(" ", "").toLowerCase(Locale.US);
	}

	private static String esc(String s) {
		// This covers text inside elements and double-quoted attributes.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static String nickName(JSONObject u) {
		return u == null ? "" : u.optString("nickName");
	}

	private static JSONObject o(Object... kv) throws JSONException {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			// Keys and values come in pairs and the values are stored as given, so a passed
			// JSONObject or JSONArray is shared, not copied.
			j.put((String) kv[i], kv[i + 1]);
		}
		return j;
	}

	/** A copy with just these keys; missing ones become "". */
	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject j = new JSONObject();
		for (String k : keys) {
			// Values are not copied, so nested arrays and objects stay shared with the source row.
			j.put(k, from.has(k) ? from.get(k) : "");
		}
		return j;
	}

	private static boolean contains(JSONArray a, String s) {
		for (int i = 0; i < a.length(); i++) {
			if (s.equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}

	private static void sortDesc(List<JSONObject> l, final String key) {
		// A missing or non-numeric value counts as 0; the sort is stable, so equal times keep
		// their order.
		Collections.sort(l, (x, y) -> Long.compare(y.optLong(key), x.optLong(key)));
	}

	private static <T> List<T> page(List<T> l, Req r) {
		return page(l, r, PAGE);
	}

	/** Page "page" (from 1) of size n. */
	private static <T> List<T> page(List<T> l, Req r, int n) {
		// A missing or non-numeric page means 1, and 0 also means 1. With 23 rows and size 10,
		// page 3 gives rows 20 to 22 and page 4 an empty list; the result is a view of l.
		int p = r.get("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.get("page"))) : 1;
		return l.subList(Math.min(l.size(), (p - 1) * n), Math.min(l.size(), p * n));
	}

	private static void putAll(Map<String, JSONObject> m, JSONArray a) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			// A later row with the same id replaces the earlier one.
			m.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
		}
	}

	private static void addAll(List<JSONObject> l, JSONArray a) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// read returns 0 only for an empty buffer, so the loop ends at end of stream (-1).
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
