/*
 * Looks up configuration values in two property files loaded from assets, with a private file
 * taking precedence over mvc.properties. It also stores connection settings (ssl, ip, port, path)
 * for several services in named shared preferences. The typed getters check the private layer
 * first, then the shared one, and fall back to null, 0 or false. The getters for the resource,
 * push, push client and upgrade endpoints prefer a value saved through saveConfig and otherwise
 * read a matching key from the property files.
 */
package com.android.pc.util;

import com.android.pc.utilsplus.StringUtils;

import java.util.HashMap;
import java.util.Properties;

public class PropertiesConfig {
    /**
     * Built eagerly with a null name, so the shared instance loads private.properties as its
     * private layer.
     */
    private static PropertiesConfig instance = new PropertiesConfig(null);
    private Properties privateConfigProperties;
    private Properties configProperties;

    public static PropertiesConfig getInstance() {
        return instance;
    }

    public PropertiesConfig(String privateConfigName) {
        // For example, a null or empty name resolves to "private.properties", while any other name
        // is passed to the loader unchanged.
        privateConfigProperties = Handler_Properties.loadConfigAssets(StringUtils.isStrNotEmpty(privateConfigName) ? privateConfigName : "private.properties");
        configProperties = Handler_Properties.loadConfigAssets("mvc.properties");
    }

    /**
     * Replaces the private layer with no default-name fallback, so lookups after this call
     * override mvc.properties with the new file.
     */
    public void setPrivateConfig(String privateConfigName) {
        privateConfigProperties = Handler_Properties.loadConfigAssets(privateConfigName);
    }

    /**
     * When a key exists in both layers, the private value wins. Null comes back only when neither
     * loaded layer contains the key.
     */
    public String getConfigValue(String key) {
        if (privateConfigProperties != null && privateConfigProperties.containsKey(key)) {
            return privateConfigProperties.get(key).toString();
        }
        if (configProperties != null && configProperties.containsKey(key)) {
            return configProperties.get(key).toString();
        }
        return null;
    }

    /**
     * A missing key yields 0, the same result as a stored "0". A value that does not parse as an
     * integer throws NumberFormatException.
     */
    public int getIntConfigValue(String key) {
        if (privateConfigProperties != null && privateConfigProperties.containsKey(key)) {
            return Integer.valueOf(privateConfigProperties.get(key).toString());
        }
        if (configProperties != null && configProperties.containsKey(key)) {
            return Integer.valueOf(configProperties.get(key).toString());
        }
        return 0;
    }

    /**
     * Boolean.valueOf returns true only for "true" in any letter case, so a value such as "yes" or
     * "1" reads as false.
     */
    public boolean getBooleanConfigValue(String key) {
        if (privateConfigProperties != null && privateConfigProperties.containsKey(key)) {
            return Boolean.valueOf(privateConfigProperties.get(key).toString());
        }
        if (configProperties != null && configProperties.containsKey(key)) {
            return Boolean.valueOf(configProperties.get(key).toString());
        }
        return false;
    }

    /**
     * A missing key yields 0, and a value that does not parse throws NumberFormatException. The
     * float getter below follows the same rules.
     */
    public double getDoubleConfigValue(String key) {
        if (privateConfigProperties != null && privateConfigProperties.containsKey(key)) {
            return Double.valueOf(privateConfigProperties.get(key).toString());
        }
        if (configProperties != null && configProperties.containsKey(key)) {
            return Double.valueOf(configProperties.get(key).toString());
        }
        return 0;
    }

    public float getFloatConfigValue(String key) {
        if (privateConfigProperties != null && privateConfigProperties.containsKey(key)) {
            return Float.valueOf(privateConfigProperties.get(key).toString());
        }
        if (configProperties != null && configProperties.containsKey(key)) {
            return Float.valueOf(configProperties.get(key).toString());
        }
        return 0;
    }

    /**
     * 存储服务配置
     * @param path 服务路径
     */
    public void saveServiceConfig(String ssl, String ip, String port, String path) {
        // Written to the preference file named serviceConfig. Unlike the other groups, no
        // single-field getter with a property fallback exists for it.
        saveConfig("serviceConfig", ssl, ip, port, path);
    }

    public HashMap<String, String> getServiceConfig(){
        return getConfig("serviceConfig");
    }

    /**
     * 存储应用资源配置
     */
    public void saveResourceConfig(String ssl, String ip, String port) {
        // Resource settings have no path, so an empty string is stored under "path".
        saveConfig("resourceConfig", ssl, ip, port, "");
    }

    public HashMap<String, String> getResourceConfig(){
        return getConfig("resourceConfig");
    }

