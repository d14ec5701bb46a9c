package com.wellebex.stub.server;

import com.wellebex.stub.server.BackendServer.ApiError;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the back-end server stand-in: the endpoints for passengers (常用旅客, kept per user), the
 * dictionaries (证件类型, 性别) and the start and end city lists, computed from the store's cities
 * and lines.
 */
final class PassengerApi {
	private static final String[][] DICTIONARIES = {
			// pCode, then dictCode|dictName
			{ "ID_TYPE", "1|身份证", "2|护照", "3|港澳通行证", "4|台湾通行证" }, { "GENGER", "1|女", "2|男", "0|保密" } };
	/** 省份：名称|全拼|首字母 */
	private static final String[] PROVINCES = { "安徽省|anhui|A", "江苏省|jiangsu|J", "上海市|shanghai|S", "浙江省|zhejiang|Z" };
	/** 热门城市取销量最高的几个 */
	private static final int HOT_CITIES = 3;

	private final StubData data;
	private final Map<Integer, List<JSONObject>> friends = new LinkedHashMap<Integer, List<JSONObject>>();
	private int friendSeq = 100;

	private PassengerApi(StubData data) {
		this.data = data;
	}

	static void register(BackendServer server, StubData data) {
		PassengerApi api = new PassengerApi(data);
		server.on("/sys/dictionaryListByItemCode.htm", api::dictionary);
		server.on("/user/friendlist.htm", api::friendList);
		server.on("/user/addFriend.htm", api::addFriend);
		server.on("/user/updateFriendById.htm", api::updateFriend);
		server.on("/user/delFriendById.htm", api::deleteFriend);
		server.on("/ticket/cityAllListFromAndProvince.htm", c -> api.cityList(api.startCities(c), true));
		server.on("/ticket/cityAllListFromByProvice.htm", api::startCitiesOfProvince);
		server.on("/ticket/getStationListFrom.htm", c -> api.filter("fromStationList", api.startCities(c), c.str("dataName")));
		server.on("/ticket/cityAllList.htm", c -> api.cityList(api.endCities(c), false));
		server.on("/ticket/getStationListTo.htm", c -> api.filter("toStationList", api.endCities(c), c.str("dataName")));
	}

	/** 字典项名称；没有该项时为 null */
	static String dictName(String pCode, String dictCode) {
		for (String[] dictionary : DICTIONARIES) {
			for (int i = 1; dictionary[0].equals(pCode) && i < dictionary.length; i++) {
				if (dictionary[i].startsWith(dictCode + "|")) {
					return dictionary[i].substring(dictCode.length() + 1);
				}
			}
		}
		return null;
	}

	private Object dictionary(Call c) throws Exception {
		for (String[] dictionary : DICTIONARIES) {
			if (dictionary[0].equals(c.str("pCode"))) {
				JSONArray list = new JSONArray();
				for (int i = 1; i < dictionary.length; i++) {
					String[] f = dictionary[i].split("\\|");
					list.put(new JSONObject().put("dictCode", f[0]).put("dictName", f[1]));
				}
				return new JSONObject().put("dictionaryList", list);
			}
		}
		throw new ApiError("9999", "字典代码不存在");
	}

	/* ------------------------------------ 常用旅客 ------------------------------------ */

	private List<JSONObject> friendsOf(Call c) throws ApiError {
		int userId = c.num("userId", 0);
		if (userId <= 0) {
			throw new ApiError("9999", "请先登录");
		}
		return friends.computeIfAbsent(userId, id -> new ArrayList<JSONObject>());
	}

	private JSONObject friend(List<JSONObject> list, Call c) throws ApiError {
		for (JSONObject friend : list) {
			if (friend.optInt("friendId") == c.num("friendId", -1)) {
				return friend;
			}
		}
		throw new ApiError("9999", "旅客不存在");
	}

