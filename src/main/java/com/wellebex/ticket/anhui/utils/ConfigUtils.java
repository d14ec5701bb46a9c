package com.wellebex.ticket.anhui.utils;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.util.PropertiesConfig;

/**
 * 本地配置公用类
 */
public class ConfigUtils {

	public static String getResServerHost() {
		return PropertiesConfig.getInstance().getResHttpType()
				+ "://"
				+ PropertiesConfig.getInstance().getResServerIp()
				+ ":"
				+ PropertiesConfig.getInstance().getResServerPort();
	}

	/**
	 * Built on the first getUpgradeHost call and reused afterwards, so later PropertiesConfig
	 * changes are not picked up. getResServerHost, by contrast, rebuilds its string on every call.
	 */
	private static String upgrade_host = null;

	public static String getUpgradeHost() {
		if (upgrade_host == null) {
			upgrade_host = PropertiesConfig.getInstance().getUpgradeHttpType()
					+ "://"
					+ PropertiesConfig.getInstance().getUpgradeIp()
					+ ":"
					+ PropertiesConfig.getInstance().getUpgradePort()
					+ "/"
					+ PropertiesConfig.getInstance().getUpgradePath();
		}
		return upgrade_host;
	}

	/**
	 * push_host and push_host_path are cached the same way, each filled on the first call to its
	 * getter.
	 */
	private static String push_host = null;
	private static String push_host_path = null;

	public static String getPushHost() {
		if (push_host == null) {
			push_host = PropertiesConfig.getInstance().getPushHttpType()
					+ "://"
					+ PropertiesConfig.getInstance().getPushIp()
					+ ":"
					+ PropertiesConfig.getInstance().getPushPort();
		}
		return push_host;
	}

	/**
	 * Returns only the IP, with no scheme or port. This is the form OnlineReceiver hands to the
	 * push service.
	 */
	public static String getPushIp() {
		return PropertiesConfig.getInstance().getPushIp();
	}

	public static String getPushHostPath() {
		if (push_host_path == null) {
			push_host_path = PropertiesConfig.getInstance().getPushHttpType()
					+ "://"
					+ PropertiesConfig.getInstance().getPushIp()
					+ ":"
					+ PropertiesConfig.getInstance().getPushPort()
					+ "/"
					+ PropertiesConfig.getInstance().getPushPath();
		}
		return push_host_path;
	}

	public static String getPushClientIp() {
		return PropertiesConfig.getInstance().getPushClientIp();
	}

	public static int getPushClientPort() {
		return PropertiesConfig.getInstance().getPushClientPort();
	}

	public static String getShareUrl() {
		return Ioc.getIoc().getConfigValue("share_url");
	}

	public static String getShareTitle() {
		return Ioc.getIoc().getConfigValue("share_title");
	}

	public static String getShareContent() {
		return Ioc.getIoc().getConfigValue("share_content");
	}

	/**
	 * Unlike the other hosts, this one is built from the InternetConfig passed in, and it is not
	 * cached.
	 */
	public static String getServiceHost(InternetConfig internetConfig) {
		return internetConfig.getHttpType()
				+ "://"
				+ internetConfig.getServiceIp()
				+ ":"
				+ internetConfig.getServicePort();
	}

	public static String getConfigValue(String key) {
		return Ioc.getIoc().getConfigValue(key);
	}

	public static Boolean isDebug() {
		return Ioc.getIoc().getBooleanConfigValue("is_debug");
	}

	public static Boolean getBooleanConfigValue(String key) {
		return Ioc.getIoc().getBooleanConfigValue(key);
	}

	public static int getIntConfigValue(String key) {
		return Ioc.getIoc().getIntConfigValue(key);
	}
}
