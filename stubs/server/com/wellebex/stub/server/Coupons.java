package com.wellebex.stub.server;

import com.wellebex.stub.server.BackendServer.ApiError;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the back-end server stand-in: the coupons (红包) that the activities hand out, per user,
 * with amount, minimum order amount and validity window, and their states (0 unused, 1 booked by
 * an unpaid order, 2 used, 3 void, 4 expired, the last computed from the window). Order endpoints
 * take a user's coupons for an order amount, book one at payment, and use or release it.
 */
public class Coupons {
	private static final String[] KINDS = {
			// actCouponId|activity title (a notice of kind activeList)|couponName|couponDesc|couponAmount|limitMin|first day|last day|region
			"11|新用户注册送优惠券|新用户红包|汽车票、精品巴士、定制巴士通用|5.00|30|-20|40|",
			"12|周末游黄山|周末游红包|精品巴士、汽车票通用|10.00|100|-5|2|合肥",
			"13|暑期学生票|暑期学生红包|汽车票专用|3.00|20|-90|-30|" };
	private static final String[] STATUS_VALUES = { "未使用", "已预订", "已使用", "已作废", "已过期" };

	private final StubData data;
	private final List<JSONObject> kinds = new ArrayList<JSONObject>();
	private final Map<Integer, List<JSONObject>> byUser = new LinkedHashMap<Integer, List<JSONObject>>();
	private long seq = 5000;

