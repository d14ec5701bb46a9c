package com.wellebex.stub.server;

import com.wellebex.stub.server.BackendServer.ApiError;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the back-end server stand-in: the endpoints for sign-in (password, texted code, QQ or
 * WeChat with binding), register, password reset and change, sign-out and profile. Users are kept
 * here with a seed user (13800000001 / 123456, 张三). There is no SMS: each code that
 * sendVerifyCode makes is written to the server's log as "SMS <mobile> flag <flag> code <code>".
 */
final class UserApi {
	/** 验证码有效期与重发间隔 */
	private static final long CODE_TTL = 5 * 60 * 1000L, RESEND = 60 * 1000L;
	private static final Map<StubData, UserApi> BY_DATA = Collections.synchronizedMap(new WeakHashMap<StubData, UserApi>());

	private final StubData data;
	private final SecureRandom random = new SecureRandom();
	/** userId → 用户（含 passwordHash） */
	private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	/** "partner:oAuthId" → userId */
	private final Map<String, Integer> oAuth = new LinkedHashMap<String, Integer>();
	/** "mobile:flag" → {code, sentAt} */
	private final Map<String, long[]> codes = new LinkedHashMap<String, long[]>();
	private int userSeq = 10000;

	private UserApi(StubData data) {
		this.data = data;
	}

