package com.wellebex.stub.server;

import com.wellebex.stub.server.BackendServer.ApiError;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the back-end server stand-in: the endpoints of the app's start-up job (home tabs, upgrade
 * check, weather, push pull), each computed from the store and the request.
 */
final class HomeApi {
	private static final String[][] WEATHER = { { "晴", "qing" }, { "多云", "duoyun" }, { "阴", "yin" }, { "小雨", "xiaoyu" } };
	/** 各月平均气温（℃），天气按地点和日期在其上下浮动 */
	private static final int[] MONTH_TEMP = { 3, 5, 10, 16, 22, 26, 29, 28, 24, 18, 11, 5 };

	private final StubData data;

	private HomeApi(StubData data) {
		this.data = data;
	}

	static void register(BackendServer server, StubData data) {
		HomeApi api = new HomeApi(data);
		server.on("/sys/noticeList.htm", api::noticeList);
		server.onRaw("/sys/noticeDetail.htm", api::noticeDetail);
		server.on("/ticket/hotLineList.htm", api::hotLineList);
		server.on("/tourbus/tourBusList.htm", api::tourBusList);
		server.on("/index/discover.htm", api::discover);
		server.on("/cloud_upgrade/getUpgradeNew", api::upgrade);
		server.onRaw("/weather", api::weather);
		server.on("/push/getPushInfo.htm", c -> new JSONObject().put("item", data.pendingPush(c.str("key"))));
		server.on("/push/deletePushInfo.htm", c -> {
			data.markDelivered(c.content.optJSONArray("logIds"));
			return null;
		});
		server.on("/push/updatePush.htm", c -> {
			if (!data.markRead(c.str("logId"))) {
				throw new ApiError("9999", "推送记录不存在");
			}
			return null;
		});
	}

	/** key 为 noticeList（当前有效的横幅）或 activeList（当前有效的活动，分页） */
	private Object noticeList(Call c) throws Exception {
		String key = c.str("key");
		if (!key.equals("noticeList") && !key.equals("activeList")) {
			throw new ApiError("9999", "公告类型有误");
		}
		String today = LocalDate.now().toString();
		List<JSONObject> live = new ArrayList<JSONObject>();
		for (JSONObject notice : data.notices) {
			if (notice.getString("kind").equals(key) && notice.getString("startDate").compareTo(today) <= 0
					&& notice.getString("endDate").compareTo(today) >= 0) {
				live.add(pick(notice, "noticeId", "title", "content", "imageUrl", "url", "isDetail", "type", "isShare"));
			}
		}
		if (key.equals("noticeList")) {
			return new JSONObject().put("noticeList", new JSONArray(live));
		}
		return page(c, "activeList", live);
	}

	private Object noticeDetail(Call c) throws Exception {
		for (JSONObject notice : data.notices) {
			if (notice.getString("noticeId").equals(c.str("noticeId"))) {
				return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + notice.getString("title") + "</h3><p>"
						+ notice.getString("content") + "</p></body></html>";
			}
		}
		return "<html><body>公告不存在</body></html>";
	}

	/** 从该城市出发、按销量排序的热门线路（同一终点城市合并） */
	private List<JSONObject> hotLines(String cityName) throws JSONException {
		Map<String, JSONObject> byEnd = new LinkedHashMap<String, JSONObject>();
		Map<String, Integer> sold = new LinkedHashMap<String, Integer>();
		for (JSONObject line : data.lines) {
			if (line.getString("beginCityName").equals(cityName)) {
				String end = line.getString("endCityName");
				byEnd.put(end, line);
				sold.put(end, sold.getOrDefault(end, 0) + line.getInt("sold"));
			}
		}
		List<String> ends = new ArrayList<String>(byEnd.keySet());
		ends.sort(Comparator.comparing((String end) -> sold.get(end)).reversed());
		List<JSONObject> top = new ArrayList<JSONObject>();
		for (String end : ends.subList(0, Math.min(6, ends.size()))) {
			top.add(byEnd.get(end));
		}
		return top;
	}

