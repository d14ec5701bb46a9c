package com.wellebex.stub.server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the back-end server stand-in: the in-memory store it loads at start (Anhui cities and
 * airports, depots, lines, notices and activities, tour-bus lines, scenic spots, app releases), the
 * push messages kept per push key, and the server's log, where tests read what was asked.
 * Picture fields hold paths on the stand-in's resource host; replies make them absolute.
 */
public class StubData {
	private static final String[] CITIES = {
			// cityId|cityName|allSpell|firstSpell|province
			"340100|合肥|hefei|h|安徽省", "340200|芜湖|wuhu|w|安徽省", "340300|蚌埠|bengbu|b|安徽省",
			"340800|安庆|anqing|a|安徽省", "341000|黄山|huangshan|h|安徽省", "341200|阜阳|fuyang|f|安徽省",
			"341500|六安|luan|l|安徽省", "341700|池州|chizhou|c|安徽省", "320100|南京|nanjing|n|江苏省",
			"310100|上海|shanghai|s|上海市", "330100|杭州|hangzhou|h|浙江省" };
	private static final String[] AIRPORTS = {
			// cityId|airport name|allSpell|firstSpell|province: the places of the airport-bus tab
			"HFE|合肥新桥机场|hefeixinqiaojichang|h|安徽省", "NKG|南京禄口机场|nanjinglukoujichang|n|江苏省",
			"TXN|黄山屯溪机场|huangshantunxijichang|h|安徽省" };
	private static final String[] DEPOTS = {
			// depotId|cityName|depotName|address|phone|latitude|longitude
			"HF01|合肥|合肥汽车客运总站|合肥市瑶海区明光路|0551-60000001|31.8703|117.3064",
			"HF02|合肥|合肥旅游汽车站|合肥市瑶海区站前路|0551-60000002|31.8802|117.3141",
			"HF03|合肥|合肥汽车西站|合肥市蜀山区长江西路|0551-60000003|31.8571|117.2150",
			"WH01|芜湖|芜湖汽车站|芜湖市镜湖区北京中路|0553-60000001|31.3459|118.3760",
			"BB01|蚌埠|蚌埠汽车站|蚌埠市蚌山区朝阳路|0552-60000001|32.9166|117.3894",
			"AQ01|安庆|安庆汽车站|安庆市大观区龙山路|0556-60000001|30.5283|117.0485",
			"HS01|黄山|黄山汽车站|黄山市屯溪区齐云大道|0559-60000001|29.7147|118.3153",
			"FY01|阜阳|阜阳汽车站|阜阳市颍州区颍州中路|0558-60000001|32.8901|115.8145",
			"HFE1|合肥新桥机场|新桥机场巴士站|合肥市蜀山区新桥机场|0551-60000009|31.9893|116.9769" };
	private static final String[] LINES = {
			// depotId|endCityName|fullPrice|sold
			"HF01|南京|68.00|1820", "HF01|上海|150.00|1460", "HF01|芜湖|45.00|980", "HF02|黄山|98.00|1210",
			"HF03|六安|25.00|760", "HF01|安庆|80.00|540", "HF03|阜阳|88.00|430", "WH01|合肥|45.00|870",
			"WH01|南京|42.00|610", "WH01|杭州|110.00|300", "BB01|合肥|55.00|640", "AQ01|合肥|80.00|500",
			"HS01|合肥|98.00|700", "HS01|杭州|90.00|650", "FY01|合肥|88.00|420", "HF01|合肥新桥机场|25.00|300",
			"HF01|南京禄口机场|70.00|200", "HS01|黄山屯溪机场|15.00|150", "HFE1|合肥|25.00|280" };
	private static final String[] NOTICES = {
			// kind|title|content|isDetail|type|first day|last day (days from the start date)|isShare
			"noticeList|合肥至南京班次加密|即日起合肥汽车客运总站至南京每30分钟发一班。|1|0|-10|30|1",
			"noticeList|网上购票须知|网上购票的旅客请在发车前30分钟凭取票号到车站取票。|1|0|-100|365|0",
			"noticeList|春运售票安排|春运期间预售期调整为15天。|0|0|-60|-1|0",
			"activeList|新用户注册送优惠券|注册即送5元乘车优惠券，满30元可用。|1|0|-20|40|1",
			"activeList|周末游黄山|精品巴士合肥至黄山风景区周末往返特惠。|1|0|-5|20|1",
			"activeList|暑期学生票|暑期学生凭学生证购票享九折。|0|0|-90|-30|0",
			"activeList|国庆出行攻略|国庆假期热门线路与班次提示。|1|0|5|30|1" };
	private static final String[] TOUR_BUSES = {
			// tourBusId|startAreaName|routeName|scenicId|scenicName|scenicLocation|busPeriod|busTime|starLevel|minPrice|depotId|latitude|longitude
			"TB01|合肥|合肥-黄山风景区精品巴士|S01|黄山风景区|黄山市黄山区汤口镇|每天|07:30|5|128.00|HF02|30.1340|118.1675",
			"TB02|合肥|合肥-三河古镇精品巴士|S02|三河古镇|合肥市肥西县三河镇|周六、周日|08:00|4|35.00|HF03|31.5200|117.2500",
			"TB03|合肥|合肥-天堂寨精品巴士|S03|天堂寨|六安市金寨县天堂寨镇|每天|07:00|4|88.00|HF03|31.1300|115.7800",
			"TB04|合肥|合肥-九华山精品巴士|S04|九华山|池州市青阳县九华山|每天|07:40|5|108.00|HF02|30.4800|117.8000",
			"TB05|芜湖|芜湖-黄山风景区精品巴士|S01|黄山风景区|黄山市黄山区汤口镇|每天|07:10|5|118.00|WH01|30.1340|118.1675",
			"TB06|黄山|黄山-宏村精品巴士|S05|宏村|黄山市黟县宏村镇|每天|08:30|5|30.00|HS01|30.0000|117.9800" };
	private static final String[] SPOTS = {
			// scenicId|city|title|minPrice|minMarketPrice|saleNum|depotId|tourBusId
			"S01|黄山|黄山风景区|190.00|230.00|5230|HS01|TB01", "S02|合肥|三河古镇|60.00|80.00|1210|HF03|TB02",
			"S03|六安|天堂寨|100.00|120.00|860|HF03|TB03", "S04|池州|九华山|160.00|190.00|2100|HF02|TB04",
			"S05|黄山|宏村|94.00|104.00|3300|HS01|TB06", "S06|合肥|包公园|40.00|50.00|780|HF01|" };

