/*
 * Turns the JSON held by a ResponseEntity into a success flag and bean objects that callbacks then
 * read from the entity's object. One shared instance, built lazily from the class named by the
 * "jsonParser" config value or else a fallback whose handle_json_result sets a message and returns
 * false, supplies the hooks. parserJson calls them in order: handle_json_result decides success,
 * isSecure or the config's flag triggers decrypt, and handle_json_content selects the data part.
 * It then builds one object per target class and stores either that single object or an array.
 */
package com.android.pc.ioc.internet;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.annotation.Table;
import com.android.pc.util.Handler_Json;
import com.android.pc.util.TUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser {
	private static JsonParser sub_Json_Parser;

	/**
	 * 返回单一实例,会根据配置中jsonParser的值进行判断
	 * 如果有jsonParser的指定值,则,返回值为指定值所指定的子类对象
	 * 不指定的话除非有手动的setJson_Parser()方法,不然,返回的是一个不处理结果的默认对象
	 */
	public static JsonParser getInstace() {
		// 读取配置，如果有配置，使用配置的子类，没有，使用默认的，不对数据进行处理
		synchronized (JsonParser.class) {
			// Creation happens inside the class lock, so concurrent first calls build only one
			// instance.
			if (sub_Json_Parser == null) {
				String className = Ioc.getIoc().getConfigValue("jsonParser");
				if (className == null) {
					sub_Json_Parser = new JsonParser() {
						@Override
						public boolean handle_json_result(ResponseEntity status) {
							status.setMessage("没有设置JsonParser，请先设置JsonParser");
							return false;
						}
					};
				} else {
					try {
						// If the class cannot be loaded or instantiated, the trace is printed and
						// the field stays null, so this call returns null and the next call tries
						// again.
						sub_Json_Parser = (JsonParser) Class.forName(className)
								.newInstance();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return sub_Json_Parser;
	}

	/**
	 * 设置JsonParser的子类对象
	 * @param sub_handler_json 子类对象，重写处理结果方法
	 */
	public static void setJson_Parser(JsonParser sub_handler_json) {
		// Once a non-null parser is set here, getInstace returns it and no longer reads the
		// config.
		sub_Json_Parser = sub_handler_json;
	}

	/**
	 * 这是一个强制的规则,对参数通过子类的JsonParser重写的规则进行判断
	 * 内部调用
	 * @param listener 要回调的对象
	 * @param status  返回结果(包含服务器返回的json)
	 */
	public void parserJson(Object listener, ResponseEntity status) {
		parserJson(listener, status, null);
	}

	/**
	 * 重要的方法,请求回调,会先调用这个方法,然后可以在回调函数中直接使用status的getObject()方法得到json解析后的一个结果
	 * <b>即:对json数据</b>
	 * (先进行json到返回结果的一个判断,然后对json的内容进行一个bean解析)
	 * @param listener 要回调的对象,
	 * @param status  返回结果(包含服务器返回的json)
	 * @param config 重要的配置内容
	 */
	public void parserJson(Object listener, ResponseEntity status,
						   InternetConfig config) {
		// The success flag is computed only when there is some content; otherwise the result
		// already on the entity is left unchanged.
		if (status.getContentAsString() != null || status.getContentJson() != null)
			// 处理一下json基本数据(判断请求是否成功)
			status.setResult(handle_json_result(status));
		// With a config, its decrypt flag forces decryption and isSecure is asked only when the
		// flag is off; without a config, isSecure alone decides.
		if (config != null) {
			if (config.isDecrypt())
				decrypt(status);
			else if (isSecure(status))
				decrypt(status);
		} else {
			if (isSecure(status))
				decrypt(status);
		}
		// 处理结果json(解析成可以理解的json数据)
		JSONObject json_content = handle_json_content(status);
		if (json_content != null) {
			Class<?>[] classList = null;
			if (config != null && config.getClassBean() != null)
				classList = config.getClassBean();
			// With no classes from the config, the single target is the type
			// TUtil.getGenricInterfaceType derives from the listener's class.
			if (classList == null || classList.length == 0) {
				classList = new Class<?>[1];
				Class<?> cls = TUtil.getGenricInterfaceType(listener.getClass());
				classList[0] = cls;
			}
			if (classList != null) {
				Object[] contentObjectList = new Object[classList.length];
				for (int i = 0; i < classList.length; i++) {
					Class<?> contentClass = classList[i];
					// This is true for Map, HashMap, LinkedHashMap and any of their supertypes,
					// Object included, so an Object target gets the whole content as a collection.
					if (contentClass.isAssignableFrom(Map.class)
							|| contentClass.isAssignableFrom(HashMap.class)
							|| contentClass
							.isAssignableFrom(LinkedHashMap.class)) {
						String temp_json = json_content.toString();
						// 使用jsonUtils之类对象的解析生成Map对象
						contentObjectList[i] = Handler_Json
								.JsonToCollection(temp_json);
					} else {// 进行bean处理
						Object o_content = null;
						try {
							Map<Class<?>, String> objectMapping = config != null ? config
									.getObjectMapping() : null;
							// With a mapping, the class's path string selects the node; a class
							// missing from the mapping passes a null path.
							if (objectMapping != null) {
								o_content = Handler_Json
										.getObjectFromXpath(json_content,
												objectMapping.get(contentClass));
							} else {
								// 判断注解类型
								Table table = contentClass
										.getAnnotation(Table.class);
								// Otherwise the key comes from the @Table name, or else the
								// lower-cased simple name, so a UserInfo class looks for
								// "userinfo" and falls back to the whole content when that key is
								// absent.
								if (table != null && table.name() != null) {
									String key = table.name();
									o_content = json_content.get(key);
								} else {
									String oKey = contentClass.getSimpleName()
											.toLowerCase();
									if (json_content.has(oKey)) {
										o_content = json_content.get(oKey);
									} else {
										o_content = json_content;
									}
								}
							}

						} catch (JSONException e) {
							// A JSONException, for example when the @Table key is missing, leaves
							// o_content null, and null is still passed to JsonToBean.
							e.printStackTrace();
						}
						contentObjectList[i] = Handler_Json.JsonToBean(
								contentClass, o_content);
					}
				}
				// Several classes produce an array in the same order as classList.
				if (contentObjectList.length == 1)
					status.setObject(contentObjectList[0]);
				else
					status.setObject(contentObjectList);
			}
		}
	}

	/**
	 * 判断返回的json是否是安全的,一般来说,是需要解密的
	 * @param responseEntity 返回对象,里面包含了json的内容
	 * @return 默认为false
	 */
	public boolean isSecure(ResponseEntity responseEntity) {
		return false;
	}

	/**
	 * 解密(在isSecure为true的情况要操作)
	 * @param responseEntity 返回对象,里面包含了json的内容
	 */
	public void decrypt(ResponseEntity responseEntity) {

	}

	/**
	 * 给开发者自己定义的json处理方式实现
	 * @param status 返回的结果
	 * @return 请求是否成功
	 */
	public abstract boolean handle_json_result(ResponseEntity status);

	/**
	 * json格式最外层的结果值解析(去掉系统处理流程的内容),即:返回的json中直接对数据相关的json数据的值
	 * @param status 返回的结果
	 * @return 默认为响应的json内容
	 */
	public JSONObject handle_json_content(ResponseEntity status) {
		return status.getContentJson();
	}
}
