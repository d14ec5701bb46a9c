package com.wellebex.InternetSaleTicket.wanmei;

/**
 * debug配置类
 */
public final class BuildConfig {
	public final static boolean DEBUG = false;
}