	final Map<String, JSONObject> cities = new LinkedHashMap<String, JSONObject>();
	final List<JSONObject> depots = new ArrayList<JSONObject>();
	final List<JSONObject> lines = new ArrayList<JSONObject>();
	final List<JSONObject> notices = new ArrayList<JSONObject>();
	final List<JSONObject> tourBuses = new ArrayList<JSONObject>();
	final List<JSONObject> spots = new ArrayList<JSONObject>();
	final List<JSONObject> releases = new ArrayList<JSONObject>();
	/** 各用户的红包（优惠券），下单、支付、取消时用到 */
	public final Coupons coupons = new Coupons(this);
	private final List<PushItem> pushes = new ArrayList<PushItem>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private volatile String baseUrl = "http://127.0.0.1";
	private int logSeq = 1000;

	private static final class PushItem {
		final JSONObject json;
		final long expireAt;
		boolean delivered;

		PushItem(JSONObject json, long expireAt) {
			this.json = json;
			this.expireAt = expireAt;
		}
	}

	public StubData() {
		try {
			load();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void load() throws Exception {
		LocalDate start = LocalDate.now();
		for (int i = 0; i < CITIES.length + AIRPORTS.length; i++) {
			String[] f = (i < CITIES.length ? CITIES[i] : AIRPORTS[i - CITIES.length]).split("\\|");
			cities.put(f[1], new JSONObject().put("cityId", f[0]).put("cityName", f[1]).put("allSpell", f[2])
					.put("firstSpell", f[3]).put("province", f[4]).put("airport", i >= CITIES.length));
		}
		for (String row : DEPOTS) {
			String[] f = row.split("\\|");
			depots.add(new JSONObject().put("depotId", f[0]).put("cityName", f[1]).put("depotName", f[2])
					.put("address", f[3]).put("phone", f[4]).put("latitude", Double.parseDouble(f[5]))
					.put("longitude", Double.parseDouble(f[6])).put("picUrl", "/resource/images/app/depot/" + f[0] + ".png"));
		}
		for (String row : LINES) {
			String[] f = row.split("\\|");
			JSONObject depot = depot(f[0]);
			JSONObject from = cities.get(depot.getString("cityName"));
			JSONObject to = cities.get(f[1]);
			lines.add(new JSONObject().put("depotId", f[0]).put("beginCityId", from.getString("cityId"))
					.put("beginCityName", from.getString("cityName")).put("endCityId", to.getString("cityId"))
					.put("endCityName", f[1]).put("fullPrice", f[2]).put("sold", Integer.parseInt(f[3]))
					.put("picUrl", "/resource/images/app/line/" + to.getString("cityId") + ".png"));
		}
		int id = 1;
		for (String row : NOTICES) {
			String[] f = row.split("\\|");
			String noticeId = String.valueOf(id++);
			notices.add(new JSONObject().put("noticeId", noticeId).put("kind", f[0]).put("title", f[1])
					.put("content", f[2]).put("isDetail", f[3]).put("type", f[4]).put("isShare", f[7])
					.put("url", "1".equals(f[3]) ? "/sys/noticeDetail.htm?noticeId=" + noticeId : "")
					.put("imageUrl", "/resource/images/app/notice/" + noticeId + ".png")
					.put("startDate", start.plusDays(Long.parseLong(f[5])).toString())
					.put("endDate", start.plusDays(Long.parseLong(f[6])).toString()));
		}
		for (String row : TOUR_BUSES) {
			String[] f = row.split("\\|");
			String picture = "/resource/images/app/tourbus/" + f[0] + ".png";
			tourBuses.add(new JSONObject().put("tourBusId", f[0]).put("startAreaName", f[1]).put("city", f[1])
					.put("routeName", f[2]).put("title", f[2]).put("scenicId", f[3]).put("scenicName", f[4])
					.put("scenicLocation", f[5]).put("busPeriod", f[6]).put("busTime", f[7]).put("starLevel", f[8])
					.put("minPrice", f[9]).put("depotId", f[10]).put("latitude", Double.parseDouble(f[11]))
					.put("longitude", Double.parseDouble(f[12])).put("imageUrl", picture)
					.put("picUrl", new JSONArray().put(picture)));
		}
		for (String row : SPOTS) {
			String[] f = row.split("\\|", -1);
			spots.add(new JSONObject().put("scenicId", f[0]).put("city", f[1]).put("title", f[2])
					.put("minPrice", f[3]).put("minMarketPrice", f[4]).put("saleNum", Integer.parseInt(f[5]))
					.put("depotId", f[6]).put("tourBusId", f[7])
					.put("imageUrl", "/resource/images/app/scenic/" + f[0] + ".png"));
		}
		addRelease("local", "1", 1, "首个版本", 0);
	}

	JSONObject depot(String depotId) {
		for (JSONObject depot : depots) {
			if (depot.optString("depotId").equals(depotId)) {
				return depot;
			}
		}
		return null;
	}

	/** 该地点是否机场 */
	boolean airport(String place) {
		JSONObject city = cities.get(place);
		return city != null && city.optBoolean("airport");
	}

	/** 登记一个可供升级检查的版本（渠道 versionType、升级类型 upgradeType、版本号 versionCode） */
	public synchronized void addRelease(String versionType, String upgradeType, int versionCode, String remark, int isUp) {
		try {
			releases.add(new JSONObject().put("versionType", versionType).put("upgradeType", upgradeType)
					.put("versionCode", versionCode).put("remark", remark).put("isUp", isUp)
					.put("url", "/resource/apk/" + versionType + "-" + versionCode + ".apk"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 存一条推送消息，返回它的JSON（logId 等）；getPushInfo.htm 按 key 取出 */
	public synchronized JSONObject addPush(String key, String businessCode, String title, String contentText, int isForced) {
		return addPush(key, businessCode, title, contentText, isForced, "3", "");
	}

	/** 同上，点开后进入详情：redirectType 1 网页文本、2 链接、3 文本、4 图片，redirectContent 为其内容（空则不进详情） */
	public synchronized JSONObject addPush(String key, String businessCode, String title, String contentText, int isForced,
			String redirectType, String redirectContent) {
		try {
			Matcher user = Pattern.compile("_1_(.+)$").matcher(key);
			Date now = new Date();
			long expireAt = now.getTime() + 7L * 24 * 3600 * 1000;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			JSONObject item = new JSONObject().put("key", key).put("userId", user.find() ? user.group(1) : "")
					.put("deviceId", "").put("deviceType", "Android").put("businessCode", businessCode)
					.put("isForced", isForced).put("templateId", "").put("title", title).put("contentText", contentText)
					.put("contentImg", "").put("isRedirect", redirectContent.isEmpty() ? 0 : 1)
					.put("redirectContent", redirectContent).put("redirectType", redirectType)
					.put("logId", String.valueOf(++logSeq)).put("expireTime", format.format(new Date(expireAt)))
					.put("pushTime", format.format(now)).put("isRead", "false");
			pushes.add(new PushItem(item, expireAt));
			return item;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 该 key 未送达且未过期的推送 */
	synchronized JSONArray pendingPush(String key) {
		JSONArray items = new JSONArray();
		for (PushItem push : pushes) {
			if (!push.delivered && push.expireAt > System.currentTimeMillis() && push.json.optString("key").equals(key)) {
				items.put(push.json);
			}
		}
		return items;
	}

	synchronized void markDelivered(JSONArray logIds) {
		for (PushItem push : pushes) {
			for (int i = 0; logIds != null && i < logIds.length(); i++) {
				if (push.json.optString("logId").equals(logIds.optString(i))) {
					push.delivered = true;
				}
			}
		}
	}

	synchronized boolean markRead(String logId) throws Exception {
		for (PushItem push : pushes) {
			if (push.json.optString("logId").equals(logId)) {
				push.json.put("isRead", "true");
				return true;
			}
		}
		return false;
	}

	void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** 资源路径转成本服务上的完整地址 */
	String url(String path) {
		return path.startsWith("/") ? baseUrl + path : path;
	}

	public void log(String line) {
		log.add(line);
		System.out.println("[stub-server] " + line);
	}

	/** 服务端日志的副本（每个请求一行，测试从这里读） */
	public List<String> getLog() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}
}