    public String getResHttpType(){
        // If the saved ssl value is empty, this returns res_http_type from the property files
        // instead.
        return getCacheConfigValue("resourceConfig", "ssl", "res_http_type");
    }
    public String getResServerIp() {
        return getCacheConfigValue("resourceConfig", "ip", "res_server_ip");
    }
    public String getResServerPort() {
        return getCacheConfigValue("resourceConfig", "port", "res_server_port");
    }

    /**
     * 存储推送配置
     * @param path 服务路径
     */
    public void savePushConfig(String ssl, String ip, String port, String path) {
        saveConfig("pushConfig", ssl, ip, port, path);
    }

    public HashMap<String, String> getPushConfig(){
        return getConfig("pushConfig");
    }

    public String getPushHttpType(){
        return getCacheConfigValue("pushConfig", "ssl", "push_http_type");
    }
    public String getPushIp() {
        return getCacheConfigValue("pushConfig", "ip", "push_server_ip");
    }
    public String getPushPort() {
        return getCacheConfigValue("pushConfig", "port", "push_server_port");
    }
    public String getPushPath() {
        return getCacheConfigValue("pushConfig", "path", "push_server_path");
    }

    /**
     * 存储推送配置
     */
    public void savePushMinaConfig(String ssl, String ip, String port) {
        // Empty strings are stored for ssl and path. The ssl argument is not written.
        saveConfig("pushMinaConfig", "", ip, port, "");
    }

    public HashMap<String, String> getPushMinaConfig(){
        return getConfig("pushMinaConfig");
    }

    public String getPushClientIp() {
        return getCacheConfigValue("pushMinaConfig", "ip", "push_client_host");
    }
    public int getPushClientPort() {
        // If neither the saved port nor push_client_port is present, a null string reaches
        // Integer.valueOf and a NumberFormatException is thrown.
        return Integer.valueOf(getCacheConfigValue("pushMinaConfig", "port", "push_client_port"));
    }

    /**
     * 存储应用更新配置
     * @param path 服务路径
     */
    public void saveUpgradeConfig(String ssl, String ip, String port, String path) {
        saveConfig("upgradeConfig", ssl, ip, port, path);
    }

    public HashMap<String, String> getUpgradeConfig(){
        return getConfig("upgradeConfig");
    }

    public String getUpgradeHttpType(){
        return getCacheConfigValue("upgradeConfig", "ssl", "upgrade_http_type");
    }
    public String getUpgradeIp() {
        return getCacheConfigValue("upgradeConfig", "ip", "upgrade_server_ip");
    }
    public String getUpgradePort() {
        return getCacheConfigValue("upgradeConfig", "port", "upgrade_server_port");
    }
    public String getUpgradePath() {
        return getCacheConfigValue("upgradeConfig", "path", "upgrade_server_path");
    }


    /**
     * 存储一般配置
     * @param dataBasesName 存储文件名称
     * @param path 服务路径
     */
    public void saveConfig(String dataBasesName, String ssl, String ip, String port, String path) {
        // Each field is written as its own key under the same preference name, which getConfig and
        // getCacheConfigValue later read back.
        Handler_SharedPreferences.setSharedPreferences(dataBasesName, "ssl", ssl);
        Handler_SharedPreferences.setSharedPreferences(dataBasesName, "ip", ip);
        Handler_SharedPreferences.setSharedPreferences(dataBasesName, "port", port);
        Handler_SharedPreferences.setSharedPreferences(dataBasesName, "path", path);
    }

    /**
     * 提取一般配置
     * @param dataBasesName 存储文件名称
     */
    public HashMap<String, String> getConfig(String dataBasesName) {
        // Always holds exactly the four keys ssl, ip, port and path. Each value is cast to String,
        // so a key that was never saved produces whatever the helper returns for it.
        HashMap<String, String> config = new HashMap<String, String>();
        config.put("ssl", (String)Handler_SharedPreferences.getSharedPreferences(dataBasesName, "ssl", 0));
        config.put("ip", (String)Handler_SharedPreferences.getSharedPreferences(dataBasesName, "ip", 0));
        config.put("port", (String)Handler_SharedPreferences.getSharedPreferences(dataBasesName, "port", 0));
        config.put("path", (String)Handler_SharedPreferences.getSharedPreferences(dataBasesName, "path", 0));
        return config;
    }

    /**
     * 提取修改缓存配置，
     * 无缓存则取默认配置文件
     * @param dataBasesName 存储文件名称
     * @param cacheKey 缓存存储key值
     * @param key 默认配置文件key值
     */
    private String getCacheConfigValue(String dataBasesName, String cacheKey, String key) {
        // The saved value is used only when StringUtils.isStrNotEmpty accepts it. Otherwise the
        // property key is resolved through getConfigValue, private layer first, which can return
        // null.
        String cache = (String)Handler_SharedPreferences.getSharedPreferences(dataBasesName, cacheKey, 0);
        cache = (StringUtils.isStrNotEmpty(cache)) ? cache : getConfigValue(key);
        return cache;
    }
}