	/** 姓名不能为空，手机号须为11位数字 */
	private static void checkNameAndMobile(Call c) throws ApiError {
		if (c.str("name").trim().isEmpty()) {
			throw new ApiError("9999", "姓名不能为空");
		}
		if (!c.str("mobilePhone").matches("1\\d{10}")) {
			throw new ApiError("9999", "手机号码格式有误");
		}
	}

	/** 列出全部旅客（app 添加的旅客不带 friendType，门票取票人列表的 "Y" 也列全部） */
	private synchronized Object friendList(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject friend : friendsOf(c)) {
			// choice：可作门票取票人（仅身份证）
			list.put(new JSONObject(friend.toString()).put("choice", "1".equals(friend.optString("idType"))));
		}
		return new JSONObject().put("friendList", list);
	}

	/** 证件类型须在字典中，身份证须为18位，同一用户下证件号不能重复 */
	private synchronized Object addFriend(Call c) throws Exception {
		List<JSONObject> list = friendsOf(c);
		checkNameAndMobile(c);
		String idTypeValue = dictName("ID_TYPE", c.str("idType"));
		String idCode = c.str("idCode").trim().toUpperCase();
		if (idTypeValue == null) {
			throw new ApiError("9999", "证件类型有误");
		}
		if (idCode.isEmpty() || c.str("idType").equals("1") && !idCode.matches("\\d{17}[0-9X]")) {
			throw new ApiError("9999", "证件号码有误");
		}
		for (JSONObject friend : list) {
			if (friend.getString("idCode").equals(idCode)) {
				throw new ApiError("9999", "该证件号码的旅客已存在");
			}
		}
		list.add(new JSONObject().put("friendId", ++friendSeq).put("name", c.str("name").trim())
				.put("idType", c.str("idType")).put("idTypeValue", idTypeValue).put("idCode", idCode)
				.put("mobilePhone", c.str("mobilePhone")).put("friendType", c.str("friendType")));
		return null;
	}

	/** 只改姓名和手机号，证件不变 */
	private synchronized Object updateFriend(Call c) throws Exception {
		JSONObject friend = friend(friendsOf(c), c);
		checkNameAndMobile(c);
		friend.put("name", c.str("name").trim()).put("mobilePhone", c.str("mobilePhone"));
		return null;
	}

	private synchronized Object deleteFriend(Call c) throws Exception {
		List<JSONObject> list = friendsOf(c);
		list.remove(friend(list, c));
		return null;
	}

	/* ------------------------------------ 城市 ------------------------------------ */

	/** 有该类线路出发的地点，按销量；searchType 不为 "0" 时只取开往 endCityName 的（它是库中地点时） */
	private List<JSONObject> startCities(Call c) throws JSONException {
		String type = c.str("searchType");
		String end = type.equals("0") || !data.cities.containsKey(c.str("endCityName")) ? "" : c.str("endCityName");
		Map<String, Integer> sold = new LinkedHashMap<String, Integer>();
		for (JSONObject line : data.lines) {
			if (ofKind(line, type) && (end.isEmpty() || line.getString("endCityName").equals(end))) {
				sold.merge(line.getString("beginCityName"), line.getInt("sold"), Integer::sum);
			}
		}
		return byName(sold);
	}

	/** 从 beginCityName 经该类线路可到达的地点，按销量 */
	private List<JSONObject> endCities(Call c) throws JSONException {
		String begin = c.str("beginCityName");
		Map<String, Integer> sold = new LinkedHashMap<String, Integer>();
		for (JSONObject line : data.lines) {
			String end = line.getString("endCityName");
			if ((begin.isEmpty() || line.getString("beginCityName").equals(begin)) && ofKind(line, c.str("searchType"))) {
				sold.merge(end, line.getInt("sold"), Integer::sum);
			}
		}
		return byName(sold);
	}

	/** 线路是否属于该查询类型：1 机场巴士（一端是机场），2 开往有景点的城市，0 城市之间 */
	private boolean ofKind(JSONObject line, String searchType) throws JSONException {
		String end = line.getString("endCityName");
		if (data.airport(line.getString("beginCityName")) || data.airport(end)) {
			return searchType.equals("1");
		}
		if (searchType.equals("2")) {
			for (JSONObject spot : data.spots) {
				if (spot.getString("city").equals(end)) {
					return true;
				}
			}
			return false;
		}
		return !searchType.equals("1");
	}

	/** 按销量从高到低排好的城市记录 */
	private List<JSONObject> byName(Map<String, Integer> sold) throws JSONException {
		List<String> names = new ArrayList<String>(sold.keySet());
		names.sort(Comparator.comparing((String name) -> sold.get(name)).reversed());
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String name : names) {
			JSONObject city = data.cities.get(name);
			found.add(new JSONObject().put("cityId", city.getString("cityId")).put("cityName", name)
					.put("allSpell", city.getString("allSpell")).put("firstSpell", city.getString("firstSpell").toUpperCase())
					.put("province", city.getString("province")));
		}
		return found;
	}

	/** CityListData：全部城市、销量前几的热门城市、涉及的省份和数据版本 */
	private JSONObject cityList(List<JSONObject> cities, boolean withProvinces) throws JSONException {
		JSONArray hot = new JSONArray();
		for (JSONObject city : cities.subList(0, Math.min(HOT_CITIES, cities.size()))) {
			hot.put(new JSONObject(city.toString()));
		}
		JSONArray provinces = new JSONArray();
		for (int i = 0; withProvinces && i < PROVINCES.length; i++) {
			String[] f = PROVINCES[i].split("\\|");
			for (JSONObject city : cities) {
				if (city.getString("province").equals(f[0])) {
					provinces.put(new JSONObject().put("provinceId", String.valueOf(i + 1)).put("provinceName", f[0])
							.put("pinYinAll", f[1]).put("pinYinFrist", f[2]).put("sort", i + 1));
					break;
				}
			}
		}
		return new JSONObject().put("cityList", new JSONArray(cities)).put("hotCityList", hot)
				.put("dredgeList", new JSONArray()).put("provinceList", provinces)
				.put("dataVersion", Integer.toHexString(cities.toString().hashCode()));
	}

	private Object startCitiesOfProvince(Call c) throws Exception {
		String province = null;
		for (String row : PROVINCES) {
			String[] f = row.split("\\|");
			if (f[1].equals(c.str("provincePinYin"))) {
				province = f[0];
			}
		}
		List<JSONObject> cities = new ArrayList<JSONObject>();
		for (JSONObject city : startCities(c)) {
			if (city.getString("province").equals(province)) {
				cities.add(city);
			}
		}
		return cityList(cities, false);
	}

	/** 输入的名称、全拼或首字母串的开头与城市相符的，作为站点返回 */
	private JSONObject filter(String key, List<JSONObject> cities, String text) throws JSONException {
		String typed = text.trim().toLowerCase();
		JSONArray list = new JSONArray();
		for (JSONObject city : cities) {
			String name = city.getString("cityName");
			String spell = city.getString("allSpell");
			if (!typed.isEmpty() && (name.startsWith(typed) || spell.startsWith(typed) || initials(spell).startsWith(typed))) {
				list.put(new JSONObject().put("stationId", city.getString("cityId")).put("stationName", name)
						.put("cityName", name).put("allSpell", spell).put("firstSpell", city.getString("firstSpell"))
						.put("province", city.getString("province")));
			}
		}
		return new JSONObject().put(key, list);
	}

	/** 全拼各音节的声母串，如 hangzhou 为 hz（zh、ch、sh 取首字母） */
	private static String initials(String spell) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < spell.length(); i++) {
			char ch = spell.charAt(i);
			int next = i + 1;
			if ("zcs".indexOf(ch) >= 0 && next < spell.length() && spell.charAt(next) == 'h') {
				next++;
			}
			boolean vowel = "aeiouv".indexOf(ch) >= 0;
			if (i == 0 || !vowel && next < spell.length() && "aeiouv".indexOf(spell.charAt(next)) >= 0) {
				out.append(ch);
				i = vowel ? i : next - 1;
			}
		}
		return out.toString();
	}
}