	static void register(BackendServer server, StubData data) {
		UserApi api = new UserApi(data);
		BY_DATA.put(data, api);
		try {
			api.addUser("13800000001", "123456", "张三").put("gender", "2").put("idType", "1")
					.put("idCode", "340102199001011234");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		server.on("/user/login.htm", api::login);
		server.on("/user/dynamicLogin.htm", api::dynamicLogin);
		server.on("/user/sendVerifyCode.htm", api::sendVerifyCode);
		server.on("/user/checkVerifyCode.htm", c -> {
			api.checkCode(c.str("mobileNum"), c.str("flag"), c.str("verifyCode"), false);
			return null;
		});
		server.on("/user/register.htm", api::signUp);
		server.on("/user/updatePwdByPhone.htm", api::resetPassword);
		server.on("/user/oAuthLogin.htm", api::oAuthLogin);
		server.on("/user/oAuthBind.htm", api::oAuthBind);
		server.on("/user/userInfoById.htm", c -> api.userData(api.user(c)));
		server.on("/user/updateInfoById.htm", api::updateInfo);
		server.on("/user/updateUserPwd.htm", api::changePassword);
		server.on("/user/updateContact.htm", api::updateContact);
		server.on("/user/loginOut.htm", c -> {
			api.user(c);
			return null;
		});
	}

	/** 该服务上的用户资料副本（不含密码）；没有该用户时为 null。供其他接口查用户和联系手机 */
	static JSONObject user(StubData data, int userId) throws JSONException {
		UserApi api = BY_DATA.get(data);
		synchronized (api) {
			JSONObject user = api.users.get(userId);
			return user == null ? null : api.userData(user);
		}
	}

	private synchronized JSONObject addUser(String mobile, String password, String name) throws JSONException {
		int userId = ++userSeq;
		JSONObject user = new JSONObject().put("userId", userId).put("mobilePhone", mobile).put("userName", name)
				.put("passwordHash", hash(password)).put("gender", "").put("idType", "").put("idCode", "")
				.put("email", "").put("promoCode", "P" + userId);
		users.put(userId, user);
		return user;
	}

	private static String hash(String password) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject byMobile(String mobile) {
		for (JSONObject user : users.values()) {
			if (!mobile.isEmpty() && user.optString("mobilePhone").equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	/** 请求 content.userId 所指的用户 */
	private synchronized JSONObject user(Call c) throws ApiError {
		JSONObject user = users.get(c.num("userId", 0));
		if (user == null) {
			throw new ApiError("9999", "用户不存在，请重新登录");
		}
		return user;
	}

	/** 应答给 App 的 UserData：证件类型、性别带名称；isBind 为是否绑定了手机账号；是否受邀由 CouponApi 记着 */
	private JSONObject userData(JSONObject user) throws JSONException {
		JSONObject out = new JSONObject(user.toString());
		out.remove("passwordHash");
		String gender = PassengerApi.dictName("GENGER", user.getString("gender"));
		String idType = PassengerApi.dictName("ID_TYPE", user.getString("idType"));
		return out.put("genderValue", gender == null ? "" : gender).put("idTypeValue", idType == null ? "" : idType)
				.put("isBind", user.getString("mobilePhone").isEmpty() ? "0" : "1").put("isActivity", "0")
				.put("isInvited", CouponApi.isInvited(data, user.getInt("userId")));
	}

	private synchronized Object login(Call c) throws Exception {
		JSONObject user = byMobile(c.str("account"));
		if (user == null || !user.getString("passwordHash").equals(hash(c.str("password")))) {
			throw new ApiError("9999", "用户名或密码错误");
		}
		return userData(user);
	}

	private synchronized Object dynamicLogin(Call c) throws Exception {
		checkCode(c.str("mobilePhone"), "5", c.str("verifyCode"), true);
		JSONObject user = byMobile(c.str("mobilePhone"));
		if (user == null) {
			throw new ApiError("9999", "该手机号未注册");
		}
		return userData(user);
	}

	/** flag 1 注册（须未注册），2 找回密码、5 动态登录（须已注册），4 修改联系方式（不得属于他人） */
	private synchronized Object sendVerifyCode(Call c) throws Exception {
		String mobile = c.str("mobileNum"), flag = c.str("flag");
		if (!mobile.matches("1\\d{10}")) {
			throw new ApiError("9999", "手机号码有误");
		}
		JSONObject owner = byMobile(mobile);
		if (flag.equals("1") && owner != null) {
			throw new ApiError("9999", "该手机号已注册");
		} else if ((flag.equals("2") || flag.equals("5")) && owner == null) {
			throw new ApiError("9999", "该手机号未注册");
		} else if (flag.equals("4") && owner != null) {
			throw new ApiError("9999", "该手机号已被使用");
		} else if (!flag.matches("[1-5]")) {
			throw new ApiError("9999", "验证码类型有误");
		}
		long now = System.currentTimeMillis();
		long[] last = codes.get(mobile + ":" + flag);
		if (last != null && now - last[1] < RESEND) {
			throw new ApiError("9999", "验证码已发送，请" + ((RESEND - (now - last[1])) / 1000 + 1) + "秒后再试");
		}
		long code = 100000 + random.nextInt(900000);
		codes.put(mobile + ":" + flag, new long[] { code, now });
		data.log("SMS " + mobile + " flag " + flag + " code " + code);
		return null;
	}

	/** 验证码须是为该手机号和用途发出的、未过期的；consume 时用后作废 */
	private synchronized void checkCode(String mobile, String flag, String code, boolean consume) throws ApiError {
		long[] sent = codes.get(mobile + ":" + flag);
		if (sent == null || System.currentTimeMillis() - sent[1] > CODE_TTL) {
			throw new ApiError("9999", "验证码已失效，请重新获取");
		}
		if (!String.valueOf(sent[0]).equals(code)) {
			throw new ApiError("9999", "验证码错误");
		}
		if (consume) {
			codes.remove(mobile + ":" + flag);
		}
	}

	private static void checkPassword(String password) throws ApiError {
		if (password.length() < 6) {
			throw new ApiError("9999", "密码至少6位");
		}
	}

	/** 注册；正在进行的注册活动（活动标题含“注册”）随应答带回 */
	private synchronized Object signUp(Call c) throws Exception {
		String mobile = c.str("account");
		checkCode(mobile, "1", c.str("verifyCode"), false);
		if (byMobile(mobile) != null) {
			throw new ApiError("9999", "该手机号已注册");
		}
		checkPassword(c.str("password"));
		codes.remove(mobile + ":1");
		addUser(mobile, c.str("password"), "");
		JSONObject reply = new JSONObject().put("isActivity", "0").put("couponAmountList", new JSONArray());
		String today = LocalDate.now().toString();
		for (JSONObject act : data.notices) {
			if (act.getString("kind").equals("activeList") && act.getString("title").contains("注册")
					&& act.getString("startDate").compareTo(today) <= 0 && act.getString("endDate").compareTo(today) >= 0) {
				reply.put("isActivity", "1").put("activityDetail", new JSONObject().put("type", "2")
						.put("subject", act.getString("title")).put("actDesc", act.getString("content"))
						.put("actIndexUrl", data.url(act.getString("url"))));
			}
		}
		return reply;
	}

	private synchronized Object resetPassword(Call c) throws Exception {
		String mobile = c.str("mobilePhone");
		checkCode(mobile, "2", c.str("verifyCode"), false);
		JSONObject user = byMobile(mobile);
		if (user == null) {
			throw new ApiError("9999", "该手机号未注册");
		}
		checkPassword(c.str("newPassword"));
		codes.remove(mobile + ":2");
		user.put("passwordHash", hash(c.str("newPassword")));
		return null;
	}

	/** 第三方登录：首次登录为该第三方账号建一个用户（未绑定手机账号，isBind "0"） */
	private synchronized Object oAuthLogin(Call c) throws Exception {
		String partner = c.str("oAuthPartner"), id = c.str("oAuthId");
		if (!partner.equals("2") && !partner.equals("3") || id.isEmpty()) {
			throw new ApiError("9999", "第三方授权信息有误");
		}
		Integer userId = oAuth.get(partner + ":" + id);
		if (userId == null) {
			JSONObject user = addUser("", "", c.str("nickName"));
			user.remove("passwordHash");
			userId = user.getInt("userId");
			oAuth.put(partner + ":" + id, userId);
		}
		return userData(users.get(userId));
	}

	/** 把第三方账号绑定到一个手机账号（先核对账号密码），以后该第三方登录即为此账号 */
	private synchronized Object oAuthBind(Call c) throws Exception {
		String key = c.str("oAuthPartner") + ":" + c.str("oAuthId");
		if (!oAuth.containsKey(key)) {
			throw new ApiError("9999", "第三方账号未授权登录");
		}
		JSONObject user = byMobile(c.str("account"));
		if (user == null || !user.getString("passwordHash").equals(hash(c.str("password")))) {
			throw new ApiError("9999", "用户名或密码错误");
		}
		oAuth.put(key, user.getInt("userId"));
		return userData(user);
	}

	/** 只改请求中带的字段，并校验：姓名1~30字，性别和证件类型取字典项，身份证18位，邮箱格式 */
	private synchronized Object updateInfo(Call c) throws Exception {
		JSONObject user = user(c);
		JSONObject changed = new JSONObject(user.toString());
		if (c.content.has("userName")) {
			String name = c.str("userName").trim();
			if (name.isEmpty() || name.length() > 30) {
				throw new ApiError("9999", "姓名须为1~30个字");
			}
			changed.put("userName", name);
		}
		if (c.content.has("gender")) {
			if (PassengerApi.dictName("GENGER", c.str("gender")) == null) {
				throw new ApiError("9999", "性别有误");
			}
			changed.put("gender", c.str("gender"));
		}
		if (c.content.has("idType")) {
			if (PassengerApi.dictName("ID_TYPE", c.str("idType")) == null) {
				throw new ApiError("9999", "证件类型有误");
			}
			changed.put("idType", c.str("idType"));
		}
		if (c.content.has("idCode")) {
			String idCode = c.str("idCode").trim();
			if (idCode.isEmpty() || changed.getString("idType").equals("1") && !idCode.matches("\\d{17}[\\dXx]")) {
				throw new ApiError("9999", "证件号码有误");
			}
			changed.put("idCode", idCode.toUpperCase());
		}
		if (c.content.has("email")) {
			if (!c.str("email").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
				throw new ApiError("9999", "邮箱地址有误");
			}
			changed.put("email", c.str("email"));
		}
		users.put(user.getInt("userId"), changed);
		return null;
	}

	private synchronized Object changePassword(Call c) throws Exception {
		JSONObject user = user(c);
		if (!user.optString("passwordHash").equals(hash(c.str("oldPassword")))) {
			throw new ApiError("9999", "原密码错误");
		}
		checkPassword(c.str("newPassword"));
		user.put("passwordHash", hash(c.str("newPassword")));
		return null;
	}

	private synchronized Object updateContact(Call c) throws Exception {
		JSONObject user = user(c);
		String mobile = c.str("mobilePhone");
		checkCode(mobile, "4", c.str("verifyCode"), true);
		JSONObject owner = byMobile(mobile);
		if (owner != null && owner != user) {
			throw new ApiError("9999", "该手机号已被使用");
		}
		user.put("mobilePhone", mobile);
		return new JSONObject().put("mobilePhone", mobile);
	}
}
