/*
 * Holds one request's settings and resolves the server address. Each address part is read first
 * from PropertiesConfig's saved service map under a short key; when that value is empty, it comes
 * from the app configuration through Ioc. Instances are mutable, and defaultConfig returns a new
 * one each time, so requests don't share them.
 */
package com.android.pc.ioc.internet;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.util.PropertiesConfig;
import com.android.pc.utilsplus.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * 请求配置
 * 每个请求使用自己的实例(defaultConfig每次返回新对象),请求方式0为POST,1为GET,5为DELETE
 * 服务器地址先取调试界面保存的serviceConfig缓存(PropertiesConfig.saveServiceConfig),为空时取配置文件的
 * http_type、server_ip、server_port、server_path
 */
public class InternetConfig {
	private int request_type = 0;
	private int key;
	private Class<?>[] classBean;
	private boolean decrypt;
	private Map<Class<?>, String> objectMapping;
	/**
	 * True by default; only setIsHideWindowSoftInput changes it.
	 */
	private boolean hideWindowSoftInput = true;
	private Map<String, File> files;
	private Map<String, InputStream> fileInputStreams;
	/**
	 * Defaults to UTF-8 and has no setter in this class.
	 */
	private String charset = "UTF-8";

	public static InternetConfig defaultConfig() {
		return new InternetConfig();
	}

	public int getRequest_type() {
		return request_type;
	}

	public void setRequest_type(int request_type) {
		this.request_type = request_type;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public Class<?>[] getClassBean() {
		return classBean;
	}

	public void setClassBean(Class<?>[] classBean) {
		this.classBean = classBean;
	}

	public boolean isDecrypt() {
		return decrypt;
	}

	public void setDecrypt(boolean decrypt) {
		this.decrypt = decrypt;
	}

	public Map<Class<?>, String> getObjectMapping() {
		return objectMapping;
	}

	public void setObjectMapping(Map<Class<?>, String> objectMapping) {
		this.objectMapping = objectMapping;
	}

	public boolean isHideWindowSoftInput() {
		return hideWindowSoftInput;
	}

	public void setIsHideWindowSoftInput(boolean hideWindowSoftInput) {
		this.hideWindowSoftInput = hideWindowSoftInput;
	}

	public Map<String, File> getFiles() {
		return files;
	}

	public Map<String, InputStream> getFileInputStreams() {
		return fileInputStreams;
	}

	public String getCharset() {
		return charset;
	}

	public String getHttpType() {
		return getServiceValue("ssl", "http_type");
	}

	public String getServiceIp() {
		return getServiceValue("ip", "server_ip");
	}

	public int getServicePort() {
		// Trimmed before parsing, so surrounding spaces are allowed, e.g. " 8080 " gives 8080; a
		// non-numeric value throws NumberFormatException.
		return Integer.parseInt(getServiceValue("port", "server_port").trim());
	}

	public String getServicePath() {
		return getServiceValue("path", "server_path");
	}

	private static String getServiceValue(String cacheKey, String configKey) {
		// The saved map uses the short key (e.g. "ip"), while the configuration uses the file's
		// key (e.g. "server_ip").
		String value = PropertiesConfig.getInstance().getServiceConfig().get(cacheKey);
		// An empty saved value falls back to the configuration file, so clearing the saved entry
		// brings back the file's address.
		return StringUtils.isStrNotEmpty(value) ? value : Ioc.getIoc().getConfigValue(configKey);
	}
}