	private Object hotLineList(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject line : hotLines(c.str("cityName"))) {
			list.put(pick(line, "beginCityId", "beginCityName", "endCityId", "endCityName", "picUrl"));
		}
		return new JSONObject().put("hotLineList", list);
	}

	/** 按出发城市 startAreaName 和终点关键字 endAreaName 查精品巴士线路，分页 */
	private List<JSONObject> tourBuses(String startArea, String keyword) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject bus : data.tourBuses) {
			String text = bus.getString("routeName") + bus.getString("scenicName") + bus.getString("scenicLocation");
			if ((startArea.isEmpty() || bus.getString("startAreaName").equals(startArea)) && text.contains(keyword)) {
				found.add(pick(bus, "tourBusId", "routeName", "title", "scenicId", "scenicName", "scenicLocation", "city",
						"startAreaName", "busPeriod", "busTime", "starLevel", "minPrice", "depotId", "latitude",
						"longitude", "imageUrl", "picUrl"));
			}
		}
		return found;
	}

	private Object tourBusList(Call c) throws Exception {
		return page(c, "tourBusList", tourBuses(c.str("startAreaName"), c.str("endAreaName")));
	}

	/** 发现页：该城市的车站、热门线路、景点和精品巴士 */
	private Object discover(Call c) throws Exception {
		String city = c.str("cityName");
		JSONArray stations = new JSONArray();
		for (JSONObject depot : data.depots) {
			if (depot.getString("cityName").equals(city)) {
				stations.put(pick(depot, "depotId", "depotName", "cityName", "address", "phone", "latitude", "longitude",
						"picUrl"));
			}
		}
		JSONArray hotLines = new JSONArray();
		for (JSONObject line : hotLines(city)) {
			JSONObject hot = pick(line, "beginCityId", "beginCityName", "endCityId", "endCityName");
			hotLines.put(hot.put("title", line.getString("beginCityName") + "-" + line.getString("endCityName"))
					.put("imageUrl", data.url(line.getString("picUrl"))));
		}
		JSONArray scenics = new JSONArray();
		for (JSONObject spot : data.spots) {
			if (spot.getString("city").equals(city)) {
				scenics.put(pick(spot, "scenicId", "title", "imageUrl", "minPrice", "minMarketPrice", "saleNum", "depotId",
						"tourBusId"));
			}
		}
		return new JSONObject().put("stationList", stations).put("hotLineList", hotLines).put("scenicList", scenics)
				.put("tourBusList", new JSONArray(tourBuses(city, "")));
	}

	/** 只有渠道和升级类型相同、版本号高于客户端 curUpVersion 的版本才返回 0000 */
	private Object upgrade(Call c) throws Exception {
		int current;
		try {
			current = Integer.parseInt(c.str("curUpVersion"));
		} catch (NumberFormatException e) {
			current = 0;
		}
		JSONObject latest = null;
		synchronized (data) {
			for (JSONObject release : data.releases) {
				if (release.getString("versionType").equals(c.str("versionType"))
						&& release.getString("upgradeType").equals(c.str("upgradeType"))
						&& (latest == null || release.getInt("versionCode") > latest.getInt("versionCode"))) {
					latest = release;
				}
			}
		}
		if (latest == null || latest.getInt("versionCode") <= current) {
			throw new ApiError("0001", "已经是最新版本");
		}
		return pick(latest, "isUp", "remark", "versionType", "url").put("curUpVersion", (double) latest.getInt("versionCode"));
	}

	/** 百度天气格式；天气和气温由地点和日期决定 */
	private Object weather(Call c) throws Exception {
		String location = c.str("location");
		LocalDate today = LocalDate.now();
		int hash = Math.abs((location + today).hashCode());
		String[] kind = WEATHER[hash % WEATHER.length];
		int low = MONTH_TEMP[today.getMonthValue() - 1] - 4 + (hash / 4) % 3;
		int high = low + 6 + (hash / 12) % 4;
		JSONObject day = new JSONObject().put("date", today.toString()).put("weather", kind[0])
				.put("temperature", low + "~" + high + "℃")
				.put("dayPictureUrl", data.url("/resource/images/app/weather/day/" + kind[1] + ".png"))
				.put("nightPictureUrl", data.url("/resource/images/app/weather/night/" + kind[1] + ".png"));
		JSONObject result = new JSONObject().put("currentCity", location).put("weather_data", new JSONArray().put(day));
		return new JSONObject().put("error", 0).put("status", "success").put("date", today.toString())
				.put("results", new JSONArray().put(result));
	}

	/** 复制记录里应答要的字段，图片路径换成完整地址 */
	private JSONObject pick(JSONObject record, String... fields) throws JSONException {
		JSONObject out = new JSONObject();
		for (String field : fields) {
			Object value = record.opt(field);
			boolean isUrl = field.toLowerCase().endsWith("url");
			if (isUrl && value instanceof String) {
				value = data.url((String) value);
			} else if (isUrl && value instanceof JSONArray) {
				JSONArray urls = new JSONArray();
				for (int i = 0; i < ((JSONArray) value).length(); i++) {
					urls.put(data.url(((JSONArray) value).getString(i)));
				}
				value = urls;
			}
			if (value != null) {
				out.put(field, value);
			}
		}
		return out;
	}

	/** 按 currentPage / pageSize 分页，附 pageTotal 和 totalItem */
	static JSONObject page(Call c, String listKey, List<JSONObject> items) throws JSONException {
		int size = Math.max(1, c.num("pageSize", 10));
		int current = Math.max(1, c.num("currentPage", 1));
		int from = Math.min(items.size(), (current - 1) * size);
		return new JSONObject().put(listKey, new JSONArray(items.subList(from, Math.min(items.size(), from + size))))
				.put("pageTotal", (items.size() + size - 1) / size).put("totalItem", items.size());
	}
}
