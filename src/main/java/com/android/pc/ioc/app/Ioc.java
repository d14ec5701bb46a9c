/*
 * Process-wide singleton that holds the Application, a debug flag and one IocLogger. Config reads
 * and private-config reloads are forwarded to PropertiesConfig's singleton, so they depend on the
 * application that init stores.
 */
package com.android.pc.ioc.app;

import android.app.Application;

import com.android.pc.util.PropertiesConfig;

/**
 * 框架的全局对象：应用、配置（assets 中的 mvc.properties，由 private.properties 覆盖）、调试开关和日志
 */
public class Ioc {
	/**
	 * Created eagerly when the class loads; init only fills in the application.
	 */
	private static final Ioc ioc = new Ioc();
	private final IocLogger logger = new IocLogger();
	private Application application;
	/**
	 * Off by default; only setDebug changes it.
	 */
	private boolean debug = false;

	public static Ioc getIoc() {
		return ioc;
	}

	/**
	 * 由 BaseApplication.onCreate 调用，须早于任何配置的读取
	 */
	public void init(Application application) {
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}

	public IocLogger getLogger() {
		return logger;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public String getConfigValue(String key) {
		return PropertiesConfig.getInstance().getConfigValue(key);
	}

	public int getIntConfigValue(String key) {
		return PropertiesConfig.getInstance().getIntConfigValue(key);
	}

	public boolean getBooleanConfigValue(String key) {
		return PropertiesConfig.getInstance().getBooleanConfigValue(key);
	}

	/**
	 * 重新读取 assets 中的私有配置文件
	 */
	public void resetPrivateConfig(String privateConfigName) {
		PropertiesConfig.getInstance().setPrivateConfig(privateConfigName);
	}
}
