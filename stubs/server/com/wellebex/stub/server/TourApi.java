package com.wellebex.stub.server;

import com.wellebex.stub.server.BackendServer.ApiError;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the back-end server stand-in: the endpoints for tour spots, tour tickets and tour-bus orders.
 * Spot tickets are products with a price, a quantity range and a bookable date window; tour-bus
 * products have seats per day. Orders take tickets or seats and add up prices; unpaid orders
 * expire after 15 minutes; /tourPay/notify.htm takes Alipay's notice that an order was paid;
 * cancel and refund change state and compute fees.
 */
final class TourApi {
	private static final String[] SPOT_INFO = {
			// scenicId|address|openTimeDesc|starLevel|latitude|longitude
			"S01|黄山市黄山区汤口镇|06:30-16:30|5|30.1340|118.1675", "S02|合肥市肥西县三河镇|08:00-17:30|4|31.5200|117.2500",
			"S03|六安市金寨县天堂寨镇|07:30-17:00|4|31.1300|115.7800", "S04|池州市青阳县九华山|07:00-17:30|5|30.4800|117.8000",
			"S05|黄山市黟县宏村镇|07:30-17:30|5|30.0000|117.9800", "S06|合肥市包河区芜湖路|08:00-18:00|4|31.8560|117.2970" };
	private static final String[] PRODUCTS = {
			// productId|scenicId|ticketType|ticketTypeValue|productName|price|marketPrice|min|max|first day|last day
			"1001|S01|1|成人票|黄山风景区成人票|190.00|230.00|1|5|0|30", "1002|S01|2|优惠票|黄山风景区学生票|95.00|115.00|1|5|0|30",
			"1003|S01|1|成人票|黄山风景区两日联票|320.00|360.00|1|4|2|30", "2001|S02|1|成人票|三河古镇通票|60.00|80.00|1|10|0|60",
			"3001|S03|1|成人票|天堂寨成人票|100.00|120.00|1|6|0|30", "4001|S04|1|成人票|九华山成人票|160.00|190.00|1|5|0|30",
			"5001|S05|1|成人票|宏村成人票|94.00|104.00|1|8|0|30", "6001|S06|1|成人票|包公园成人票|40.00|50.00|2|10|0|15" };
	private static final String[] BUS_PRODUCTS = {
			// tourBusProductId|tourBusId|productName|productDesc|price|busLeaveTime|returnTime|seats a day
			"TB01P1|TB01|黄山往返车票|合肥旅游汽车站往返黄山风景区，不含门票|128.00|07:30|16:30|40",
			"TB01P2|TB01|黄山车票+门票|往返车票和黄山风景区成人票|298.00|07:30|16:30|20",
			"TB02P1|TB02|三河古镇往返车票|往返车票，不含门票|35.00|08:00|16:00|30",
			"TB03P1|TB03|天堂寨往返车票|往返车票，不含门票|88.00|07:00|16:00|30",
			"TB04P1|TB04|九华山往返车票|往返车票，不含门票|108.00|07:40|16:30|30",
			"TB05P1|TB05|黄山往返车票|芜湖汽车站往返黄山风景区，不含门票|118.00|07:10|16:30|30",
			"TB06P1|TB06|宏村往返车票|黄山汽车站往返宏村，不含门票|30.00|08:30|15:30|2" };
	private static final long PAY_WINDOW = 15 * 60 * 1000L;
	private static final int BUS_MAX_COUNT = 5;

	private final StubData data;
	private final Map<String, JSONObject> spotInfo = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> busProducts = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private int seq = 1000;

	/** 一张订单：门票订单（tourBus=false，数量 quantity）或精品巴士订单（每位旅客一张票） */
	private static final class Order {
		String no;
		boolean tourBus;
		int userId;
		JSONObject product;
		String date;
		int quantity;
		BigDecimal price;
		BigDecimal amount;
		BigDecimal couponAmount = BigDecimal.ZERO;
		JSONObject contact;
		final List<JSONObject> tickets = new ArrayList<JSONObject>();
		long createdAt;
		long paidAt;
		String bankNo;
		/** 0 待支付，1 已支付，2 已取消 */
		int state;
		int refunded;
		BigDecimal refundFee = BigDecimal.ZERO.setScale(2);
		BigDecimal refundAmount = BigDecimal.ZERO.setScale(2);
	}

	private TourApi(StubData data) throws JSONException, ApiError {
		this.data = data;
		for (String row : SPOT_INFO) {
			String[] f = row.split("\\|");
			spotInfo.put(f[0], new JSONObject().put("address", f[1]).put("openTimeDesc", f[2])
					.put("starLevel", Integer.parseInt(f[3])).put("latitude", Double.parseDouble(f[4]))
					.put("longitude", Double.parseDouble(f[5])));
		}
		for (String row : PRODUCTS) {
			String[] f = row.split("\\|");
			products.put(f[0], new JSONObject().put("productId", f[0]).put("scenicId", f[1]).put("ticketType", f[2])
					.put("ticketTypeValue", f[3]).put("productName", f[4]).put("price", f[5]).put("marketPrice", f[6])
					.put("min", Integer.parseInt(f[7])).put("max", Integer.parseInt(f[8]))
					.put("firstDay", Integer.parseInt(f[9])).put("lastDay", Integer.parseInt(f[10])));
		}
		for (String row : BUS_PRODUCTS) {
			String[] f = row.split("\\|");
			JSONObject bus = tourBus(f[1]);
			JSONObject depot = data.depot(bus.getString("depotId"));
			busProducts.put(f[0], new JSONObject().put("tourBusProductId", f[0]).put("routeId", f[1])
					.put("productName", f[2]).put("productDesc", f[3]).put("price", f[4]).put("busLeaveTime", f[5])
					.put("returnTime", f[6]).put("seats", Integer.parseInt(f[7])).put("depotId", depot.getString("depotId"))
					.put("busId", f[1] + "-" + f[5].replace(":", "")).put("beginStationId", depot.getString("depotId"))
					.put("beginStationName", depot.getString("depotName")).put("endStationId", bus.getString("scenicId"))
					.put("endStationName", bus.getString("scenicName"))
					.put("returnAddress", bus.getString("scenicLocation"))
					.put("latitude", String.valueOf(depot.getDouble("latitude")))
					.put("longitude", String.valueOf(depot.getDouble("longitude"))));
		}
	}

