package com.wellebex.stub.server;

import com.wellebex.stub.server.BackendServer.ApiError;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the back-end server stand-in: the endpoints for bus-ticket search, orders, payment, cancel and refund.
 * Runs are computed per line and date from StubData's lines and depots; seats left are the capacity less the
 * tickets of paid orders and of unpaid orders still within their pay time. Alipay's asynchronous notice (sent
 * by the Alipay stand-in on a paid result) settles an order.
 */
final class TicketApi {
	/** 预售期（天） */
	static final int PRESALE_DAYS = 60;
	/** 未支付订单的保留时间 */
	private static final Duration PAY_TIME = Duration.ofMinutes(15);
	/** 距发车不足此时长时提示 */
	private static final Duration WARN_BEFORE = Duration.ofMinutes(60);
	private static final int TICKET_MAX = 5;
	private static final String[] TIME_FILTERS = { "上午(06:00-12:00)", "下午(12:00-18:00)", "晚上(18:00-24:00)" };
	/** depotId|允许半票|允许携童|允许网上退票；未列出的车站三者都允许 */
	private static final String[] DEPOT_RULES = { "HF02|1|0|1", "HF03|0|1|1", "WH01|1|1|0" };
	private static final String[] INSURANCES = {
			// insuranceId|insuranceName|insurancePermium(保额)|insuranceAmount(保费)|insuranceDefault
			"INS01|乘意险(保额20万)|200000|2|Y", "INS02|乘意险(保额50万)|500000|5|N" };
	private static final Map<String, String> ID_TYPES = Map.of("1", "身份证", "2", "护照", "3", "军官证", "4", "港澳通行证");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private static final String UNPAID = "0", PAID = "2", CANCELLED = "3", REFUNDED = "4", EXPIRED = "5";
	private static final Map<String, String> STATE_TEXT = Map.of(UNPAID, "待支付", PAID, "已支付", CANCELLED, "已取消",
			REFUNDED, "已退票", EXPIRED, "支付超时");

	private final StubData data;
	private final List<Order> orders = new ArrayList<Order>();
	private int billSeq = 0;

	private static final class Ticket {
		String ticketId = "";
		String passenger, idType, idCode, ticketType, hasChild, seat = "";
		BigDecimal fare;
		JSONObject insurance;
		/** 0 待支付 1 已出票 2 已退票 3 已取消 */
		String status = "0";
	}

	private static final class Order {
		String billNo, userName, state = UNPAID, fetchTicketNo = "", billPassword = "", checkGate = "";
		int userId;
		JSONObject run, contact;
		List<Ticket> tickets = new ArrayList<Ticket>();
		LocalDateTime createdAt, payDate;
		BigDecimal amount, couponAmount = BigDecimal.ZERO, refundAmount, refundCharge;
		String refundMessage = "";
	}

	private TicketApi(StubData data) {
		this.data = data;
	}

	static void register(BackendServer server, StubData data) {
		TicketApi api = new TicketApi(data);
		server.on("/ticket/busList.htm", api::busList);
		server.on("/order/writerorder.htm", api::writerOrder);
		server.on("/order/createorder.htm", api::createOrder);
		server.on("/order/payorder.htm", api::payOrder);
		server.onRaw("/pay/alipayNotify.htm", api::alipayNotify);
		server.on("/order/cancelorder.htm", api::cancelOrder);
		server.on("/order/billListByType.htm", api::billList);
		server.on("/order/billById.htm", api::billById);
		server.on("/order/returncharge.htm", c -> api.refund(c, false));
		server.on("/order/returnticket.htm", c -> api.refund(c, true));
		server.on("/order/ticketQRCode.htm", api::ticketCode);
	}

	/* ------------------------------------------------ 班次 ------------------------------------------------ */

	private static String plain(String cityName) {
		return cityName.endsWith("市") ? cityName.substring(0, cityName.length() - 1) : cityName;
	}

	/** 城市 id 为真实城市编号时按 id 比，否则（""、"0"、"location"、"user_input"）按名称比 */
	private boolean cityMatches(String id, String name, String lineId, String lineName) {
		for (JSONObject city : data.cities.values()) {
			if (city.optString("cityId").equals(id)) {
				return id.equals(lineId);
			}
		}
		return plain(name).equals(lineName);
	}

