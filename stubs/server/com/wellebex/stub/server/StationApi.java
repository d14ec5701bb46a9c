package com.wellebex.stub.server;

import com.wellebex.stub.server.BackendServer.ApiError;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the back-end server stand-in: the endpoints for stations, custom-line orders (with the pay
 * channel's notice and the bus position) and hire-bus requests; the push pull is in HomeApi.
 * Custom-line orders are seeded for the seed user (mobile 13800000001) and owned by the mobile the
 * app sends in common.phone; unpaid ones expire 15 minutes after they were locked.
 */
final class StationApi {
	static final String SEED_MOBILE = "13800000001";
	private static final long PAY_WINDOW = 15 * 60 * 1000L;
	/** 支付方式 bankNo：与 manifest 的 PAYMENT_ALIPAY / PAYMENT_WEIXIN 一致 */
	private static final String ALIPAY = "1", WEIXIN = "2";
	private static final String[] ORDERS = {
			// custOrderNo|status 0 unpaid, 1 paid|minutes since locked|departure: days from today at leaveTime, or "-30m" minutes from now|leaveTime|beginCity|beginStation|endCity|endStation|fullPrice|passengers (name/idCode;...)|minutes on the road|end latitude,longitude
			"CL1001|0|3|2|07:30|合肥|政务区万达广场|南京|南京南站|45.00|张三/340102199001011234;李四/340102199202021234|150|31.9691,118.7968",
			"CL1002|1|600|1|08:00|合肥|合肥汽车客运总站|芜湖|芜湖汽车站|35.00|张三/340102199001011234|120|31.3459,118.3760",
			"CL1003|0|40|3|18:00|合肥|合肥汽车西站|六安|六安汽车站|20.00|张三/340102199001011234|90|31.7350,116.5200",
			"CL1004|1|900|-30m||合肥|合肥汽车客运总站|芜湖|芜湖汽车站|35.00|张三/340102199001011234|120|31.3459,118.3760" };

	private final StubData data;
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> hireRequests = new ArrayList<JSONObject>();

	private StationApi(StubData data) throws JSONException, java.text.ParseException {
		this.data = data;
		long now = System.currentTimeMillis();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		for (String row : ORDERS) {
			String[] f = row.split("\\|");
			JSONArray tickets = new JSONArray();
			int n = 0;
			for (String p : f[10].split(";")) {
				String[] pass = p.split("/");
				tickets.put(new JSONObject().put("id", f[0] + "-" + (++n)).put("passName", pass[0]).put("passIdCode", pass[1])
						.put("seatNo", "1".equals(f[1]) ? String.valueOf(n + 4) : ""));
			}
			Date leave = f[3].endsWith("m") ? new Date(now + Long.parseLong(f[3].replace("m", "")) * 60000)
					: new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day.format(new Date(now + Long.parseLong(f[3]) * 86400000L)) + " " + f[4]);
			String[] end = f[12].split(",");
			orders.put(f[0], new JSONObject().put("custOrderNo", f[0]).put("mobile", SEED_MOBILE).put("status", f[1])
					.put("lockedAt", now - Long.parseLong(f[2]) * 60000).put("leaveAt", leave.getTime())
					.put("leaveDate", day.format(leave)).put("leaveTime", new SimpleDateFormat("HH:mm").format(leave))
					.put("arriveAt", leave.getTime() + Long.parseLong(f[11]) * 60000)
					.put("endLatitude", Double.parseDouble(end[0])).put("endLongitude", Double.parseDouble(end[1]))
					.put("beginCity", f[5]).put("beginStation", f[6]).put("endCity", f[7]).put("endStation", f[8])
					.put("fullPrice", f[9]).put("ticketList", tickets).put("shiftBusId", "SB" + f[0].substring(2))
					.put("orgId", "ORG01").put("depotId", depotIdOf(f[6])));
		}
	}

	/** 上车点所在的车站，不是车站的上车点归合肥汽车客运总站 */
	private String depotIdOf(String station) throws JSONException {
		for (JSONObject depot : data.depots) {
			if (depot.getString("depotName").equals(station)) {
				return depot.getString("depotId");
			}
		}
		return "HF01";
	}

	static void register(BackendServer server, StubData data) {
		StationApi api;
		try {
			api = new StationApi(data);
		} catch (JSONException | java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
		server.on("/station/busStationListByName.htm", api::stationList);
		server.on("/station/busStationDetail.htm", api::stationDetail);
		server.on("/customizeBusOrder/orderList.htm", api::orderList);
		server.on("/customizeBusOrder/orderDetail.htm", api::orderDetail);
		server.on("/customizeBusOrder/revokeOrders.htm", api::revoke);
		server.on("/customizeBusOrder/ticketQRCode.htm", api::ticketCode);
		server.on("/customizeBusOrder/payOrder.htm", api::pay);
		server.onRaw("/customizeBusPay/notify.htm", api::payNotify);
		server.on("/customizeBus/getDriverPosition.htm", api::driverPosition);
		server.on("/packageBus/add.htm", api::hireBus);
	}

	/** 按城市名或车站名（含“市”“站”均可）查车站，分页 */
	private Object stationList(Call c) throws Exception {
		String name = c.str("depotName").trim().replaceAll("市$", "");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject depot : data.depots) {
			if (!name.isEmpty() && (depot.getString("cityName").equals(name) || depot.getString("depotName").contains(name))) {
				found.add(station(depot, false));
			}
		}
		return HomeApi.page(c, "depotList", found);
	}

	private Object stationDetail(Call c) throws Exception {
		JSONObject depot = data.depot(c.str("depotId"));
		if (depot == null) {
			throw new ApiError("9999", "车站不存在");
		}
		return station(depot, true);
	}

	/** 车站的应答，含由该站线路算出的班车信息；详情另含预售与取票信息 */
	private JSONObject station(JSONObject depot, boolean detail) throws JSONException {
		JSONObject out = new JSONObject();
		for (String field : new String[] { "depotId", "depotName", "cityName", "address", "phone", "latitude", "longitude" }) {
			out.put(field, depot.get(field));
		}
		out.put("picUrl", data.url(depot.getString("picUrl")));
		StringBuilder ends = new StringBuilder();
		for (JSONObject line : data.lines) {
			if (line.getString("depotId").equals(depot.getString("depotId"))) {
				ends.append(ends.length() > 0 ? "、" : "").append(line.getString("endCityName"));
			}
		}
		out.put("busInfo", ends.length() > 0 ? "发往" + ends : "");
		if (detail) {
			out.put("presaleInfo", "预售" + TicketApi.PRESALE_DAYS + "天")
					.put("fetchTicketSpot", depot.getString("depotName") + "售票大厅").put("fetchTicketServiceTime", " 06:00-20:00");
		}
		return out;
	}

	/** 未支付订单超过支付时限即失效 */
	private JSONObject owned(Call c) throws Exception {
		JSONObject order = orders.get(c.str("custOrderNo"));
		if (order == null || !order.getString("mobile").equals(c.common.optString("phone"))) {
			throw new ApiError("9999", "订单不存在");
		}
		return expire(order);
	}

	/** 未支付订单超过支付时限即失效，预订的红包随之放出 */
	private JSONObject expire(JSONObject order) throws JSONException {
		if (order.getString("status").equals("0") && remain(order) <= 0) {
			order.put("status", "3");
			data.coupons.release(order.getString("custOrderNo"));
		}
		return order;
	}

	private static long remain(JSONObject order) throws JSONException {
		return Math.max(0, order.getLong("lockedAt") + PAY_WINDOW - System.currentTimeMillis());
	}

	private static String statusMsg(String status) {
		return new String[] { "待支付", "已出票", "已取消", "已失效" }[Integer.parseInt(status)];
	}

	/** 票价×人数 */
	private static BigDecimal full(JSONObject order) throws JSONException {
		return new BigDecimal(order.getString("fullPrice")).multiply(BigDecimal.valueOf(order.getJSONArray("ticketList").length()));
	}

	/** 应付金额：票价×人数，减去支付时预订的红包 */
	private static String amount(JSONObject order) throws JSONException {
		return Coupons.payable(full(order), new BigDecimal(order.optString("couponAmount", "0"))).toPlainString();
	}

	/** queryType：0 全部，1 待支付，2 待出行（已出票），3 取消或失效 */
	private synchronized Object orderList(Call c) throws Exception {
		String type = c.str("queryType");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject order : orders.values()) {
			if (!order.getString("mobile").equals(c.common.optString("phone"))) {
				continue;
			}
			String status = expire(order).getString("status");
			boolean unpaid = status.equals("0");
			if (type.equals("0") || (type.equals("1") && unpaid) || (type.equals("2") && status.equals("1"))
					|| (type.equals("3") && (status.equals("2") || status.equals("3")))) {
				found.add(new JSONObject().put("custOrderNo", order.getString("custOrderNo")).put("status", status)
						.put("statusMsg", statusMsg(status)).put("beginStation", order.getString("beginStation"))
						.put("endStation", order.getString("endStation")).put("leaveDate", order.getString("leaveDate"))
						.put("leaveTime", order.getString("leaveTime")).put("amount", amount(order))
						.put("remainTime", String.valueOf(unpaid ? remain(order) : 0)).put("canPay", unpaid ? "1" : "0")
						.put("canBuy", "0"));
			}
		}
		return HomeApi.page(c, "billList", found);
	}

	private synchronized Object orderDetail(Call c) throws Exception {
		JSONObject order = owned(c);
		String status = order.getString("status");
		boolean paid = status.equals("1");
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONObject out = new JSONObject();
		for (String field : new String[] { "custOrderNo", "fullPrice", "shiftBusId", "orgId", "depotId", "beginCity",
				"beginStation", "endCity", "endStation", "leaveDate", "leaveTime", "ticketList" }) {
			out.put(field, order.get(field));
		}
		JSONObject depot = data.depot(order.getString("depotId"));
		return out.put("statusMsg", statusMsg(status)).put("isPay", paid ? "1" : "0")
				.put("canPay", status.equals("0") ? "1" : "0").put("remainTime", String.valueOf(remain(order)))
				.put("amount", amount(order)).put("fullCount", String.valueOf(order.getJSONArray("ticketList").length()))
				.put("lockDate", time.format(new Date(order.getLong("lockedAt"))))
				.put("saleDate", paid ? time.format(new Date(order.getLong("lockedAt") + 60000)) : "")
				.put("fetchName", "张三").put("fetchMobile", order.getString("mobile"))
				.put("fetchNo", paid ? "F" + order.getString("custOrderNo").substring(2) : "")
				.put("fetchPassword", paid ? order.getString("custOrderNo").substring(2) + "88" : "")
				.put("busLicence", paid ? "皖A·D" + order.getString("custOrderNo").substring(2) : "")
				.put("latitude", depot.getDouble("latitude")).put("longitude", depot.getDouble("longitude"))
				.put("custDepotDto", new JSONObject().put("address", depot.getString("address")))
				.put("hasUsedCouponList", data.coupons.ofBill(order.getString("custOrderNo")))
				.put("canUseCouponList", status.equals("0") ? data.coupons.forOrder(user(c), full(order), "定制巴士") : new JSONArray());
	}

	/** 请求者的用户号（common.usId），红包按它归属 */
	private static int user(Call c) {
		return c.common.optInt("usId", 0);
	}

	/** 车票二维码：只给本人已出票订单的车票；本人来自 common.phone */
	private synchronized Object ticketCode(Call c) throws Exception {
		for (JSONObject order : orders.values()) {
			JSONArray tickets = order.getJSONArray("ticketList");
			for (int i = 0; i < tickets.length(); i++) {
				if (tickets.getJSONObject(i).getString("id").equals(c.str("ticketId"))
						&& order.getString("mobile").equals(c.common.optString("phone")) && expire(order).getString("status").equals("1")) {
					return TicketApi.code(c.str("ticketId"));
				}
			}
		}
		throw new ApiError("9999", "车票不存在或不能检票");
	}

	/** 只有待支付的订单可以取消 */
	private synchronized Object revoke(Call c) throws Exception {
		JSONObject order = owned(c);
		if (!order.getString("status").equals("0")) {
			throw new ApiError("9999", "订单" + statusMsg(order.getString("status")) + "，不能取消");
		}
		order.put("status", "2");
		data.coupons.release(order.getString("custOrderNo"));
		data.log("custom-line order " + order.getString("custOrderNo") + " revoked");
		return null;
	}

	/** 待支付的订单按所选支付方式返回支付串（金额为票价×人数，减去所选的红包；红包 -1 即不用红包） */
	private synchronized Object pay(Call c) throws Exception {
		JSONObject order = owned(c);
		if (!order.getString("status").equals("0")) {
			throw new ApiError("9999", "订单" + statusMsg(order.getString("status")) + "，不能支付");
		}
		String no = order.getString("custOrderNo");
		data.coupons.release(no);
		order.remove("couponAmount");
		if (c.content.optLong("userCouponId", -1) > 0) {
			order.put("couponAmount", data.coupons.book(user(c), c.content.getLong("userCouponId"), full(order), no).toPlainString());
		}
		String bank = c.str("bankNo");
		if (bank.equals(ALIPAY)) {
			return new JSONObject().put("payContent", "out_trade_no=\"" + order.getString("custOrderNo") + "\"&total_fee=\""
					+ amount(order) + "\"&subject=\"" + order.getString("beginStation") + "-" + order.getString("endStation")
					+ "\"&notify_url=\"" + data.url("/customizeBusPay/notify.htm") + "\"");
		} else if (bank.equals(WEIXIN)) {
			String nonce = Long.toHexString(order.getLong("lockedAt"));
			return new JSONObject().put("payContent", new JSONObject().put("appid", "stand-in-wx-id").put("partnerid", "stand-in")
					.put("prepayid", "wx" + order.getString("custOrderNo")).put("noncestr", nonce)
					.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay")
					.put("sign", Integer.toHexString((order.getString("custOrderNo") + amount(order) + nonce).hashCode())));
		}
		throw new ApiError("9999", "不支持的支付方式");
	}

	/** 支付渠道的异步通知：金额相符的待支付订单出票 */
	private synchronized Object payNotify(Call c) throws Exception {
		JSONObject order = orders.get(c.str("out_trade_no"));
		if (order == null || !order.getString("status").equals("0") || remain(order) <= 0
				|| !c.str("total_fee").equals(amount(order)) || !c.str("trade_status").equals("TRADE_SUCCESS")) {
			return "fail";
		}
		order.put("status", "1");
		data.coupons.use(order.getString("custOrderNo"));
		data.log("custom-line order " + order.getString("custOrderNo") + " paid");
		return "success";
	}

	/** 班车在途时的位置：按已行驶时间在上车站与终点之间插值；未发车或已到达时没有位置 */
	private synchronized Object driverPosition(Call c) throws Exception {
		for (JSONObject order : orders.values()) {
			if (order.getString("shiftBusId").equals(c.str("shiftBusId")) && order.getString("orgId").equals(c.str("orgId"))) {
				long now = System.currentTimeMillis();
				if (now < order.getLong("leaveAt") || now > order.getLong("arriveAt")) {
					throw new ApiError("9999", "车辆未发车");
				}
				double part = (double) (now - order.getLong("leaveAt")) / (order.getLong("arriveAt") - order.getLong("leaveAt"));
				JSONObject begin = data.depot(order.getString("depotId"));
				return new JSONObject()
						.put("latitude", begin.getDouble("latitude") + (order.getDouble("endLatitude") - begin.getDouble("latitude")) * part)
						.put("longitude", begin.getDouble("longitude") + (order.getDouble("endLongitude") - begin.getDouble("longitude")) * part);
			}
		}
		throw new ApiError("9999", "班次不存在");
	}

	/** 包车申请：起止时间在将来且先后有序，成人至少1人，手机号11位 */
	private synchronized Object hireBus(Call c) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setLenient(false);
		Date begin;
		Date end;
		try {
			begin = format.parse(c.str("beginDate"));
			end = format.parse(c.str("endDate"));
		} catch (java.text.ParseException e) {
			throw new ApiError("9999", "用车时间格式有误");
		}
		if (begin.before(new Date()) || end.before(begin)) {
			throw new ApiError("9999", "用车时间有误");
		}
		int adults = c.num("adultNumber", 0);
		if (adults < 1 || c.num("childNumber", 0) < 0) {
			throw new ApiError("9999", "乘车人数有误");
		}
		if (!c.str("telphone").matches("1\\d{10}")) {
			throw new ApiError("9999", "联系人电话有误");
		}
		if (c.str("contacter").trim().isEmpty() || c.str("city").isEmpty() || c.str("fromLocation").isEmpty()
				|| c.str("toLocation").isEmpty()) {
			throw new ApiError("9999", "包车信息不完整");
		}
		JSONObject request = new JSONObject(c.content.toString()).put("requestNo", "HB" + (1001 + hireRequests.size()));
		hireRequests.add(request);
		data.log("hire request " + request);
		return new JSONObject().put("requestNo", request.getString("requestNo"));
	}
}