	static void register(BackendServer server, StubData data) {
		TourApi api;
		try {
			api = new TourApi(data);
		} catch (JSONException | ApiError e) {
			throw new IllegalStateException(e);
		}
		server.on("/tour/scenicHotCity.htm", api::hotCities);
		server.on("/tour/scenicList.htm", api::scenicList);
		server.on("/tour/tourScenicDetail.htm", api::scenicDetail);
		server.on("/tour/productDetail.htm", c -> api.productDetail(api.product(c.str("productId"))));
		server.on("/tourOrder/writerorder.htm", api::tourWriteOrder);
		server.on("/tourOrder/createorder.htm", api::tourCreateOrder);
		server.on("/tourPay/payorder.htm", c -> api.pay(c, c.str("tourOrderNo")));
		server.on("/tourPay/notify.htm", api::payNotify);
		server.on("/tourOrder/orderList.htm", api::tourOrderList);
		server.on("/tourOrder/orderDetail.htm", c -> api.tourOrderDetail(api.order(c, c.str("tourOrderNo"), false)));
		server.on("/tourOrder/cancelorder.htm", c -> api.cancel(api.order(c, c.str("tourOrderNo"), false)));
		server.on("/tourOrder/returncharge.htm", c -> api.tourRefundQuote(api.order(c, c.str("tourOrderNo"), false)));
		server.on("/tourOrder/returnticket.htm", api::tourRefund);
		server.on("/tourbus/tourBusDetail.htm", api::tourBusDetail);
		server.on("/tourBusOrder/writerorder.htm", api::busWriteOrder);
		server.on("/tourBusOrder/createorder.htm", api::busCreateOrder);
		server.on("/tourBusOrder/payorder.htm", c -> api.pay(c, c.str("billNo")));
		server.on("/tourBusOrder/tourBusOrderList.htm", api::busOrderList);
		server.on("/tourBusOrder/tourBusOrderDetail.htm", c -> api.busOrderDetail(api.order(c, c.str("billNo"), true)));
		server.on("/tourBusOrder/cancelorder.htm", c -> api.cancel(api.order(c, c.str("billNo"), true)));
		server.on("/tourBusOrder/returncharge.htm", c -> api.busRefund(c, false));
		server.on("/tourBusOrder/returnticket.htm", c -> api.busRefund(c, true));
	}

	// ---------------------------------------------------------------- spots and tickets

	/** 有景点的城市，按景点销量之和排序 */
	private Object hotCities(Call c) throws Exception {
		Map<String, Integer> sales = new LinkedHashMap<String, Integer>();
		for (JSONObject spot : data.spots) {
			sales.merge(spot.getString("city"), spot.getInt("saleNum"), Integer::sum);
		}
		List<String> names = new ArrayList<String>(sales.keySet());
		names.sort((a, b) -> sales.get(b) - sales.get(a));
		JSONArray list = new JSONArray();
		for (String name : names) {
			list.put(new JSONObject().put("cityName", name));
		}
		return new JSONObject().put("hotCityList", list);
	}