	private static String[] depotRule(String depotId) {
		for (String row : DEPOT_RULES) {
			if (row.startsWith(depotId + "|")) {
				return row.split("\\|");
			}
		}
		return new String[] { depotId, "1", "1", "1" };
	}

	/** 一条线路在某天的班次：班数按线路销量，06:30 到 18:30 间均匀排开 */
	private List<JSONObject> runsOf(JSONObject line, LocalDate date) throws JSONException {
		int count = 3 + line.getInt("sold") / 400;
		int step = 720 / (count - 1) / 10 * 10;
		JSONObject depot = data.depot(line.getString("depotId"));
		BigDecimal price = new BigDecimal(line.getString("fullPrice"));
		boolean large = price.compareTo(new BigDecimal("60")) >= 0;
		List<JSONObject> runs = new ArrayList<JSONObject>();
		for (int i = 0; i < count; i++) {
			LocalTime time = LocalTime.of(6, 30).plusMinutes((long) i * step);
			String busId = line.getString("depotId") + "-" + line.getString("endCityId") + "-" + time.format(TIME).replace(":", "");
			JSONObject run = new JSONObject().put("depotId", depot.getString("depotId")).put("sbId", "SB" + line.getString("depotId"))
					.put("stId", "ST" + line.getString("endCityId")).put("busId", busId).put("busType", "固定班")
					.put("leaveDate", date.toString()).put("leaveTime", time.format(TIME)).put("realLeaveTime", time.format(TIME))
					.put("depotName", depot.getString("depotName")).put("fullPrice", price.setScale(2).toPlainString())
					.put("beginStationId", depot.getString("depotId")).put("beginStation", depot.getString("depotName"))
					.put("endStationId", line.getString("endCityId") + "01")
					.put("endStation", line.getString("endCityName") + (data.airport(line.getString("endCityName")) ? "" : "汽车站"))
					.put("routeName", line.getString("beginCityName") + "-" + line.getString("endCityName"))
					.put("vehicleModel", large ? "大型高一" : "中型中级").put("capacity", large ? 45 : 33)
					.put("beginCity", line.getString("beginCityName")).put("endCity", line.getString("endCityName"));
			runs.add(withState(run));
		}
		return runs;
	}

	/** 补上余票和是否可售 */
	private JSONObject withState(JSONObject run) throws JSONException {
		int remain = run.getInt("capacity") - taken(run);
		Duration left = Duration.between(LocalDateTime.now(), departure(run));
		String allow = "1", msg = "";
		if (left.isNegative() || left.isZero()) {
			allow = "0";
			msg = "该班次已发车，不能购票";
		} else if (remain <= 0) {
			allow = "0";
			msg = "该班次车票已售完";
		} else if (left.compareTo(WARN_BEFORE) < 0) {
			allow = "2";
			msg = "距发车不足" + WARN_BEFORE.toMinutes() + "分钟，请确认能按时到站乘车";
		}
		return run.put("remainCount", String.valueOf(Math.max(0, remain))).put("allowTicket", allow).put("notAllowTicketsMsg", msg);
	}

	private static LocalDateTime departure(JSONObject run) {
		return LocalDateTime.of(LocalDate.parse(run.optString("leaveDate")), LocalTime.parse(run.optString("leaveTime")));
	}

	/** 已售和占座（未过期的待支付订单）的票数 */
	private int taken(JSONObject run) {
		int n = 0;
		for (Order order : orders) {
			expire(order);
			if (order.run.optString("busId").equals(run.optString("busId"))
					&& order.run.optString("leaveDate").equals(run.optString("leaveDate"))) {
				for (Ticket ticket : order.tickets) {
					n += ticket.status.equals("0") || ticket.status.equals("1") ? 1 : 0;
				}
			}
		}
		return n;
	}

	private JSONObject findRun(String depotId, String busId, String leaveDate) throws Exception {
		LocalDate date;
		try {
			date = LocalDate.parse(leaveDate);
		} catch (RuntimeException e) {
			throw new ApiError("9999", "乘车日期有误");
		}
		for (JSONObject line : data.lines) {
			if (line.getString("depotId").equals(depotId)) {
				for (JSONObject run : runsOf(line, date)) {
					if (run.getString("busId").equals(busId)) {
						return run;
					}
				}
			}
		}
		throw new ApiError("9999", "车次信息有变动，请重新查询");
	}