	Coupons(StubData data) {
		this.data = data;
		LocalDate today = LocalDate.now();
		try {
			for (String row : KINDS) {
				String[] f = row.split("\\|", -1);
				kinds.add(new JSONObject().put("actCouponId", Long.parseLong(f[0])).put("activity", f[1])
						.put("couponName", f[2]).put("couponDesc", f[3]).put("couponAmount", f[4])
						.put("limitMin", Integer.parseInt(f[5])).put("limitMax", 0)
						.put("limitDesc", "满" + f[5] + "元可用").put("region", f[8])
						.put("effectiveStartStr", today.plusDays(Long.parseLong(f[6])).toString())
						.put("effectiveEndStr", today.plusDays(Long.parseLong(f[7])).toString()));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 用户的红包；第一次问到某用户时，发给他每个活动的红包各一张（注册即得） */
	synchronized List<JSONObject> of(int userId) throws JSONException {
		List<JSONObject> list = byUser.get(userId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			for (JSONObject kind : kinds) {
				list.add(new JSONObject().put("userCouponId", ++seq).put("userId", userId).put("kind", kind)
						.put("status", "0").put("billNo", "").put("useDate", 0L)
						.put("fetchDate", kind.getString("effectiveStartStr")));
			}
			byUser.put(userId, list);
		}
		return list;
	}

	/** 当前状态：未用、已预订的红包过了有效期即为已过期(4) */
	static String state(JSONObject coupon) throws JSONException {
		String status = coupon.getString("status");
		boolean over = LocalDate.now().toString().compareTo(coupon.getJSONObject("kind").getString("effectiveEndStr")) > 0;
		return over && (status.equals("0") || status.equals("1")) ? "4" : status;
	}

	/** 应答里的 CouponData；isUse 为 "1" 表示可用于金额 amount 的订单（amount 为 null 时不判断） */
	JSONObject toJson(JSONObject coupon, BigDecimal amount) throws JSONException {
		JSONObject kind = coupon.getJSONObject("kind");
		String state = state(coupon);
		JSONObject activity = activity(kind.getString("activity"));
		long surplusDay = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(kind.getString("effectiveEndStr"))));
		JSONObject detail = new JSONObject().put("actCouponId", kind.getLong("actCouponId"))
				.put("actId", activity.getLong("actId")).put("couponName", kind.getString("couponName"))
				.put("couponDesc", kind.getString("couponDesc")).put("couponAmount", kind.getString("couponAmount"))
				.put("limitMin", kind.getInt("limitMin")).put("limitMax", kind.getInt("limitMax"))
				.put("limitDesc", kind.getString("limitDesc")).put("effectiveStartStr", kind.getString("effectiveStartStr"))
				.put("effectiveEndStr", kind.getString("effectiveEndStr")).put("surplusDay", (int) surplusDay)
				.put("couponStatus", state.equals("4") ? "0" : "1").put("activityDetail", activity);
		boolean usable = amount != null && state.equals("0")
				&& amount.compareTo(BigDecimal.valueOf(kind.getInt("limitMin"))) >= 0;
		return new JSONObject().put("userCouponId", coupon.getLong("userCouponId")).put("userId", coupon.getInt("userId"))
				.put("status", state).put("statusValue", STATUS_VALUES[Integer.parseInt(state)])
				.put("billNo", coupon.getString("billNo")).put("fetchDate", coupon.getString("fetchDate"))
				.put("fetchDateStr", coupon.getString("fetchDate")).put("isfetch", "1").put("isUse", usable ? "1" : "0")
				.put("useDate", coupon.getLong("useDate")).put("useDateStr", coupon.optString("useDateStr"))
				.put("actCouponDetail", detail);
	}

	/** 红包所属的活动（活动列表里同名的那条） */
	private JSONObject activity(String title) throws JSONException {
		for (JSONObject notice : data.notices) {
			if (notice.getString("title").equals(title)) {
				return new JSONObject().put("actId", Long.parseLong(notice.getString("noticeId"))).put("type", "2")
						.put("subject", title).put("actDesc", notice.getString("content"))
						.put("actIndexUrl", data.url(notice.getString("url")))
						.put("region", regionOf(title));
			}
		}
		throw new IllegalStateException("no activity " + title);
	}

	private String regionOf(String title) throws JSONException {
		for (JSONObject kind : kinds) {
			if (kind.getString("activity").equals(title)) {
				return kind.getString("region");
			}
		}
		return "";
	}

	/** 下单时给出的红包列表：该用户未过期的未用红包中说明里写有这类订单（汽车票、精品巴士、定制巴士）的，标出哪些可用于这个金额 */
	public synchronized JSONArray forOrder(int userId, BigDecimal amount, String orderKind) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject coupon : of(userId)) {
			if (state(coupon).equals("0") && coupon.getJSONObject("kind").getString("couponDesc").contains(orderKind)) {
				list.put(toJson(coupon, amount));
			}
		}
		return list;
	}

	/** 用了红包的应付金额，至少 0.01 元 */
	static BigDecimal payable(BigDecimal amount, BigDecimal couponAmount) {
		return amount.subtract(couponAmount).max(new BigDecimal("0.01"));
	}

	/** 退票时扣回的红包：按所退票价占全部票价的比例分摊 */
	static BigDecimal share(BigDecimal couponAmount, BigDecimal refunded, BigDecimal fares) {
		return couponAmount.multiply(refunded).divide(fares, 2, RoundingMode.HALF_UP);
	}

	/** 支付时预订红包：须是该用户的、可用于该金额的；返回抵扣的金额 */
	public synchronized BigDecimal book(int userId, long userCouponId, BigDecimal amount, String billNo)
			throws JSONException, ApiError {
		for (JSONObject coupon : of(userId)) {
			if (coupon.getLong("userCouponId") == userCouponId) {
				if (!"1".equals(toJson(coupon, amount).getString("isUse"))) {
					throw new ApiError("9999", "该红包不可用于本订单");
				}
				coupon.put("status", "1").put("billNo", billNo);
				return new BigDecimal(coupon.getJSONObject("kind").getString("couponAmount"));
			}
		}
		throw new ApiError("9999", "红包不存在");
	}

	/** 订单预订或用过的红包；预订的仍可用于该订单（isUse 为 "1"） */
	public synchronized JSONArray ofBill(String billNo) throws JSONException {
		JSONArray list = new JSONArray();
		for (List<JSONObject> coupons : byUser.values()) {
			for (JSONObject coupon : coupons) {
				if (coupon.getString("billNo").equals(billNo)) {
					list.put(toJson(coupon, null).put("isUse", state(coupon).equals("1") ? "1" : "0"));
				}
			}
		}
		return list;
	}

	/** 订单付清：它预订的红包变为已使用 */
	public synchronized void use(String billNo) throws JSONException {
		for (List<JSONObject> list : byUser.values()) {
			for (JSONObject coupon : list) {
				if (coupon.getString("status").equals("1") && coupon.getString("billNo").equals(billNo)) {
					coupon.put("status", "2").put("useDate", System.currentTimeMillis())
							.put("useDateStr", LocalDate.now().toString());
				}
			}
		}
	}

	/** 订单取消或过期：它预订的红包退回未使用 */
	public synchronized void release(String billNo) throws JSONException {
		for (List<JSONObject> list : byUser.values()) {
			for (JSONObject coupon : list) {
				if (coupon.getString("status").equals("1") && coupon.getString("billNo").equals(billNo)) {
					coupon.put("status", "0").put("billNo", "");
				}
			}
		}
	}
}
