package com.wellebex.stub.server;

import com.wellebex.stub.server.BackendServer.ApiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the back-end server stand-in: the endpoints for feedback, recommended (partner) apps and
 * the web pages of the "more" screens (company info, help centre, online customer service), built
 * from the data held here.
 */
public final class MoreApi {
	/** 合作应用：系统|名称|描述|包名 */
	private static final String[] PARTNERS = { "android|合肥公交|实时公交到站查询|cn.partner.hfbus",
			"android|安徽天气|本地天气与出行提醒|cn.partner.ahweather", "android|黄山导览|景区语音导览与地图|cn.partner.hsguide",
			"ios|合肥公交|实时公交到站查询|cn.partner.hfbus.ios" };
	/** 帮助主题：标题|内容 */
	private static final String[] HELP = { "如何购票|选择出发城市、到达城市和日期，查询班次后选择乘车人并提交订单，在规定时间内完成支付即可。",
			"如何退票|在订单详情中点击退票，按发车前的时间收取手续费，退款原路返回。",
			"如何取票|凭取票号和取票密码在车站自助机或窗口取票。" };
	private static final String COMPANY = "公司介绍";
	private static final String COMPANY_TEXT = "本平台提供安徽省内汽车票、旅游门票、精品巴士和定制公交的网上预订服务。";
	private static final String SERVICE_HOURS = "8:00-20:00";
	private static final String SERVICE_PHONE = "4000000000";
	private static final Map<StubData, MoreApi> APIS = Collections.synchronizedMap(new WeakHashMap<StubData, MoreApi>());

	private final StubData data;
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final List<JSONObject> partners = new ArrayList<JSONObject>();

	private MoreApi(StubData data) throws JSONException {
		this.data = data;
		for (String row : PARTNERS) {
			String[] f = row.split("\\|");
			partners.add(new JSONObject().put("os", f[0]).put("title", f[1]).put("describe", f[2])
					.put("downloadUrl", f[3]).put("picUrl", "/resource/images/app/partner/" + f[3] + ".png"));
		}
	}

	static void register(BackendServer server, StubData data) {
		MoreApi api;
		try {
			api = new MoreApi(data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		APIS.put(data, api);
		server.on("/user/addFeedback.htm", api::addFeedback);
		server.on("/partner/PartnerList.htm", api::partnerList);
		server.onRaw("/sys/companyInfo.htm", c -> page(COMPANY, "<p>" + COMPANY_TEXT + "</p><p>客服电话：" + SERVICE_PHONE + "</p>"));
		server.onRaw("/help/guideList.htm", api::guideList);
		server.onRaw("/help/guideDetail.htm", api::guideDetail);
		server.onRaw("/service/online.htm", c -> page("在线客服", "<p>服务时间：" + SERVICE_HOURS + "</p><p>客服电话：<a href=\"tel:"
				+ SERVICE_PHONE + "\">" + SERVICE_PHONE + "</a></p>"));
	}

	/** 该服务器收到的意见反馈，按提交先后 */
	public static List<JSONObject> feedbacks(StubData data) {
		MoreApi api = APIS.get(data);
		synchronized (api.feedbacks) {
			return new ArrayList<JSONObject>(api.feedbacks);
		}
	}

	/** 标题、内容和联系方式都要有；署名用户（userId 不为 -1）须是发请求的用户 */
	private Object addFeedback(Call c) throws Exception {
		if (c.str("title").trim().isEmpty() || c.str("content").trim().isEmpty() || c.str("contact").trim().isEmpty()) {
			throw new ApiError("9999", "请填写标题、内容和联系方式");
		}
		int userId = c.num("userId", -1);
		if (userId != -1 && !String.valueOf(userId).equals(c.common.optString("usId"))) {
			throw new ApiError("9999", "用户信息有误");
		}
		synchronized (feedbacks) {
			JSONObject feedback = new JSONObject().put("feedbackId", feedbacks.size() + 1).put("userId", userId)
					.put("userName", userId == -1 ? "匿名" : c.str("userName")).put("title", c.str("title"))
					.put("content", c.str("content")).put("contact", c.str("contact")).put("comeFrom", c.str("comeFrom"))
					.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			feedbacks.add(feedback);
			return new JSONObject().put("feedbackId", feedback.getInt("feedbackId"));
		}
	}

	/** 该系统（os）的合作应用 */
	private Object partnerList(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject partner : partners) {
			if (partner.getString("os").equalsIgnoreCase(c.str("os"))) {
				list.put(new JSONObject().put("title", partner.getString("title"))
						.put("describe", partner.getString("describe")).put("downloadUrl", partner.getString("downloadUrl"))
						.put("picUrl", data.url(partner.getString("picUrl"))));
			}
		}
		return new JSONObject().put("partnerList", list);
	}

	/** 帮助中心首页：各主题的链接 */
	private Object guideList(Call c) {
		StringBuilder body = new StringBuilder("<ul>");
		for (int i = 0; i < HELP.length; i++) {
			body.append("<li><a href=\"guideDetail.htm?id=").append(i + 1).append("\">").append(HELP[i].split("\\|")[0])
					.append("</a></li>");
		}
		return page("帮助中心", body.append("</ul>").toString());
	}

	private Object guideDetail(Call c) {
		int id;
		try {
			id = Integer.parseInt(c.str("id"));
		} catch (NumberFormatException e) {
			id = 0;
		}
		if (id < 1 || id > HELP.length) {
			return page("帮助中心", "<p>该帮助主题不存在</p>");
		}
		String[] topic = HELP[id - 1].split("\\|");
		return page(topic[0], "<p>" + topic[1] + "</p>");
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}
}
