package com.wellebex.ticket.anhui.entity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.pc.ioc.internet.InternetConfig;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Settings for one request, passed to RequestEntity.sendRequest(RequestConfig). The setters that
 * also write into config keep it and the fields in step. setConfig replaces config without
 * updating the fields.
 */
public class RequestConfig {
    private Context context;// 上下文
    private String path;// 请求地址
    private JSONObject jsonData;// 请求参数，json可以拼够了丢进去
    private Object object;// 回调对象
    private boolean isSecure = true;// 请求类型：true标示加密，false标示不加密，默认，加密
    private InternetConfig config = InternetConfig.defaultConfig();// 请求参数对象
    private View view = null;// null，加载view，提示
    private boolean showProgress = true;// 提示，默认提示
    private Class<?>[] beanClass = new Class[]{};
    private boolean isDecrypt = false;
    /**
     * setHttpConstant writes this into config as its key. The default is never written there.
     */
    private int httpConstant = HttpConstant.REQUEST_SUCCESS_DEFAULT;
    /**
     * Only setRequestType copies this into config. sendRequest(RequestConfig) reads the type from
     * config, not from this field.
     */
    private int requestType = 0;// 0加密请求方式，1请求方式

    private Map<Class<?>, String> xPath;

    /**
     * @param context
     * @param requestType 请求代号
     * @param path        后缀路径
     * @param jsonData
     */
    public RequestConfig(Context context, int requestType, String path, JSONObject jsonData) {
        // requestType picks one of the six RequestConstant presets and is not stored in the
        // requestType field. Other values keep the defaults: encrypted, progress shown, no view.
        // The context also becomes the callback object.
        this.context = context;
        this.path = path;
        this.jsonData = jsonData;
        this.object = context;
        if (requestType == RequestConstant.SECURE_SHOWPROGRESS) {
            isSecure = true;
            showProgress = true;
            view = null;

        } else if (requestType == RequestConstant.UNSECURE_SHOWPROGRESS) {
            isSecure = false;
            showProgress = true;
            view = null;

        } else if (requestType == RequestConstant.SECURE_SHOWPROGRESS_VIEW) {
            isSecure = true;
            showProgress = true;
            // The two _VIEW presets need context to be an Activity. If its layout has no
            // content_layout, the view stays null.
            view = ((Activity) context).findViewById(R.id.content_layout);

        } else if (requestType == RequestConstant.UNSECURE_SHOWPROGRESS_VIEW) {
            isSecure = false;
            showProgress = true;
            view = ((Activity) context).findViewById(R.id.content_layout);

        } else if (requestType == RequestConstant.SECURE_UNSHOWPROGRESS) {
            isSecure = true;
            showProgress = false;
            view = null;

        } else if (requestType == RequestConstant.UNSECURE_UNSHOWPROGRESS) {
            isSecure = false;
            showProgress = false;
            view = null;

        }
    }

    /**
     * @param path     后缀路径
     * @param jsonData
     */
    public RequestConfig(String path, JSONObject jsonData) {
        // This leaves context and the callback object null. Set a context before calling
        // setRequestConstant with a _VIEW preset.
        this.path = path;
        this.jsonData = jsonData;
    }

    public RequestConfig(Context context, int requestType, JSONObject jsonData) {
        // The path is empty, so getPath returns only the prefix.
        this(context, requestType, "", jsonData);
    }

    /**
     * Uses the same presets as the first constructor. Any other value changes nothing.
     */
    public void setRequestConstant(int requestType) {
        if (requestType == RequestConstant.SECURE_SHOWPROGRESS) {
            isSecure = true;
            showProgress = true;
            view = null;

        } else if (requestType == RequestConstant.UNSECURE_SHOWPROGRESS) {
            isSecure = false;
            showProgress = true;
            view = null;

        } else if (requestType == RequestConstant.SECURE_SHOWPROGRESS_VIEW) {
            isSecure = true;
            showProgress = true;
            view = ((Activity) context).findViewById(R.id.content_layout);

        } else if (requestType == RequestConstant.UNSECURE_SHOWPROGRESS_VIEW) {
            isSecure = false;
            showProgress = true;
            view = ((Activity) context).findViewById(R.id.content_layout);

        } else if (requestType == RequestConstant.SECURE_UNSHOWPROGRESS) {
            isSecure = true;
            showProgress = false;
            view = null;

        } else if (requestType == RequestConstant.UNSECURE_UNSHOWPROGRESS) {
            isSecure = false;
            showProgress = false;
            view = null;

        }
    }

    public void setRequestConstant(int requestType, View view) {
        setRequestConstant(requestType);
        // The given view only replaces a view the preset looked up (a _VIEW preset), or one left
        // over when the type is no RequestConstant preset. For the other presets it is dropped.
        if (view != null && this.view != null)
            this.view = view;
    }

    /**
     * 隐藏软键盘
     *
     * @param isHideWindowSoftInput
     */
    public void isHideWindowSoftInput(boolean isHideWindowSoftInput) {
        config.setIsHideWindowSoftInput(isHideWindowSoftInput);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getPath(String httpConstant) {
        // The prefix comes first. For example, "a/" and path "b" give "a/b".
        return httpConstant + path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isSecure() {
        return isSecure;
    }

    public void setSecure(boolean isSecure) {
        this.isSecure = isSecure;
    }

    public InternetConfig getConfig() {
        return config;
    }

    public void setConfig(InternetConfig config) {
        this.config = config;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public Class<?>[] getBeanClass() {
        return beanClass;
    }

    public void setBeanClass(Class<?>... beanClass) {
        this.beanClass = beanClass;
        config.setClassBean(beanClass);
    }

    public boolean isDecrypt() {
        return isDecrypt;
    }

    public void setDecrypt(boolean isDecrypt) {
        this.isDecrypt = isDecrypt;
        config.setDecrypt(isDecrypt);
    }

    public int getHttpConstant() {
        return httpConstant;
    }

    public void setHttpConstant(int httpConstant) {
        this.httpConstant = httpConstant;
        config.setKey(httpConstant);
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        // 0 makes sendRequest(RequestConfig) package the JSON and possibly encrypt it. 1 sends it
        // unchanged. Any other value sends an empty object.
        this.requestType = requestType;
        config.setRequest_type(requestType);
    }

    public Map<Class<?>, String> getxPath() {
        return xPath;
    }

    /**
     * Only config is updated. The xPath field, and so getxPath, keeps its previous value.
     */
    public void setxPath(final Class<?> clazz, final String xPath) {
        config.setObjectMapping(new HashMap<Class<?>, String>() {
            private static final long serialVersionUID = 3308927115975469934L;

            {
                put(clazz, xPath);
            }
        });
        setBeanClass(clazz);
    }

    public void setxPath(Map<Class<?>, String> xPath) {
        this.xPath = xPath;
        config.setObjectMapping(xPath);
        // The bean classes follow the map's key iteration order. A null map reaches config and
        // then throws here.
        Class<?>[] classes = new Class<?>[xPath.size()];
        int y = 0;
        for (Class<?> clazz : xPath.keySet()) {
            classes[y] = clazz;
            y++;
        }
        setBeanClass(classes);
    }

}