	/** 景点名含关键字或所在城市即关键字的景点，按销量排序、分页；无关键字时列出全部 */
	private Object scenicList(Call c) throws Exception {
		String key = c.str("scenicName").trim().replaceAll("市$", "");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject spot : data.spots) {
			if (spot.getString("title").contains(key) || spot.getString("city").equals(key)) {
				found.add(new JSONObject().put("scenicId", spot.getString("scenicId")).put("title", spot.getString("title"))
						.put("imageUrl", data.url(spot.getString("imageUrl"))).put("minPrice", spot.getString("minPrice"))
						.put("minMarketPrice", spot.getString("minMarketPrice")).put("saleNum", spot.getInt("saleNum"))
						.put("depotId", spot.getString("depotId")).put("tourBusId", spot.getString("tourBusId")));
			}
		}
		found.sort((a, b) -> b.optInt("saleNum") - a.optInt("saleNum"));
		return HomeApi.page(c, "scenicList", found);
	}

	private synchronized Object scenicDetail(Call c) throws Exception {
		JSONObject spot = null;
		for (JSONObject s : data.spots) {
			if (s.getString("scenicId").equals(c.str("scenicId"))) {
				spot = s;
			}
		}
		if (spot == null) {
			throw new ApiError("9999", "景点不存在");
		}
		String id = spot.getString("scenicId");
		String name = spot.getString("title");
		JSONObject info = spotInfo.get(id);
		JSONArray pictures = new JSONArray();
		for (int i = 1; i <= 3; i++) {
			pictures.put(data.url("/resource/images/app/scenic/" + id + "-" + i + ".png"));
		}
		JSONObject city = data.cities.get(spot.getString("city"));
		JSONObject scenic = new JSONObject().put("scenicName", name)
				.put("placeCode", city != null ? city.getString("cityId") : "").put("checkWay", "凭身份证或取票号入园")
				.put("saleNum", spot.getInt("saleNum")).put("subscribeTimeDesc", "可订今日及以后的门票")
				.put("marketPrice", spot.getString("minMarketPrice")).put("price", spot.getString("minPrice"))
				.put("expiryDesc", "所选日期当天有效").put("address", info.getString("address"))
				.put("thumb", data.url(spot.getString("imageUrl"))).put("picList", pictures)
				.put("scenicInfoH5", html(name + "景区介绍", name + "位于" + info.getString("address") + "。"))
				.put("trafficH5", html("交通", "可乘精品巴士或班车前往" + name + "。"))
				.put("noticeH5", html("须知", "开放时间 " + info.getString("openTimeDesc") + "。"))
				.put("ticketNoticH5", html("购票须知", "门票当日有效，凭身份证入园。"))
				.put("guidelinesH5", html("游玩指南", "建议游玩时间一天。")).put("starLevel", info.getInt("starLevel"))
				.put("latitude", info.getDouble("latitude")).put("longitude", info.getDouble("longitude"))
				.put("openTimeDesc", info.getString("openTimeDesc"));
		Map<String, JSONObject> types = new LinkedHashMap<String, JSONObject>();
		for (JSONObject p : products.values()) {
			if (p.getString("scenicId").equals(id)) {
				JSONObject type = types.get(p.getString("ticketType"));
				if (type == null) {
					type = new JSONObject().put("ticketType", p.getString("ticketType"))
							.put("ticketTypeValue", p.getString("ticketTypeValue")).put("items", new JSONArray());
					types.put(p.getString("ticketType"), type);
				}
				type.getJSONArray("items").put(new JSONObject().put("productId", p.getString("productId"))
						.put("productName", p.getString("productName")).put("price", p.getString("price"))
						.put("marketPrice", p.getString("marketPrice")).put("saleNum", sold(p.getString("productId")))
						.put("expiryDesc", window(p)[1].toString()).put("subscribeTime", subscribeDesc(p)));
			}
		}
		return new JSONObject().put("scenic", scenic).put("productList", new JSONArray(types.values()));
	}

	private JSONObject product(String productId) throws ApiError {
		JSONObject p = products.get(productId);
		if (p == null) {
			throw new ApiError("9999", "门票产品不存在");
		}
		return p;
	}

	private Object productDetail(JSONObject p) throws Exception {
		return new JSONObject().put("productId", p.getString("productId")).put("productName", p.getString("productName"))
				.put("price", p.getString("price")).put("marketPrice", p.getString("marketPrice"))
				.put("contianItem", p.getString("productName") + "一张").put("checkWay", "凭身份证或取票号入园")
				.put("expiryDesc", "所选日期当天有效").put("subscribeTime", subscribeDesc(p))
				.put("parkMode", "凭取票人身份证到景区售票处换票入园").put("refundInfo", refundRule())
				.put("productDescH5", html(p.getString("productName"), "每次购买" + p.getInt("min") + "至" + p.getInt("max") + "张。"));
	}

	private Object tourWriteOrder(Call c) throws Exception {
		user(c);
		JSONObject p = product(c.str("productId"));
		LocalDate[] window = window(p);
		return new JSONObject().put("productId", Long.parseLong(p.getString("productId")))
				.put("productName", p.getString("productName")).put("price", p.getString("price"))
				.put("marketPrice", p.getString("marketPrice")).put("purchaseMaxNum", p.getInt("max"))
				.put("purchaseMinNum", p.getInt("min")).put("subscribeTimeDesc", subscribeDesc(p))
				.put("expiryDesc", "所选日期当天有效").put("parkMode", "凭取票人身份证到景区售票处换票入园")
				.put("refundInfo", refundRule()).put("checkWay", "凭身份证或取票号入园")
				.put("subscribeStartTime", window[0].toString()).put("subscribeEndTime", window[1].toString());
	}

	private synchronized Object tourCreateOrder(Call c) throws Exception {
		int user = user(c);
		JSONObject p = product(c.str("productId"));
		JSONObject contact = c.content.optJSONObject("contactMan");
		if (contact == null || contact.optString("contactName").isEmpty() || contact.optString("contactIdCode").isEmpty()
				|| !contact.optString("contactPhone").matches("1\\d{10}")) {
			throw new ApiError("0028", "取票人信息不完整，请修改");
		}
		for (Order o : orders.values()) {
			if (!o.tourBus && o.userId == user && unpaid(o)) {
				throw new ApiError("0057", "您有未支付的门票订单，请先处理");
			}
		}
		LocalDate date;
		try {
			date = LocalDate.parse(c.str("tourDate"));
		} catch (Exception e) {
			throw new ApiError("9999", "请选择门票日期");
		}
		LocalDate[] window = window(p);
		if (date.isBefore(window[0]) || date.isAfter(window[1])) {
			throw new ApiError("9999", "该日期不可预订，可订" + window[0] + "至" + window[1]);
		}
		int quantity = c.num("quantity", 0);
		if (quantity < p.getInt("min") || quantity > p.getInt("max")) {
			throw new ApiError("9999", "每次购买" + p.getInt("min") + "至" + p.getInt("max") + "张");
		}
		BigDecimal price = new BigDecimal(p.getString("price"));
		if (!(price.compareTo(money(c.str("price"))) == 0)) {
			throw new ApiError("9999", "门票价格有变动，请重新下单");
		}
		Order o = newOrder("T", false, user);
		o.product = p;
		o.date = date.toString();
		o.quantity = quantity;
		o.price = price;
		o.amount = price.multiply(BigDecimal.valueOf(quantity));
		o.contact = contact;
		return new JSONObject().put("productId", Long.parseLong(p.getString("productId")))
				.put("productName", p.getString("productName")).put("tourOrderNo", o.no).put("price", p.getString("price"))
				.put("tourDate", o.date).put("quantity", quantity).put("createTime", time(o.createdAt))
				.put("payRemainTime", remain(o));
	}

	private synchronized Object tourOrderList(Call c) throws Exception {
		int user = user(c);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Order o : orders.values()) {
			if (!o.tourBus && o.userId == user && inQuery(o, c.str("queryType"))) {
				list.add(0, new JSONObject().put("tourOrderNo", o.no).put("productId", o.product.getString("productId"))
						.put("productName", o.product.getString("productName")).put("tourDate", o.date)
						.put("amount", o.amount.toString()).put("status", String.valueOf(o.state)).put("statusValue", status(o))
						.put("payRemainTime", String.valueOf(remain(o))).put("canPay", unpaid(o) ? "1" : "0")
						.put("canBuy", o.state == 1 ? "0" : "1"));
			}
		}
		return HomeApi.page(c, "tourOrderList", list);
	}

	private synchronized Object tourOrderDetail(Order o) throws Exception {
		JSONObject spot = spotInfo.get(o.product.getString("scenicId"));
		JSONArray summary = new JSONArray();
		if (o.state == 1 && o.quantity > o.refunded) {
			summary.put(summary("1", "未使用", o.quantity - o.refunded, "", ""));
		}
		if (o.refunded > 0) {
			summary.put(summary("3", "已退票", o.refunded, o.refundFee.toString(), o.refundAmount.toString()));
		}
		return new JSONObject().put("tourOrderNo", o.no).put("productId", Long.parseLong(o.product.getString("productId")))
				.put("productName", o.product.getString("productName")).put("scenicId", o.product.getString("scenicId"))
				.put("scenicName", spotName(o.product.getString("scenicId"))).put("address", spot.getString("address"))
				.put("latitude", spot.getDouble("latitude")).put("longitude", spot.getDouble("longitude"))
				.put("parkMode", "凭取票人身份证到景区售票处换票入园").put("price", o.price.toString()).put("quantity", o.quantity)
				.put("amount", o.amount.toString()).put("tourDate", o.date).put("createTime", time(o.createdAt))
				.put("payRemainTime", String.valueOf(remain(o))).put("statusValue", status(o))
				.put("canPay", unpaid(o) ? "1" : "0").put("canReturnTicket", returnable(o) > 0 ? "1" : "0")
				.put("contactMember", new JSONObject().put("contactName", o.contact.optString("contactName"))
						.put("contactIdCode", o.contact.optString("contactIdCode"))
						.put("mobilePhone", o.contact.optString("contactPhone")))
				.put("ticketSummaryList", summary);
	}

	private static JSONObject summary(String status, String value, int num, String fee, String refund) throws JSONException {
		return new JSONObject().put("ticketStatus", status).put("ticketStatusValue", value).put("tourTicketSummaryRep",
				new JSONObject().put("num", String.valueOf(num)).put("refundFee", fee).put("refund", refund));
	}

	/** 可退张数：已支付、未退且未到游玩日的门票 */
	private int returnable(Order o) {
		return o.state == 1 && tourFeeRate(o) != null ? o.quantity - o.refunded : 0;
	}

	/** 门票退票手续费率：游玩日前2天及以前免费，前1天10%，当天及以后不可退（null） */
	private static BigDecimal tourFeeRate(Order o) {
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(o.date));
		return days >= 2 ? BigDecimal.ZERO : days == 1 ? new BigDecimal("0.10") : null;
	}

	private synchronized Object tourRefundQuote(Order o) throws Exception {
		int n = returnable(o);
		if (n == 0) {
			throw new ApiError("9999", o.state == 1 && o.refunded < o.quantity ? "已到游玩日期，不能退票" : "该订单没有可退的门票");
		}
		BigDecimal fee = o.price.multiply(tourFeeRate(o)).setScale(2, RoundingMode.HALF_UP);
		return new JSONObject().put("tourOrderNo", o.no).put("productId", o.product.getString("productId"))
				.put("productName", o.product.getString("productName")).put("price", o.price.toString())
				.put("returnableSum", n).put("ticketCharge", fee.signum() == 0 ? "0" : fee.toString())
				.put("amonut", o.price.subtract(fee).multiply(BigDecimal.valueOf(n)).toString()).put("notice", refundRule());
	}

	private synchronized Object tourRefund(Call c) throws Exception {
		Order o = order(c, c.str("tourOrderNo"), false);
		int n = c.num("refundTicketSum", 0);
		int max = returnable(o);
		if (max == 0) {
			throw new ApiError("9999", "该订单没有可退的门票");
		}
		if (n < 1 || n > max) {
			throw new ApiError("9999", "退票张数应为1至" + max + "张");
		}
		BigDecimal fee = o.price.multiply(tourFeeRate(o)).setScale(2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(n));
		BigDecimal back = o.price.multiply(BigDecimal.valueOf(n)).subtract(fee);
		o.refunded += n;
		o.refundFee = o.refundFee.add(fee);
		o.refundAmount = o.refundAmount.add(back);
		String msg = "已退" + n + "张，退款￥" + back + "（手续费￥" + fee + "）将退回原支付账户";
		return new JSONObject().put("returnMsg", msg).put("refundTicketSum", n).put("refund", back.toString());
	}

	// ---------------------------------------------------------------- tour buses

	private JSONObject tourBus(String tourBusId) throws ApiError {
		for (JSONObject bus : data.tourBuses) {
			if (bus.optString("tourBusId").equals(tourBusId)) {
				return bus;
			}
		}
		throw new ApiError("9999", "精品巴士线路不存在");
	}

	private Object tourBusDetail(Call c) throws Exception {
		JSONObject bus = tourBus(c.str("tourBusId"));
		JSONObject rep = new JSONObject(bus.toString());
		JSONArray pictures = new JSONArray();
		for (int i = 0; i < bus.getJSONArray("picUrl").length(); i++) {
			pictures.put(data.url(bus.getJSONArray("picUrl").getString(i)));
		}
		rep.put("picUrl", pictures).put("imageUrl", data.url(bus.getString("imageUrl")));
		JSONArray list = new JSONArray();
		for (JSONObject p : busProducts.values()) {
			if (p.getString("routeId").equals(bus.getString("tourBusId"))) {
				JSONObject item = new JSONObject(p.toString());
				item.remove("seats");
				list.put(item);
			}
		}
		String scenic = bus.getString("scenicName");
		JSONObject descr = new JSONObject().put("routeId", bus.getString("tourBusId"))
				.put("announcements", html("公告", bus.getString("busPeriod") + " " + bus.getString("busTime") + "发车。"))
				.put("guideLines", html("游玩指南", "到达后自由游览" + scenic + "。"))
				.put("scenicFeatures", html("景点特色", scenic + "位于" + bus.getString("scenicLocation") + "。"))
				.put("bookingNotice", html("预订须知", "可预订明天起30天内的班次，发车前2小时停止退票。"));
		return new JSONObject().put("tourBusRep", rep).put("tourBusProductDescr", descr).put("tourBusProductList", list);
	}

	private JSONObject busProduct(String id) throws ApiError {
		JSONObject p = busProducts.get(id);
		if (p == null) {
			throw new ApiError("9999", "精品巴士产品不存在");
		}
		return p;
	}

	/** 该产品在该日的余座：座位数减去未过期的待支付和已支付订单中未退的票 */
	private int seatsLeft(JSONObject p, String date) throws JSONException {
		int taken = 0;
		for (Order o : orders.values()) {
			if (o.tourBus && o.product == p && o.date.equals(date) && (unpaid(o) || o.state == 1)) {
				taken += o.quantity - o.refunded;
			}
		}
		return p.getInt("seats") - taken;
	}

	private synchronized Object busWriteOrder(Call c) throws Exception {
		user(c);
		JSONObject p = busProduct(c.str("productId"));
		JSONObject bus = tourBus(p.getString("routeId"));
		String date = c.str("leaveDate");
		int left = seatsLeft(p, date);
		String blocked = busDateBlocked(date);
		if (blocked == null && left <= 0) {
			blocked = "该日班次已售完，请选择其他日期";
		}
		BigDecimal full = new BigDecimal(p.getString("price"));
		return new JSONObject().put("depotId", p.getString("depotId")).put("sbId", p.getString("tourBusProductId"))
				.put("stId", p.getString("endStationId")).put("busId", p.getString("busId")).put("busType", "旅游大巴")
				.put("leaveDate", date).put("leaveTime", p.getString("busLeaveTime"))
				.put("beginStationId", p.getString("beginStationId")).put("beginStation", p.getString("beginStationName"))
				.put("endStationId", p.getString("endStationId")).put("endStation", p.getString("endStationName"))
				.put("beginCity", bus.getString("startAreaName")).put("endCity", bus.getString("scenicName"))
				.put("fullPrice", full.toString()).put("halfPrice", half(full).toString()).put("allowHalfTicket", "1")
				.put("allowHasChild", "1").put("isAllowHalfTicketMsg", "半票限身高1.2至1.5米儿童")
				.put("allowTicket", blocked == null ? "1" : "0").put("notAllowTicketsMsg", blocked == null ? "" : blocked)
				.put("ticketMaxCount", BUS_MAX_COUNT).put("remainCount", String.valueOf(Math.max(0, left)))
				.put("insuranceList", TicketApi.insurances()).put("canCancelTicket", "1").put("isDbarcode", "1")
				.put("circleRun", 0).put("vehicleMode", "大型");
	}

	/** 只可订明天起30天内的班次；不可订时返回原因 */
	private static String busDateBlocked(String date) {
		try {
			long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
			return days < 1 || days > 30 ? "只可预订明天起30天内的班次" : null;
		} catch (Exception e) {
			return "请选择出发日期";
		}
	}

	private synchronized Object busCreateOrder(Call c) throws Exception {
		int user = user(c);
		JSONObject p = busProduct(c.str("sbId"));
		JSONObject account = UserApi.user(data, user);
		if (account == null || account.optString("mobilePhone").isEmpty()) {
			throw new ApiError("0059", "请先设置联系手机号");
		}
		JSONObject contact = c.content.optJSONObject("contactMan");
		if (contact == null || !contact.optString("contactPhone").matches("1\\d{10}")) {
			throw new ApiError("9999", "取票人手机号有误");
		}
		for (Order o : orders.values()) {
			if (o.tourBus && o.userId == user && unpaid(o)) {
				throw new ApiError("BIZ011", "您有未支付的精品巴士订单，请先处理");
			}
		}
		String date = c.str("leaveDate");
		String blocked = busDateBlocked(date);
		if (blocked != null) {
			throw new ApiError("9999", blocked);
		}
		JSONArray passengers = c.content.optJSONArray("passengerList");
		int n = passengers == null ? 0 : passengers.length();
		int left = seatsLeft(p, date);
		if (n < 1 || n > Math.min(left, BUS_MAX_COUNT)) {
			throw new ApiError("9999", n < 1 ? "至少选择一位旅客" : "余票不足，最多可购" + Math.max(0, Math.min(left, BUS_MAX_COUNT)) + "张");
		}
		BigDecimal full = new BigDecimal(p.getString("price"));
		BigDecimal amount = BigDecimal.ZERO.setScale(2);
		List<JSONObject> tickets = new ArrayList<JSONObject>();
		for (int i = 0; i < n; i++) {
			JSONObject in = passengers.getJSONObject(i);
			boolean isHalf = "2".equals(in.optString("ticketType"));
			BigDecimal price = isHalf ? half(full) : full;
			if (in.optString("idCode").isEmpty() || in.optString("userName").isEmpty()) {
				throw new ApiError("9999", "旅客信息不完整");
			}
			if (price.compareTo(money(in.optString("ticketPrice"))) != 0) {
				throw new ApiError("9999", "票价有变动，请重新下单");
			}
			JSONObject insurance = in.has("insuranceId") ? TicketApi.insurance(in.getString("insuranceId")) : null;
			if (in.has("insuranceId") && insurance == null) {
				throw new ApiError("9999", "保险产品不存在");
			}
			amount = amount.add(price).add(insurance == null ? BigDecimal.ZERO : new BigDecimal(insurance.getString("insuranceAmount")));
			tickets.add(new JSONObject().put("passenger", in.optString("userName")).put("idCode", in.optString("idCode"))
					.put("idTypeValue", String.valueOf(PassengerApi.dictName("ID_TYPE", in.optString("idType"))))
					.put("ticketSeat", "").put("ticketType", isHalf ? "2" : "1").put("insurance", insurance)
					.put("ticketTypeValue", isHalf ? "半票" : "全票").put("ticketFee", price.toString()).put("status", "0"));
		}
		Order o = newOrder("B", true, user);
		for (int i = 0; i < n; i++) {
			o.tickets.add(tickets.get(i).put("ticketId", o.no + "-" + (i + 1)));
		}
		o.product = p;
		o.date = date;
		o.quantity = n;
		o.price = full;
		o.amount = amount;
		o.contact = contact;
		return new JSONObject().put("billNo", o.no).put("payRemainTime", remain(o)).put("circleRun", 0)
				.put("couponList", data.coupons.forOrder(user, amount, "精品巴士"));
	}

	private synchronized Object busOrderList(Call c) throws Exception {
		int user = user(c);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Order o : orders.values()) {
			if (o.tourBus && o.userId == user && inQuery(o, c.str("queryType"))) {
				list.add(0, new JSONObject().put("billNo", o.no).put("billState", String.valueOf(o.state))
						.put("billStateValue", status(o)).put("billCreateDate", time(o.createdAt))
						.put("billAmount", payable(o).toPlainString())
						.put("couponAmount", o.couponAmount.stripTrailingZeros().toPlainString())
						.put("payRemainTime", String.valueOf(remain(o))).put("beginStation", o.product.getString("beginStationName"))
						.put("endStation", o.product.getString("endStationName")).put("leaveDate", o.date)
						.put("leaveTime", o.product.getString("busLeaveTime")).put("canPay", unpaid(o) ? "1" : "0")
						.put("canBuy", o.state == 1 ? "0" : "1"));
			}
		}
		return HomeApi.page(c, "billList", list);
	}

	private synchronized Object busOrderDetail(Order o) throws Exception {
		JSONObject p = o.product;
		JSONObject bus = tourBus(p.getString("routeId"));
		JSONObject depot = data.depot(p.getString("depotId"));
		JSONArray tickets = new JSONArray();
		for (JSONObject t : o.tickets) {
			JSONObject shown = new JSONObject(t.toString());
			shown.remove("status");
			shown.remove("hasChild");
			tickets.put(shown.put("ticketStatusValue", ticketStatus(o, t)));
		}
		JSONObject product = new JSONObject(p.toString());
		product.remove("seats");
		product.put("returnDate", o.date);
		return new JSONObject().put("billNo", o.no).put("billState", String.valueOf(o.state)).put("billStateValue", status(o))
				.put("billAmount", payable(o).toPlainString()).put("billCreateDate", time(o.createdAt))
				.put("payDate", o.paidAt > 0 ? time(o.paidAt) : "").put("payRemainTime", String.valueOf(remain(o)))
				.put("ticketOwner", o.contact.optString("contactName")).put("phone", o.contact.optString("contactPhone"))
				.put("fetchTicketNo", o.state == 1 ? o.no.substring(o.no.length() - 6) : "")
				.put("billPassword", o.state == 1 ? String.valueOf(Math.abs(o.no.hashCode()) % 1000000) : "")
				.put("checkGate", o.state == 1 ? "3号检票口" : "").put("canPay", unpaid(o) ? "1" : "0")
				.put("canCancelTicket", "1").put("canReturnTicket", busRefundable(o).isEmpty() ? "0" : "1")
				.put("ticketCount", o.quantity)
				.put("busInfo", new JSONObject().put("beginCity", bus.getString("startAreaName"))
						.put("endCity", bus.getString("scenicName")).put("beginStation", p.getString("beginStationName"))
						.put("endStation", p.getString("endStationName")).put("leaveDate", o.date)
						.put("leaveTime", p.getString("busLeaveTime")).put("busCode", p.getString("busId"))
						.put("busType", "旅游大巴").put("vehicleMode", "大型").put("circleRun", 0).put("isDbarcode", "1")
						.put("depotName", depot.getString("depotName")).put("depotAddress", depot.getString("address"))
						.put("depotPhone", depot.getString("phone")).put("latitude", String.valueOf(depot.getDouble("latitude")))
						.put("longitude", String.valueOf(depot.getDouble("longitude"))))
				.put("ticketList", tickets).put("isRefundSuccess", o.refunded > 0 ? "1" : "0")
				.put("refundAmount", o.refundAmount.toString()).put("refundCharge", o.refundFee.toString())
				.put("refundMessage", o.refunded > 0 ? "已退" + o.refunded + "张，退款￥" + o.refundAmount : "")
				.put("hasUsedCouponList", data.coupons.ofBill(o.no))
				.put("couponList", unpaid(o) ? data.coupons.forOrder(o.userId, o.amount, "精品巴士") : new JSONArray()).put("isActivity", "0")
				.put("tourBusProduct", product);
	}

	private static String ticketStatus(Order o, JSONObject t) {
		if ("1".equals(t.optString("status"))) {
			return "已退票";
		}
		return o.state == 1 ? "已出票" : o.state == 2 ? "已取消" : "待支付";
	}

	/** 精品巴士退票手续费率（按距发车的小时数）：48小时以上5%，24至48小时10%，2至24小时20%，2小时内不可退（null） */
	private static BigDecimal busFeeRate(Order o) throws JSONException {
		LocalDateTime leave = LocalDateTime.parse(o.date + "T" + o.product.getString("busLeaveTime"));
		long hours = ChronoUnit.MINUTES.between(LocalDateTime.now(), leave) / 60;
		return hours >= 48 ? new BigDecimal("0.05") : hours >= 24 ? new BigDecimal("0.10") : hours >= 2 ? new BigDecimal("0.20") : null;
	}

	private static List<JSONObject> busRefundable(Order o) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (o.state == 1 && busFeeRate(o) != null) {
			for (JSONObject t : o.tickets) {
				if (!"1".equals(t.optString("status"))) {
					list.add(t);
				}
			}
		}
		return list;
	}

	/** 报退票费用（apply=false）或退票（apply=true），按所列 ticketId */
	private synchronized Object busRefund(Call c, boolean apply) throws Exception {
		Order o = order(c, c.str("billNo"), true);
		List<JSONObject> open = busRefundable(o);
		if (open.isEmpty()) {
			throw new ApiError("9999", o.state == 1 ? "发车前2小时内不能退票" : "该订单不能退票");
		}
		JSONArray ids = c.content.optJSONArray("ticketIdList");
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			Object item = ids.get(i);
			String id = item instanceof JSONObject ? ((JSONObject) item).optString("ticketId") : String.valueOf(item);
			for (JSONObject t : open) {
				if (t.getString("ticketId").equals(id) && !chosen.contains(t)) {
					chosen.add(t);
				}
			}
		}
		if (chosen.isEmpty()) {
			throw new ApiError("9999", "请选择要退的车票");
		}
		BigDecimal rate = busFeeRate(o);
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		BigDecimal fee = BigDecimal.ZERO.setScale(2);
		for (JSONObject t : chosen) {
			BigDecimal price = new BigDecimal(t.getString("ticketFee"));
			sum = sum.add(price);
			fee = fee.add(price.multiply(rate).setScale(2, RoundingMode.HALF_UP));
		}
		BigDecimal fares = BigDecimal.ZERO;
		for (JSONObject t : o.tickets) {
			fares = fares.add(new BigDecimal(t.getString("ticketFee")));
		}
		BigDecimal coupon = Coupons.share(o.couponAmount, sum, fares);
		BigDecimal back = sum.subtract(fee).subtract(coupon).max(BigDecimal.ZERO);
		if (apply) {
			for (JSONObject t : chosen) {
				t.put("status", "1");
			}
			o.refunded += chosen.size();
			o.refundFee = o.refundFee.add(fee);
			o.refundAmount = o.refundAmount.add(back);
		}
		long hours = ChronoUnit.HOURS.between(LocalDateTime.now(),
				LocalDateTime.parse(o.date + "T" + o.product.getString("busLeaveTime")));
		return new JSONObject().put("billNo", o.no).put("ticketPriceSum", sum.toString())
				.put("cancelChargeSum", fee.toString()).put("cancelFeeSum", back.toString())
				.put("couponAmount", coupon.stripTrailingZeros().toPlainString())
				.put("spaceTimeMsg", "距发车" + hours + "小时，手续费率" + rate.movePointRight(2).stripTrailingZeros().toPlainString() + "%")
				.put("beginStation", o.product.getString("beginStationName")).put("endStation", o.product.getString("endStationName"))
				.put("leaveDate", o.date).put("leaveTime", o.product.getString("busLeaveTime")).put("vehicleModel", "大型")
				.put("depotId", o.product.getString("depotId")).put("busCode", o.product.getString("busId"))
				.put("userName", c.str("userName")).put("payMoney", o.amount.toString());
	}

	// ---------------------------------------------------------------- shared order rules

	private Order newOrder(String prefix, boolean tourBus, int user) {
		Order o = new Order();
		o.no = prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++seq);
		o.tourBus = tourBus;
		o.userId = user;
		o.createdAt = System.currentTimeMillis();
		orders.put(o.no, o);
		return o;
	}

	/** 请求者自己的订单；待支付订单过期时转为已取消 */
	private synchronized Order order(Call c, String no, boolean tourBus) throws ApiError {
		Order o = orders.get(no);
		if (o == null || o.tourBus != tourBus || o.userId != user(c)) {
			throw new ApiError("9999", "订单不存在");
		}
		unpaid(o);
		return o;
	}

	/** 待支付订单过了支付时间即取消，预订的红包随之放出 */
	private boolean unpaid(Order o) {
		if (o.state == 0 && System.currentTimeMillis() >= o.createdAt + PAY_WINDOW) {
			close(o);
		}
		return o.state == 0;
	}

	private void close(Order o) {
		o.state = 2;
		try {
			data.coupons.release(o.no);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static BigDecimal payable(Order o) {
		return Coupons.payable(o.amount, o.couponAmount);
	}

	private long remain(Order o) {
		return unpaid(o) ? o.createdAt + PAY_WINDOW - System.currentTimeMillis() : 0;
	}

	private static String status(Order o) {
		if (o.state == 0) {
			return "待支付";
		} else if (o.state == 2) {
			return "已取消";
		}
		return o.refunded == 0 ? "已支付" : o.refunded < o.quantity ? "部分退票" : "已退票";
	}

	/** 查询类型：0 全部，1 待支付，2 待出行（已支付、有未退的票），3 已取消或已退票 */
	private boolean inQuery(Order o, String queryType) {
		boolean open = unpaid(o);
		switch (queryType) {
		case "1":
			return open;
		case "2":
			return o.state == 1 && o.refunded < o.quantity;
		case "3":
			return o.state == 2 || (o.state == 1 && o.refunded > 0);
		default:
			return true;
		}
	}

	/** 发起支付：订单须待支付且未过期，渠道须是支付宝或微信；应答是交给该渠道 SDK 的支付内容 */
	private synchronized Object pay(Call c, String no) throws Exception {
		Order o = orders.get(no);
		if (o == null || o.userId != user(c)) {
			throw new ApiError("9999", "订单不存在");
		}
		if (!unpaid(o)) {
			throw new ApiError("9999", o.state == 1 ? "订单已支付" : "订单已取消或已过期");
		}
		data.coupons.release(o.no);
		o.couponAmount = BigDecimal.ZERO;
		if (c.content.has("userCouponId")) {
			o.couponAmount = data.coupons.book(o.userId, c.content.getLong("userCouponId"), o.amount, o.no);
		}
		String bank = c.str("bankNo");
		String subject = o.tourBus ? o.product.getString("productName") : o.product.getString("productName") + "x" + o.quantity;
		Object content;
		if (bank.equals("1")) {
			// The order string holds only partner, out_trade_no, subject, total_fee and
			// notify_url, with no sign or sign_type. Alipay's mobile pay SDK takes a string in
			// this quoted key="value" form only with an RSA sign and sign_type appended, plus
			// fields such as service and seller_id.
			content = "partner=\"stand-in\"&out_trade_no=\"" + o.no + "\"&subject=\"" + subject + "\"&total_fee=\"" + payable(o)
					+ "\"&notify_url=\"" + data.url("/tourPay/notify.htm") + "\"";
		} else if (bank.equals("2")) {
			String nonce = Long.toHexString(o.createdAt);
			// The sign here is the hex of a Java String hashCode over the order number, amount and
			// nonce. WeChat Pay instead signs the sorted key=value pairs with the merchant API
			// key, using MD5 or HMAC-SHA256, and expects uppercase hex.
			content = new JSONObject().put("appid", "stand-in").put("partnerid", "stand-in").put("prepayid", "wx" + o.no)
					.put("noncestr", nonce).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
					.put("package", "Sign=WXPay").put("sign", Integer.toHexString((o.no + payable(o) + nonce).hashCode()));
		} else {
			throw new ApiError("9999", "不支持的支付方式");
		}
		o.bankNo = bank;
		return new JSONObject().put("payContent", content);
	}

	/** 支付宝的异步通知（out_trade_no，total_fee，trade_status）：已发起支付的待支付订单金额相符时记为已支付 */
	private synchronized Object payNotify(Call c) throws Exception {
		Order o = orders.get(c.str("out_trade_no"));
		// Only out_trade_no, trade_status and total_fee are read, and the notice's sign and
		// sign_type are never checked. Alipay's asynchronous notices carry a signature that the
		// receiving server verifies before it trusts them.
		if (o == null || o.bankNo == null || !c.str("trade_status").equals("TRADE_SUCCESS")) {
			throw new ApiError("9999", "订单未发起支付");
		}
		if (!unpaid(o)) {
			throw new ApiError("9999", "订单不是待支付状态");
		}
		if (payable(o).compareTo(money(c.str("total_fee"))) != 0) {
			throw new ApiError("9999", "支付金额不符");
		}
		data.coupons.use(o.no);
		o.state = 1;
		o.paidAt = System.currentTimeMillis();
		// The reply is a JSON object, and a rejected notice gives an ApiError. Alipay instead
		// expects the plain text "success" in the response body, and keeps resending the notice
		// until it gets it.
		return new JSONObject().put("orderNo", o.no).put("state", status(o));
	}

	private synchronized Object cancel(Order o) throws Exception {
		if (!unpaid(o)) {
			throw new ApiError("9999", o.state == 1 ? "已支付的订单不能取消，请申请退票" : "订单已取消");
		}
		close(o);
		return new JSONObject().put("billState", status(o));
	}

	// ---------------------------------------------------------------- helpers

	/** 请求者：content.userId，或 common.usId */
	private static int user(Call c) throws ApiError {
		int user = c.content.optInt("userId", 0);
		if (user <= 0) {
			try {
				user = Integer.parseInt(c.common.optString("usId", ""));
			} catch (NumberFormatException e) {
				user = 0;
			}
		}
		if (user <= 0) {
			throw new ApiError("9999", "请先登录");
		}
		return user;
	}

	/** 可订日期：今天加 firstDay 天至今天加 lastDay 天 */
	private static LocalDate[] window(JSONObject p) {
		LocalDate today = LocalDate.now();
		return new LocalDate[] { today.plusDays(p.optInt("firstDay")), today.plusDays(p.optInt("lastDay")) };
	}

	private static String subscribeDesc(JSONObject p) {
		int first = p.optInt("firstDay");
		return first == 0 ? "可订今日票" : "需提前" + first + "天预订";
	}

	private static String refundRule() {
		return "游玩日前2天及以前免费退，前1天收取10%手续费，游玩当天不可退";
	}

	private int sold(String productId) {
		int n = 0;
		for (Order o : orders.values()) {
			if (!o.tourBus && o.state == 1 && o.product.optString("productId").equals(productId)) {
				n += o.quantity - o.refunded;
			}
		}
		return n;
	}

	private String spotName(String scenicId) {
		for (JSONObject s : data.spots) {
			if (s.optString("scenicId").equals(scenicId)) {
				return s.optString("title");
			}
		}
		return "";
	}

	private static BigDecimal half(BigDecimal full) {
		return full.divide(BigDecimal.valueOf(2), 2, RoundingMode.HALF_UP);
	}

	private static BigDecimal money(String text) throws ApiError {
		try {
			return new BigDecimal(text.trim());
		} catch (Exception e) {
			throw new ApiError("9999", "金额有误");
		}
	}

	private static String time(long millis) {
		return LocalDateTime.ofInstant(new Date(millis).toInstant(), ZoneId.systemDefault()).withNano(0).toString().replace('T', ' ');
	}

	private static String html(String title, String text) {
		return "<h4>" + title + "</h4><p>" + text + "</p>";
	}
}