	private static int bucket(String leaveTime) {
		int hour = Integer.parseInt(leaveTime.substring(0, 2));
		return hour < 12 ? 0 : hour < 18 ? 1 : 2;
	}

	private synchronized Object busList(Call c) throws Exception {
		LocalDate date;
		try {
			date = LocalDate.parse(c.str("leaveDate"));
		} catch (RuntimeException e) {
			throw new ApiError("9999", "乘车日期有误");
		}
		LocalDate today = LocalDate.now();
		List<JSONObject> runs = new ArrayList<JSONObject>();
		if (!date.isBefore(today) && date.isBefore(today.plusDays(PRESALE_DAYS))) {
			for (JSONObject line : data.lines) {
				if (cityMatches(c.str("beginCityId"), c.str("beginCityName"), line.getString("beginCityId"), line.getString("beginCityName"))
						&& cityMatches(c.str("endCityId"), c.str("endCityName"), line.getString("endCityId"), line.getString("endCityName"))) {
					runs.addAll(runsOf(line, date));
				}
			}
		}
		// 车站筛选项取该线路当天的全部发车站
		Set<String> depotIds = new LinkedHashSet<String>();
		for (JSONObject run : runs) {
			depotIds.add(run.getString("depotId"));
		}
		JSONArray depots = new JSONArray();
		for (String depotId : depotIds) {
			JSONObject depot = data.depot(depotId);
			depots.put(new JSONObject().put("depotId", depotId).put("depotName", depot.getString("depotName"))
					.put("cityName", depot.getString("cityName")).put("address", depot.getString("address"))
					.put("latitude", depot.getDouble("latitude")).put("longitude", depot.getDouble("longitude")));
		}
		JSONArray times = c.content.optJSONArray("timeTypeFilterList");
		JSONArray stations = c.content.optJSONArray("stationFilterList");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject run : runs) {
			boolean timeOk = times == null || times.length() == 0;
			for (int i = 0; !timeOk && i < times.length(); i++) {
				timeOk = times.optString(i).equals(TIME_FILTERS[bucket(run.getString("leaveTime"))]);
			}
			boolean stationOk = stations == null || stations.length() == 0;
			for (int i = 0; !stationOk && i < stations.length(); i++) {
				stationOk = stations.optString(i).equals(run.getString("depotId"));
			}
			if (timeOk && stationOk) {
				found.add(run);
			}
		}
		Comparator<JSONObject> byTime = Comparator.comparing((JSONObject run) -> run.optString("leaveTime"));
		found.sort(c.num("chooseDesc", 0) == 1 ? byTime.reversed() : byTime);
		JSONArray scenics = new JSONArray();
		for (JSONObject spot : data.spots) {
			if (spot.getString("city").equals(plain(c.str("endCityName")))) {
				scenics.put(new JSONObject().put("scenicId", spot.getString("scenicId")).put("title", spot.getString("title"))
						.put("minPrice", spot.getString("minPrice")).put("minMarketPrice", spot.getString("minMarketPrice"))
						.put("imageUrl", data.url(spot.getString("imageUrl"))));
			}
		}
		JSONObject reply = HomeApi.page(c, "busList", found);
		return reply.put("depotList", depots).put("timeFilterList", new JSONArray(TIME_FILTERS)).put("scenicList", scenics);
	}

	/* ------------------------------------------------ 订单 ------------------------------------------------ */

	private static BigDecimal half(BigDecimal full) {
		return full.divide(new BigDecimal(2), 2, RoundingMode.HALF_UP);
	}

	static JSONObject insurance(String insuranceId) throws JSONException {
		for (String row : INSURANCES) {
			String[] f = row.split("\\|");
			if (f[0].equals(insuranceId)) {
				return new JSONObject().put("insuranceId", f[0]).put("insuranceName", f[1]).put("insurancePermium", f[2])
						.put("insuranceAmount", f[3]).put("insuranceDefault", f[4]).put("insuranceDesc", f[1] + "，保费" + f[3] + "元");
			}
		}
		return null;
	}

	/** 可选的保险产品（一个默认） */
	static JSONArray insurances() throws JSONException {
		JSONArray insurances = new JSONArray();
		for (String row : INSURANCES) {
			insurances.put(insurance(row.split("\\|")[0]));
		}
		return insurances;
	}

	private synchronized Object writerOrder(Call c) throws Exception {
		JSONObject run = findRun(c.str("depotId"), c.str("busId"), c.str("leaveDate"));
		String[] rule = depotRule(run.getString("depotId"));
		BigDecimal full = new BigDecimal(run.getString("fullPrice"));
		JSONObject reply = new JSONObject(run.toString());
		reply.remove("capacity");
		return reply.put("halfPrice", half(full).toPlainString()).put("allowHalfTicket", rule[1]).put("allowHasChild", rule[2])
				.put("isAllowHalfTicketMsg", rule[1].equals("1") ? "" : "此车站不设半票").put("canCancelTicket", rule[3])
				.put("ticketMaxCount", TICKET_MAX).put("insuranceList", insurances()).put("isDbarcode", "1").put("circleRun", 0)
				.put("vehicleMode", run.getString("vehicleModel"));
	}

	/** content.userId（没有时取 common.usId）须是本服务的用户，且与 common.usId 相符 */
	private int userOf(Call c) throws Exception {
		String usId = c.common.optString("usId", "");
		int userId = c.num("userId", usId.matches("\\d+") ? Integer.parseInt(usId) : -1);
		if (UserApi.user(data, userId) == null || (!usId.isEmpty() && !usId.equals(String.valueOf(userId)))) {
			throw new ApiError("0003", "请先登录");
		}
		return userId;
	}

	/** 过了支付时间的待支付订单作废，座位和预订的红包随之放出 */
	private void expire(Order order) {
		if (order.state.equals(UNPAID) && remaining(order) <= 0) {
			close(order, EXPIRED);
		}
	}

	private void close(Order order, String state) {
		order.state = state;
		for (Ticket ticket : order.tickets) {
			ticket.status = "3";
		}
		try {
			data.coupons.release(order.billNo);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private BigDecimal payable(Order order) {
		return Coupons.payable(order.amount, order.couponAmount);
	}

	private static long remaining(Order order) {
		return Duration.between(LocalDateTime.now(), order.createdAt.plus(PAY_TIME)).toMillis();
	}

	private synchronized Object createOrder(Call c) throws Exception {
		int userId = userOf(c);
		if (UserApi.user(data, userId).optString("mobilePhone").isEmpty()) {
			throw new ApiError("0059", "请先设置联系手机");
		}
		for (Order order : orders) {
			expire(order);
			if (order.userId == userId && order.state.equals(UNPAID)) {
				throw new ApiError("0057", "您有未支付的订单，请先处理");
			}
		}
		JSONObject run = findRun(c.str("depotId"), c.str("busId"), c.str("leaveDate"));
		if (run.getString("allowTicket").equals("0")) {
			throw new ApiError("9999", run.getString("notAllowTicketsMsg"));
		}
		JSONArray passengers = c.content.optJSONArray("passengerList");
		int count = passengers == null ? 0 : passengers.length();
		int max = Math.min(TICKET_MAX, Integer.parseInt(run.getString("remainCount")));
		if (count == 0 || count > max) {
			throw new ApiError("9999", count == 0 ? "至少选择一位旅客" : "最多能购" + max + "张");
		}
		JSONObject contact = c.content.optJSONObject("contactMan");
		if (contact == null || contact.optString("contactName").isEmpty() || !contact.optString("contactPhone").matches("\\d{11}")) {
			throw new ApiError("9999", "取票人信息不完整");
		}
		String[] rule = depotRule(run.getString("depotId"));
		BigDecimal full = new BigDecimal(run.getString("fullPrice"));
		Order order = new Order();
		order.amount = BigDecimal.ZERO.setScale(2);
		for (int i = 0; i < count; i++) {
			JSONObject p = passengers.getJSONObject(i);
			Ticket ticket = new Ticket();
			ticket.passenger = p.optString("userName");
			ticket.idType = p.optString("idType", "1");
			ticket.idCode = p.optString("idCode");
			ticket.ticketType = p.optString("ticketType", "1");
			ticket.hasChild = p.optString("hasChild", "0");
			if (ticket.passenger.isEmpty() || ticket.idCode.isEmpty()) {
				throw new ApiError("9999", "旅客信息有误，请重新选择。");
			}
			if (ticket.ticketType.equals("2") && !rule[1].equals("1")) {
				throw new ApiError("9999", "此车站不设半票");
			}
			if (ticket.hasChild.equals("1") && !rule[2].equals("1")) {
				throw new ApiError("9999", "此车站不设携童票");
			}
			ticket.fare = ticket.ticketType.equals("2") ? half(full) : full.setScale(2);
			if (new BigDecimal(p.optString("ticketPrice", "-1")).compareTo(ticket.fare) != 0) {
				throw new ApiError("9999", "票价有变动，请重新购票");
			}
			if (p.has("insuranceId")) {
				ticket.insurance = insurance(p.getString("insuranceId"));
				if (ticket.insurance == null) {
					throw new ApiError("9999", "保险产品不存在");
				}
				order.amount = order.amount.add(new BigDecimal(ticket.insurance.getString("insuranceAmount")));
			}
			order.amount = order.amount.add(ticket.fare);
			order.tickets.add(ticket);
		}
		order.billNo = "B" + LocalDate.now().toString().replace("-", "") + String.format("%05d", ++billSeq);
		order.userId = userId;
		order.userName = c.str("userName");
		order.run = run;
		order.contact = contact;
		order.createdAt = LocalDateTime.now();
		orders.add(order);
		return new JSONObject().put("billNo", order.billNo).put("payRemainTime", remaining(order)).put("circleRun", 0)
				.put("couponList", data.coupons.forOrder(userId, order.amount, "汽车票"));
	}

	private Order orderOf(Call c) throws Exception {
		int userId = userOf(c);
		for (Order order : orders) {
			if (order.billNo.equals(c.str("billNo")) && order.userId == userId) {
				expire(order);
				return order;
			}
		}
		throw new ApiError("9999", "订单不存在");
	}

	/** 支付宝下单串或微信预支付参数；订单在支付宝的异步通知到达时才算支付 */
	private synchronized Object payOrder(Call c) throws Exception {
		Order order = orderOf(c);
		if (!order.state.equals(UNPAID)) {
			throw new ApiError("9999", "订单" + STATE_TEXT.get(order.state) + "，不能支付");
		}
		data.coupons.release(order.billNo);
		order.couponAmount = BigDecimal.ZERO;
		if (c.content.has("userCouponId")) {
			order.couponAmount = data.coupons.book(order.userId, c.content.getLong("userCouponId"), order.amount, order.billNo);
		}
		String amount = payable(order).toPlainString();
		if (c.str("bankNo").equals("1")) {
			String notify = data.url("/pay/alipayNotify.htm");
			// The order string ends without the sign and sign_type fields, and its partner and
			// notify address are fixed here, whereas the Alipay SDK only accepts an order string
			// signed by the merchant side.
			String info = "partner=\"stand-in\"&out_trade_no=\"" + order.billNo + "\"&subject=\"汽车票\"&body=\""
					+ order.run.getString("routeName") + "\"&total_fee=\"" + amount + "\"&notify_url=\"" + notify
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\""
					+ Math.max(1, remaining(order) / 60000) + "m\"";
			return new JSONObject().put("payContent", info);
		} else if (c.str("bankNo").equals("2")) {
			long now = System.currentTimeMillis() / 1000;
			// The sign field is left empty and prepayid is built from the bill number, whereas
			// WeChat Pay's app payment needs a prepay id issued by WeChat and a signature over
			// these fields.
			return new JSONObject().put("payContent", new JSONObject().put("appid", "stand-in-wx-id").put("partnerid", "stand-in")
					.put("prepayid", "wx" + order.billNo).put("noncestr", Long.toHexString(now ^ order.billNo.hashCode()))
					.put("timestamp", String.valueOf(now)).put("package", "Sign=WXPay").put("sign", ""));
		}
		throw new ApiError("9999", "不支持的支付方式");
	}

	/** 支付宝异步通知：trade_status 为 TRADE_SUCCESS 且金额相符时出票 */
	private synchronized Object alipayNotify(Call c) throws Exception {
		for (Order order : orders) {
			if (order.billNo.equals(c.str("out_trade_no"))) {
				expire(order);
				if (!order.state.equals(UNPAID) || !c.str("trade_status").equals("TRADE_SUCCESS")
						|| new BigDecimal(c.str("total_fee")).compareTo(payable(order)) != 0) {
					return "fail";
				}
				settle(order);
				return "success";
			}
		}
		return "fail";
	}

	private void settle(Order order) throws JSONException {
		data.coupons.use(order.billNo);
		order.state = PAID;
		order.payDate = LocalDateTime.now();
		int seat = taken(order.run) - order.tickets.size();
		StringBuilder passwords = new StringBuilder();
		for (int i = 0; i < order.tickets.size(); i++) {
			Ticket ticket = order.tickets.get(i);
			ticket.status = "1";
			ticket.ticketId = order.billNo + "-" + (i + 1);
			ticket.seat = String.valueOf(++seat);
			passwords.append(i > 0 ? "," : "").append(String.format("%06d", Math.abs((ticket.ticketId + "pw").hashCode()) % 1000000));
			if (ticket.insurance != null) {
				try {
					ticket.insurance.put("insurancePolicyNo", "P" + order.billNo.substring(1) + (i + 1));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		order.fetchTicketNo = String.format("%08d", Math.abs(order.billNo.hashCode()) % 100000000);
		order.billPassword = passwords.toString();
		order.checkGate = (Math.abs(order.billNo.hashCode()) % 12 + 1) + "号检票口";
	}

	private synchronized Object cancelOrder(Call c) throws Exception {
		Order order = orderOf(c);
		if (!order.state.equals(UNPAID)) {
			throw new ApiError("9999", "订单" + STATE_TEXT.get(order.state) + "，不能取消");
		}
		close(order, CANCELLED);
		return null;
	}

	/** queryType：0 全部，1 待支付，2 待出行，3 已取消、已退票或超时 */
	private synchronized Object billList(Call c) throws Exception {
		int userId = userOf(c);
		String type = c.str("queryType");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order order = orders.get(i);
			expire(order);
			boolean travel = order.state.equals(PAID) && departure(order.run).isAfter(LocalDateTime.now());
			boolean closed = !order.state.equals(UNPAID) && !order.state.equals(PAID);
			if (order.userId == userId && (type.equals("0") || type.isEmpty() || (type.equals("1") && order.state.equals(UNPAID))
					|| (type.equals("2") && travel) || (type.equals("3") && closed))) {
				boolean canPay = order.state.equals(UNPAID);
				found.add(new JSONObject().put("billNo", order.billNo).put("billState", order.state)
						.put("billStateValue", STATE_TEXT.get(order.state)).put("billCreateDate", order.createdAt.format(DATE_TIME))
						.put("billAmount", payable(order).toPlainString())
						.put("couponAmount", order.couponAmount.stripTrailingZeros().toPlainString())
						.put("payRemainTime", String.valueOf(canPay ? remaining(order) : 0))
						.put("beginStation", order.run.getString("beginStation")).put("endStation", order.run.getString("endStation"))
						.put("leaveDate", order.run.getString("leaveDate")).put("leaveTime", order.run.getString("leaveTime"))
						.put("canPay", canPay ? "1" : "0").put("canBuy", "0"));
			}
		}
		return HomeApi.page(c, "billList", found);
	}

	private static final String[] TICKET_STATUS = { "待支付", "已出票", "已退票", "已取消" };

	private synchronized Object billById(Call c) throws Exception {
		Order order = orderOf(c);
		JSONObject run = order.run;
		JSONObject depot = data.depot(run.getString("depotId"));
		boolean online = depotRule(run.getString("depotId"))[3].equals("1");
		boolean unrefunded = false;
		JSONArray tickets = new JSONArray();
		for (Ticket ticket : order.tickets) {
			unrefunded |= ticket.status.equals("1");
			JSONObject t = new JSONObject().put("ticketId", ticket.ticketId).put("passenger", ticket.passenger)
					.put("idCode", ticket.idCode).put("idTypeValue", ID_TYPES.getOrDefault(ticket.idType, "其他证件"))
					.put("ticketSeat", ticket.seat).put("ticketStatusValue", TICKET_STATUS[Integer.parseInt(ticket.status)])
					.put("ticketType", ticket.ticketType).put("ticketTypeValue", ticket.ticketType.equals("2") ? "半票"
							: ticket.hasChild.equals("1") ? "携童票" : "全票")
					.put("ticketFee", ticket.fare.toPlainString());
			if (ticket.insurance != null) {
				t.put("insurance", new JSONObject(ticket.insurance.toString()).put("insuranceState", ticket.status)
						.put("insuranceStateValue", ticket.status.equals("1") ? "已生效" : TICKET_STATUS[Integer.parseInt(ticket.status)]));
			}
			tickets.put(t);
		}
		boolean canPay = order.state.equals(UNPAID);
		boolean canReturn = order.state.equals(PAID) && unrefunded && online && refundRate(run) != null;
		JSONObject busInfo = new JSONObject().put("busCode", run.getString("busId")).put("busType", run.getString("busType"))
				.put("vehicleMode", run.getString("vehicleModel")).put("beginCity", run.getString("beginCity"))
				.put("endCity", run.getString("endCity")).put("beginStation", run.getString("beginStation"))
				.put("endStation", run.getString("endStation")).put("leaveDate", run.getString("leaveDate"))
				.put("leaveTime", run.getString("leaveTime")).put("circleRun", 0).put("isDbarcode", "1")
				.put("depotName", depot.getString("depotName")).put("depotAddress", depot.getString("address"))
				.put("depotPhone", depot.getString("phone")).put("latitude", String.valueOf(depot.getDouble("latitude")))
				.put("longitude", String.valueOf(depot.getDouble("longitude")));
		JSONObject reply = new JSONObject().put("billNo", order.billNo).put("billState", order.state)
				.put("billStateValue", STATE_TEXT.get(order.state)).put("billAmount", payable(order).toPlainString())
				.put("billCreateDate", order.createdAt.format(DATE_TIME))
				.put("payDate", order.payDate == null ? "" : order.payDate.format(DATE_TIME))
				.put("payRemainTime", String.valueOf(canPay ? remaining(order) : 0))
				.put("ticketOwner", order.contact.optString("contactName")).put("phone", order.contact.optString("contactPhone"))
				.put("fetchTicketNo", order.fetchTicketNo).put("billPassword", order.billPassword).put("checkGate", order.checkGate)
				.put("canPay", canPay ? "1" : "0").put("canCancelTicket", online ? "1" : "0").put("canReturnTicket", canReturn ? "1" : "0")
				.put("ticketCount", order.tickets.size()).put("ticketList", tickets).put("busInfo", busInfo)
				.put("couponList", canPay ? data.coupons.forOrder(order.userId, order.amount, "汽车票") : new JSONArray())
				.put("hasUsedCouponList", data.coupons.ofBill(order.billNo));
		if (order.refundAmount != null) {
			reply.put("isRefundSuccess", "1").put("refundAmount", order.refundAmount.toPlainString())
					.put("refundCharge", order.refundCharge.toPlainString()).put("refundMessage", order.refundMessage);
		}
		return reply;
	}

	/** 车票二维码（十六进制的图片，一张票一幅）：只给已出票的车票；用户来自 common.usId */
	private synchronized Object ticketCode(Call c) throws Exception {
		int userId = userOf(c);
		for (Order order : orders) {
			for (Ticket ticket : order.tickets) {
				if (order.userId == userId && ticket.ticketId.equals(c.str("ticketId")) && ticket.status.equals("1")) {
					return code(ticket.ticketId);
				}
			}
		}
		throw new ApiError("9999", "车票不存在或不能检票");
	}

	/** 车票二维码的应答：returnMsg 为该票图片（占位图）的十六进制 */
	static JSONObject code(String ticketId) throws Exception {
		StringBuilder hex = new StringBuilder();
		// The picture is a single-colour StubImages placeholder, not an encoded QR code, so a
		// scanner reads nothing from it.
		for (byte b : StubImages.png("/resource/images/app/qr/" + ticketId + ".png")) {
			hex.append(String.format("%02X", b));
		}
		return new JSONObject().put("returnMsg", hex.toString());
	}

	/* ------------------------------------------------ 退票 ------------------------------------------------ */

	/** 手续费率：距发车 48 小时以上 5%，24-48 小时 10%，2-24 小时 20%，2 小时内不能网上退票（null） */
	private static BigDecimal refundRate(JSONObject run) {
		long minutes = Duration.between(LocalDateTime.now(), departure(run)).toMinutes();
		if (minutes >= 48 * 60) {
			return new BigDecimal("0.05");
		} else if (minutes >= 24 * 60) {
			return new BigDecimal("0.10");
		} else if (minutes >= 2 * 60) {
			return new BigDecimal("0.20");
		}
		return null;
	}

	/** 退票手续费（commit 为 false）或退票（true）；保险费不退 */
	private synchronized Object refund(Call c, boolean commit) throws Exception {
		Order order = orderOf(c);
		if (!order.state.equals(PAID)) {
			throw new ApiError("9999", "订单" + STATE_TEXT.get(order.state) + "，不能退票");
		}
		if (!depotRule(order.run.getString("depotId"))[3].equals("1")) {
			throw new ApiError("9999", "该车站不支持网上退票，请到车站窗口办理");
		}
		BigDecimal rate = refundRate(order.run);
		if (rate == null) {
			throw new ApiError("9999", "发车前2小时内不能网上退票，请到车站窗口办理");
		}
		JSONArray ids = c.content.optJSONArray("ticketIdList");
		List<Ticket> chosen = new ArrayList<Ticket>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			Ticket found = null;
			for (Ticket ticket : order.tickets) {
				found = ticket.ticketId.equals(ids.getJSONObject(i).optString("ticketId")) ? ticket : found;
			}
			if (found == null || !found.status.equals("1")) {
				throw new ApiError("9999", "车票不存在或已退票");
			}
			chosen.add(found);
		}
		if (chosen.isEmpty()) {
			throw new ApiError("9999", "请选择要退的车票");
		}
		BigDecimal price = BigDecimal.ZERO.setScale(2), fee = BigDecimal.ZERO.setScale(2);
		for (Ticket ticket : chosen) {
			price = price.add(ticket.fare);
			fee = fee.add(ticket.fare.multiply(rate).setScale(2, RoundingMode.HALF_UP));
		}
		BigDecimal fares = BigDecimal.ZERO;
		for (Ticket ticket : order.tickets) {
			fares = fares.add(ticket.fare);
		}
		BigDecimal coupon = Coupons.share(order.couponAmount, price, fares);
		BigDecimal back = price.subtract(fee).subtract(coupon).max(BigDecimal.ZERO);
		long hours = Duration.between(LocalDateTime.now(), departure(order.run)).toHours();
		String message = "距发车" + hours + "小时，手续费按票价的" + rate.movePointRight(2).stripTrailingZeros().toPlainString() + "%收取";
		if (commit) {
			for (Ticket ticket : chosen) {
				ticket.status = "2";
			}
			boolean all = true;
			for (Ticket ticket : order.tickets) {
				all &= !ticket.status.equals("1");
			}
			order.state = all ? REFUNDED : PAID;
			order.refundAmount = (order.refundAmount == null ? BigDecimal.ZERO : order.refundAmount).add(back);
			order.refundCharge = (order.refundCharge == null ? BigDecimal.ZERO : order.refundCharge).add(fee);
			order.refundMessage = "退款￥" + order.refundAmount.toPlainString() + "将在3-7个工作日内原路退回";
		}
		JSONObject run = order.run;
		return new JSONObject().put("billNo", order.billNo).put("ticketPriceSum", price.toPlainString())
				.put("cancelChargeSum", fee.toPlainString()).put("cancelFeeSum", back.toPlainString())
				.put("couponAmount", coupon.stripTrailingZeros().toPlainString())
				.put("spaceTimeMsg", message).put("beginStation", run.getString("beginStation"))
				.put("endStation", run.getString("endStation")).put("leaveDate", run.getString("leaveDate"))
				.put("leaveTime", run.getString("leaveTime")).put("vehicleModel", run.getString("vehicleModel"))
				.put("depotId", run.getString("depotId")).put("busCode", run.getString("busId")).put("userName", order.userName)
				.put("payMoney", order.amount.toPlainString());
	}
}
