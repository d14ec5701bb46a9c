package com.wellebex.ticket.anhui.entity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.pc.ioc.internet.HttpRequest;
import com.android.pc.ioc.internet.HttpRequestHandler;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.util.MD5;
import com.android.pc.util.RSA;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that package JSON and send it through HttpRequestHandler. Every overload ends in
 * the one taking an InternetConfig, in sendRequestWeather, or in a RequestConfig overload.
 */
public class RequestEntity {
    private static MainApplication mainApplication = MainApplication.getInstance();

    /**
     * 打包请求参数
     *
     * @param context    content
     * @param json       请求数据
     * @param isSecurity 是否加密
     * @return 打包后的请求对象
     */
    public static JSONObject packageConstant(Context context, JSONObject json,
                                             boolean isSecurity) {
        JSONObject object = new JSONObject();
        try {
            // The server key is read only for encrypted requests.
            String clientKey;
            // One client key is reused across requests. The first request creates it as the MD5 of
            // a new UUID and stores it in the application.
            if (StringUtils.isStrNotEmpty(MainApplication.getInstance()
                    .getAESKey())) {
                clientKey = MainApplication.getInstance().getAESKey();
            } else {
                clientKey = MD5.Md5(CommonUtils.getUUID());
                MainApplication.getInstance().setAESKey(clientKey);
            }
            // 先记录日志，避免把客户端密钥写进日志
            LogUtils.getInstance().request(context,
                    "请求参数：" + json.toString(4));
            // Writes into the caller's JSONObject, replacing any earlier "key". Unencrypted
            // requests get an empty string.
            json.put("key", isSecurity ? clientKey : "");
            if (isSecurity) {
                mainApplication.setAESKey(clientKey);
                // An encrypted body is a single "request" field holding the RSA-encrypted JSON
                // text. An unencrypted body is the caller's own object, now carrying "key".
                object.put("request", RSA.encrypt(json.toString(),
                        HttpConstant.getRSAPublicKey(context)));
            } else {
                object = json;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static void sendRequest(Context context, JSONObject json,
                                   String path, Object object) {
        // Defaults are: encrypted, no decryption, progress over the whole screen, key 1, request
        // type 0, and no result classes.
        sendRequest(context, json, true, false, path, true, object,
                new Class<?>[]{});
    }

    public static void sendRequest(Context context, JSONObject json,
                                   String path, Object object, Class<?>... beanClass) {
        sendRequest(context, json, true, false, path, true, object, beanClass);
    }

    /**
     * @param context
     * @param json            返回请求参数
     * @param httpConstant    请求参数,请求方式
     * @param path            后缀路径
     * @param object          回调对象
     */
    public static void sendRequest(Context context, JSONObject json,
                                   int httpConstant, String path, Object object) {
        // The caller picks the key. The request is encrypted, shows progress and uses request type
        // 0.
        sendRequest(context, json, true, false, httpConstant, path, true, 0,
                object);
    }

    /**
     * 改方法较长，显示是用框架请求
     *
     * @param context
     * @param json            返回请求参数
     * @param httpConstant    请求参数,请求方式
     * @param path            后缀路径
     * @param object          回调对象
     * @param beanClass       结果解析类
     */
    public static void sendRequest(Context context, JSONObject json,
                                   int httpConstant, String path, Object object, Class<?>... beanClass) {
        sendRequest(context, json, true, false, httpConstant, path, true, 0,
                object, beanClass);
    }

    /**
     * 该方法较短，显示是用框架请求
     *
     * @param context
     * @param json       返回请求参数
     * @param isSecurity 是否加密
     * @param path       后缀路径
     * @param object     回调对象
     */
    public static void sendRequest(Context context, JSONObject json,
                                   boolean isSecurity, String path, Object object) {
        // Uses key 1, request type 0, shown progress and no result classes.
        sendRequest(context, json, isSecurity, false, path, true, object,
                new Class<?>[]{});
    }

    /**
     * 该方法较短，显示是用框架请求
     *
     * @param context
     * @param json            返回请求参数
     * @param isSecurity      是否加密
     * @param isDecrypt       解密第三方项目
     * @param path            后缀路径
     * @param isShowProgress  是否显示默认提示框
     * @param requestConstant 请求方式
     * @param object          回调对象
     */
    public static void sendRequest(Context context, JSONObject json,
                                   boolean isSecurity, boolean isDecrypt, String path,
                                   boolean isShowProgress, int requestConstant, Object object) {
        // Here the requestConstant argument becomes the request type, and the key is fixed at 1.
        sendRequest(context, json, isSecurity, isDecrypt, 1, path,
                isShowProgress, requestConstant, object);
    }

    /**
     * 该方法较短，显示是用框架请求
     *
     * @param context
     * @param json       返回请求参数
     * @param isSecurity 是否加密
     * @param isDecrypt  解密第三方项目
     * @param path       后缀路径
     * @param object     回调对象
     */
    public static void sendRequest(Context context, JSONObject json,
                                   boolean isSecurity, boolean isDecrypt, String path,
                                   boolean isShowProgress, Object object) {
        // Uses key 1 and request type 0.
        sendRequest(context, json, isSecurity, isDecrypt, 1, path,
                isShowProgress, 0, object);
    }

    /**
     * 改方法较短，显示是用框架请求
     *
     * @param context
     * @param json          返回请求参数
     * @param isSecurity    是否加密
     * @param path          后缀路径
     * @param isShowSuccess 是否显示提示框
     * @param object        回调对象
     */
    public static void sendRequest(Context context, JSONObject json,
                                   boolean isSecurity, String path, boolean isShowSuccess,
                                   Object object) {
        // isShowSuccess is the progress flag. Uses key 1, request type 0 and no decryption.
        sendRequest(context, json, isSecurity, false, 1, path, isShowSuccess,
                0, object);

    }

    /**
     * 该方法较长，显示是用框架请求
     *
     * @param context
     * @param json            返回请求参数
     * @param isSecurity      是否加密
     * @param isDecrypt       解密第三方项目
     * @param path            后缀路径
     * @param isShowSuccess   是否显示提示框
     * @param object          回调对象
     * @param beanClass       结果解析类
     */
    public static void sendRequest(Context context, JSONObject json,
                                   boolean isSecurity, boolean isDecrypt, String path,
                                   boolean isShowSuccess, Object object, Class<?>... beanClass) {
        sendRequest(context, json, isSecurity, isDecrypt, 1, path,
                isShowSuccess, 0, object, beanClass);
    }

    /**
     * 改方法较长，显示是用框架请求
     *
     * @param context
     * @param json            返回请求参数
     * @param isSecurity      是否加密
     * @param isDecrypt       解密第三方项目
     * @param requestConstant 请求参数,请求方式
     * @param path            后缀路径
     * @param view            progress提示的界面null，默认为整个界面
     * @param isShowSuccess   是否显示提示框
     * @param object          回调对象
     * @param beanClass       结果解析类
     */
    public static void sendRequest(Context context, JSONObject json,
                                   boolean isSecurity, boolean isDecrypt, int requestConstant,
                                   String path, View view, boolean isShowSuccess, Object object, Class<?>... beanClass) {
        // Uses request type 0. The view goes on to the overload that keeps the default object
        // mapping.
        sendRequest(context, json, isSecurity, isDecrypt, requestConstant,
                path, view, isShowSuccess, 0, object, beanClass);
    }

    /**
     * 改方法较长，显示是用框架请求
     *
     * @param context
     * @param json            返回请求参数
     * @param isSecurity      是否加密
     * @param isDecrypt       解密第三方项目
     * @param requestConstant 请求参数,请求方式
     * @param path            后缀路径
     * @param isShowSuccess   是否显示提示框
     * @param requestType     请求类型
     * @param object          回调对象
     * @param beanClass       结果解析类
     */
    public static void sendRequest(Context context, JSONObject json,
                                   boolean isSecurity, boolean isDecrypt, int requestConstant,
                                   String path, boolean isShowSuccess, int requestType,
                                   Object object, Class<?>... beanClass) {
        // Unlike the overload taking a view, this one sets an empty object mapping and always
        // passes a null view.
        InternetConfig config = InternetConfig.defaultConfig();
        config.setKey(requestConstant);
        config.setRequest_type(requestType);
        config.setClassBean(beanClass);
        config.setDecrypt(isDecrypt);
        config.setObjectMapping(new HashMap<Class<?>, String>());
        sendRequest(context, json, isSecurity, path, null, isShowSuccess,
                object, config);
    }

    /**
     * 改发放较短，显示是用框架请求
     *
     * @param context
     * @param json          返回请求参数
     * @param isSecurity    是否加密
     * @param isDecrypt     解密第三方项目
     * @param path          后缀路径
     * @param isShowSuccess 是否显示提示框
     * @param view          progress提示的界面null，默认为整个界面
     * @param object        回调对象
     * @param beanClass     结果解析类
     */
    public static void sendRequest(Context context, JSONObject json,
                                   boolean isSecurity, boolean isDecrypt, String path, View view,
                                   boolean isShowSuccess, Object object, Class<?>... beanClass) {
        sendRequest(context, json, isSecurity, isDecrypt, 1, path, view,
                isShowSuccess, 0, object, beanClass);
    }

    /**
     * 改方法较长，显示是用框架请求
     *
     * @param context
     * @param json            返回请求参数
     * @param isSecurity      是否加密
     * @param isDecrypt       解密第三方项目
     * @param requestConstant 请求参数,请求方式
     * @param path            后缀路径
     * @param view            progress提示的界面null，默认为整个界面
     * @param isShowSuccess   是否显示提示框
     * @param requestType     请求类型
     * @param object          回调对象
     * @param beanClass       结果解析类
     */
    public static void sendRequest(Context context, JSONObject json,
                                   boolean isSecurity, boolean isDecrypt, int requestConstant, String path,
                                   View view, boolean isShowSuccess, int requestType, Object object,
                                   Class<?>... beanClass) {
        // Leaves the object mapping as defaultConfig returns it.
        InternetConfig config = InternetConfig.defaultConfig();
        config.setKey(requestConstant);
        config.setRequest_type(requestType);
        config.setClassBean(beanClass);
        config.setDecrypt(isDecrypt);
        sendRequest(context, json, isSecurity, path, view, isShowSuccess,
                object, config);
    }

    /**
     * 改发放较短，显示是用框架请求，最终调用
     *
     * @param context
     * @param json          返回请求参数
     * @param isSecurity    是否加密
     * @param path          后缀路径
     * @param view          progress提示的界面null，默认为整个界面
     * @param isShowSuccess 是否显示提示框
     * @param object        回调对象
     * @param config        请求对象
     */
    public static void sendRequest(Context context, JSONObject json,
                                   boolean isSecurity, String path, View view, boolean isShowSuccess,
                                   Object object, InternetConfig config) {
        // The JSON is always packaged here, whatever the config's request type. Only the
        // RequestConfig overloads send type 1 unpackaged.
        HttpRequestHandler.sendRequest(path,
                packageConstant(context, json, isSecurity), config, view,
                isShowSuccess, context, object);
    }

    public static String getServerHost(InternetConfig config) {
        return HttpRequest.getServerHost(config);
    }

    /**
     * 请求非加密数据
     *
     * @param context
     * @param json            请求参数
     * @param requestConstant 请求参数,请求方式
     * @param path            后缀路径
     * @param beanClass       请求解析类
     */
    public static void sendRequestByNoSecure(Context context, JSONObject json,
                                             int requestConstant, String path, Class<?>... beanClass) {
        // The path gets the SERVICE_VER prefix and the context is the callback object. The caller
        // picks the key, and the request type is 0.
        sendRequest(context, json, false, false, requestConstant,
                HttpConstant.SERVICE_VER + path, true, 0, context, beanClass);
    }

    /**
     * 请求非加密数据
     *
     * @param context
     * @param json            请求参数
     * @param requestConstant 请求参数,请求方式
     * @param path            后缀路径
     * @param beanClass       请求解析类
     */
    public static void sendRequestByNoSecureView(Context context,
                                                 JSONObject json, int requestConstant, String path,
                                                 Class<?>... beanClass) {
        // context must be an Activity. Progress shows over content_layout.
        sendRequest(context, json, false, false, requestConstant,
                HttpConstant.SERVICE_VER + path,
                ((Activity) context).findViewById(R.id.content_layout), true,
                0, context, beanClass);
    }

    /**
     * 请求加密
     *
     * @param context
     * @param json            请求参数
     * @param requestConstant 请求参数
     * @param path            后缀路径
     * @param beanClass       请求解析类
     */
    public static void sendRequestBySecure(Context context, JSONObject json,
                                           int requestConstant, String path, Class<?>... beanClass) {
        sendRequest(context, json, true, false, requestConstant,
                HttpConstant.SERVICE_VER + path, null, true, context, beanClass);
    }

    /**
     * 请求加密
     *
     * @param context
     * @param json      请求参数
     * @param path      后缀路径
     * @param beanClass 请求解析类
     */
    public static void sendRequestBySecure(Context context, JSONObject json,
                                           String path, Class<?>... beanClass) {
        // The key is fixed at 1.
        sendRequest(context, json, true, false, HttpConstant.SERVICE_VER
                + path, true, context, beanClass);
    }

    /**
     * 请求加密数据，改方法没有解析类
     *
     * @param context
     * @param json            请求参数
     * @param requestConstant 请求参数，请求方式
     * @param path            后缀路径
     */
    public static void sendRequestBySecure(Context context, JSONObject json,
                                           int requestConstant, String path) {
        // With no result classes, config gets an empty class array.
        sendRequest(context, json, true, false, requestConstant,
                HttpConstant.SERVICE_VER + path, null, true, context);
    }

    /**
     * 请求加密数据
     *
     * @param context
     * @param json            请求参数
     * @param requestConstant 请求参数，请求方式
     * @param path            后缀路径
     * @param beanClass       请求解析类
     */
    public static void sendRequestBySecureView(Context context,
                                               JSONObject json, int requestConstant, String path,
                                               Class<?>... beanClass) {
        sendRequest(context, json, true, false, requestConstant,
                HttpConstant.SERVICE_VER + path,
                ((Activity) context).findViewById(R.id.content_layout), true,
                context, beanClass);
    }

    /**
     * 请求加密数据
     *
     * @param context
     * @param json      请求参数
     * @param path      后缀路径
     * @param beanClass 请求解析类
     */
    public static void sendRequestBySecureView(Context context,
                                               JSONObject json, String path, Class<?>... beanClass) {
        // Uses key 1 and request type 0, with progress over content_layout.
        sendRequest(context, json, true, false, HttpConstant.SERVICE_VER
                        + path, ((Activity) context).findViewById(R.id.content_layout),
                true, context, beanClass);
    }

    /**
     * 请求加密数据,请求框指定为content_layout界面
     *
     * @param context
     * @param json            请求参数
     * @param requestConstant 请求参数，请求方式
     * @param path            后缀路径
     */
    public static void sendRequestBySecureView(Context context,
                                               JSONObject json, int requestConstant, String path) {
        sendRequest(context, json, true, false, requestConstant,
                HttpConstant.SERVICE_VER + path,
                ((Activity) context).findViewById(R.id.content_layout), true,
                context);
    }

    /**
     * 天气请求
     *
     * @param context
     * @param json    请求参数
     * @param url     请求地址
     */
    public static void sendRequestWeather(Context context, JSONObject json,
                                          String url, boolean isShowProgress, Object impl) {
        // Sent as given: not packaged, and url is used whole with no SERVICE_VER prefix. Uses a
        // null progress view, request type 1 and key REQUEST_SUCCESS_WEATHER.
        InternetConfig config = InternetConfig.defaultConfig();
        config.setRequest_type(1);
        config.setClassBean(new Class<?>[]{});
        config.setDecrypt(false);
        config.setKey(HttpConstant.REQUEST_SUCCESS_WEATHER);
        HttpRequestHandler.sendRequest(url, json, config, null, isShowProgress,
                context, impl);
    }

    public static void sendRequest(RequestConfig config) {
        // The address is always logged. The JSON is logged only when it goes through
        // packageConstant.
        LogUtils.getInstance().request(config.getContext(), "==============请求================");
        LogUtils.getInstance().request(config.getContext(), "请求地址：" + config.getPath(HttpConstant.SERVICE_VER));
        JSONObject jsonData = new JSONObject();
        // 0加密请求方式，1请求方式
        if (config.getConfig().getRequest_type() == 1)
            jsonData = config.getJsonData();
        else if (config.getConfig().getRequest_type() == 0)
            jsonData = packageConstant(config.getContext(),
                    config.getJsonData(), config.isSecure());
        // The prefix is always SERVICE_VER. The overload below takes a different prefix.
        HttpRequestHandler.sendRequest(config.getPath(HttpConstant.SERVICE_VER),
                jsonData, config.getConfig(), config.getView(), config.isShowProgress(), config.getContext(),
                config.getObject());
    }

    public static void sendRequest(RequestConfig config, String service_Ver) {
        LogUtils.getInstance().request(config.getContext(), "==============请求================");
        LogUtils.getInstance().request(config.getContext(), "请求地址：" + config.getPath(service_Ver));
        JSONObject jsonData = new JSONObject();
        // 0加密请求方式，1请求方式
        if (config.getConfig().getRequest_type() == 1)
            jsonData = config.getJsonData();
        else if (config.getConfig().getRequest_type() == 0)
            jsonData = packageConstant(config.getContext(),
                    config.getJsonData(), config.isSecure());
        HttpRequestHandler.sendRequest(config.getPath(service_Ver),
                jsonData, config.getConfig(), config.getView(), config.isShowProgress(), config.getContext(),
                config.getObject());
    }
}
