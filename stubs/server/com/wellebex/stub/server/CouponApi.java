package com.wellebex.stub.server;

import com.wellebex.stub.server.BackendServer.ApiError;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the back-end server stand-in: the endpoints for coupons (per user and state, from
 * {@link Coupons}), the activity shown after payment, and inviting friends (own promo code, the
 * inviter's code taken once, invite counts, the invite page). The invite "QR code" is a plain
 * placeholder picture, as the stand-in has no QR encoder; its link is the real invite page.
 */
final class CouponApi {
	private static final Map<StubData, CouponApi> BY_DATA = Collections.synchronizedMap(new WeakHashMap<StubData, CouponApi>());

	private final StubData data;
	/** 被邀请的用户 → 邀请他的用户 */
	private final Map<Integer, Integer> inviterOf = new ConcurrentHashMap<Integer, Integer>();

	private CouponApi(StubData data) {
		this.data = data;
	}

	static void register(BackendServer server, StubData data) {
		CouponApi api = new CouponApi(data);
		BY_DATA.put(data, api);
		server.on("/user/couponListById.htm", api::couponList);
		server.on("/act/activityAfterOrderPay.htm", api::activityAfterOrderPay);
		server.on("/user/getRecommendNum.htm", api::recommendNum);
		server.on("/user/getInviteQRCode.htm", api::inviteQRCode);
		server.on("/user/updateInviterPromoCode.htm", api::acceptInvitation);
		server.onRaw("/share/invite.htm", api::invitePage);
	}

	/** 该用户是否已填过邀请人的推广码（1 是） */
	static int isInvited(StubData data, int userId) {
		return BY_DATA.get(data).inviterOf.containsKey(userId) ? 1 : 0;
	}

	/** 推广码为 code 的用户；没有时为 null */
	private JSONObject byPromoCode(String code) throws JSONException {
		Matcher id = Pattern.compile("^P(\\d{1,9})$").matcher(code.trim());
		JSONObject user = id.find() ? UserApi.user(data, Integer.parseInt(id.group(1))) : null;
		return user != null && user.optString("promoCode").equals(code.trim()) ? user : null;
	}

	/** 已邀请的人数 */
	private Object recommendNum(Call c) throws Exception {
		int userId = user(c);
		int count = 0;
		for (int inviter : inviterOf.values()) {
			count += inviter == userId ? 1 : 0;
		}
		return new JSONObject().put("recommendNum", count);
	}

	/** 邀请页地址（带自己的推广码）和它的二维码图片（十六进制）；用户来自 common.usId */
	private Object inviteQRCode(Call c) throws Exception {
		JSONObject user = UserApi.user(data, c.common.optInt("usId", -1));
		if (user == null) {
			throw new ApiError("9999", "请先登录");
		}
		String url = data.url("/app/v1/share/invite.htm?promoCode=" + user.getString("promoCode"));
		StringBuilder hex = new StringBuilder();
		for (byte b : StubImages.png("/resource/images/app/qr/" + user.getString("promoCode") + ".png")) {
			hex.append(String.format("%02X", b));
		}
		return new JSONObject().put("qrCode", hex.toString()).put("qrContent", url);
	}

	/** 填写邀请人的推广码：须存在、不是自己的、且只能填一次；邀请人的邀请人数随之加一 */
	private synchronized Object acceptInvitation(Call c) throws Exception {
		int userId = user(c);
		JSONObject me = UserApi.user(data, userId);
		JSONObject inviter = byPromoCode(c.str("promoCode"));
		if (me == null) {
			throw new ApiError("9999", "用户不存在，请重新登录");
		} else if (inviterOf.containsKey(userId)) {
			throw new ApiError("9999", "您已经接受过邀请");
		} else if (inviter == null) {
			throw new ApiError("9999", "邀请码不存在");
		} else if (inviter.getInt("userId") == userId) {
			throw new ApiError("9999", "不能填写自己的邀请码");
		}
		inviterOf.put(userId, inviter.getInt("userId"));
		return UserApi.user(data, userId);
	}

	/** 分享出去的邀请页 */
	private Object invitePage(Call c) throws Exception {
		JSONObject inviter = byPromoCode(c.str("promoCode"));
		String who = inviter == null ? "" : inviter.getString("userName") + "邀请您";
		return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + who + "用手机买汽车票</h3><p>注册时填写邀请码 "
				+ c.str("promoCode") + "</p></body></html>";
	}

	/** 请求里的用户：content.userId，须与 common.usId 一致 */
	static int user(Call c) throws ApiError {
		int userId = c.num("userId", -1);
		String usId = c.common.optString("usId", "");
		if (userId <= 0 || (!usId.isEmpty() && !usId.equals(String.valueOf(userId)))) {
			throw new ApiError("9999", "请先登录");
		}
		return userId;
	}

	/** couponStatus "1" 可使用、"2" 已使用、"3" 已失效（作废或过期），分页 */
	private Object couponList(Call c) throws Exception {
		int userId = user(c);
		String wanted = c.str("couponStatus");
		if (!wanted.matches("[123]")) {
			throw new ApiError("9999", "红包状态有误");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (data.coupons) {
			for (JSONObject coupon : data.coupons.of(userId)) {
				String state = Coupons.state(coupon);
				boolean match = wanted.equals("1") ? state.equals("0")
						: wanted.equals("2") ? state.equals("2") : wanted.equals("3") && (state.equals("3") || state.equals("4"));
				if (match) {
					found.add(data.coupons.toJson(coupon, null));
				}
			}
		}
		return HomeApi.page(c, "couponList", found);
	}

	/** 支付成功后展示的活动：正在进行、带活动页的第一项活动 */
	private Object activityAfterOrderPay(Call c) throws Exception {
		String today = LocalDate.now().toString();
		for (JSONObject notice : data.notices) {
			if (notice.getString("kind").equals("activeList") && "1".equals(notice.getString("isDetail"))
					&& notice.getString("startDate").compareTo(today) <= 0 && notice.getString("endDate").compareTo(today) >= 0) {
				return new JSONObject().put("type", "2").put("subject", notice.getString("title"))
						.put("actDesc", notice.getString("content")).put("actIndexUrl", data.url(notice.getString("url")))
						.put("appActFace", data.url(notice.getString("imageUrl")));
			}
		}
		return new JSONObject();
	}
}
