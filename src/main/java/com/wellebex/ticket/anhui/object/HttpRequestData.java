/*
 * Collects the common request parameters: app and device identifiers, version and channel details,
 * and the current user's login state, id and phone. Field initializers read
 * MainApplication.getInstance() when the object is created, and the constructor then overwrites
 * the user fields if user data is present, so an instance reflects the state at construction time.
 * toJson writes the eleven values into a flat JSONObject under fixed keys.
 */
package com.wellebex.ticket.anhui.object;

import com.wellebex.ticket.anhui.application.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the class of common request parameters
 * 
 */
public class HttpRequestData {
    /**
     * Field initializers run in declaration order before the constructor body, so this reference
     * must stay above the fields that call its getters.
     */
    private MainApplication mainApplication = MainApplication.getInstance();
    /**
     * application id
     */
    private String appId = mainApplication.getAppId();
    /**
     * user id
     */
    private String usId = "";
    /**
     * 是否登录状态 0未登录 1已登录
     */
    private String loginStatus = "0";
    /**
     * 推送id
     */
    private String pushToken = mainApplication.getIMEI();
    /**
     * 终端类型
     */
    private String terminalType = "3";
    /**
     * app串号
     */
    private String imei = mainApplication.getIMEI();
    /**
     * app版本号
     */
    private String appVer = mainApplication.getAppVerName();
    /**
     * 手机系统版本号
     */
    private String mobileVer = mainApplication.getMobileVer();
    /**
     * 安装构建渠道号
     */
    private String channelVer = mainApplication.getChannelVer();
    /**
     * app所属平台
     */
    private String platformCode = mainApplication.getPlatformCode();
    /**
     * 用户手机号
     */
    private String phone = "";

    /**
     * Without user data, usId and phone stay empty strings and loginStatus stays "0"; with it,
     * loginStatus becomes "1" and the id and phone are converted through String.valueOf.
     */
    public HttpRequestData() {
        if (MainApplication.getInstance().getUserData() != null) {
            this.loginStatus = "1";
            this.usId = String.valueOf(MainApplication.getInstance().getUserData().getUserId());
            this.phone = String.valueOf(MainApplication.getInstance().getUserData().getMobilePhone());
        }
    }

    /**
     * use JSON to format
     * 
     * @return a JSON object of the request parameters
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException from put is caught and printed, and the object is returned with whatever
        // keys were added before the failure.
        try {
            json.put("appId", appId);
            json.put("usId", usId);
            json.put("loginStatus", loginStatus);
            json.put("pushToken", pushToken);
            json.put("terminalType", terminalType);
            json.put("imei", imei);
            json.put("appVer", appVer);
            json.put("mobileVer", mobileVer);
            json.put("channelVer", channelVer);
            json.put("platformCode", platformCode);
            json.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Setters let a caller override any value after construction; toJson reads the current fields,
     * so overrides made before it is called are included.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUsId() {
        return usId;
    }

    public void setUsId(String usId) {
        this.usId = usId;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getMobileVer() {
        return mobileVer;
    }

    public void setMobileVer(String mobileVer) {
        this.mobileVer = mobileVer;
    }

    public String getChannelVer() {
        return channelVer;
    }

    public void setChannelVer(String channelVer) {
        this.channelVer = channelVer;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
