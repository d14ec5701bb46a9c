package com.android.pc.ioc.internet;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.android.pc.base.BaseDialogListener;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.invoker.InjectInvoker;
import com.android.pc.ioc.util.ContextUtils;
import com.android.pc.ioc.view.dialog.ProgressChangeTimer;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.android.pc.util.Handler_Network;
import com.android.pc.utilsplus.WindowSoftInputUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Static entry point for HTTP calls. Every GET, POST and DELETE overload funnels into sendRequest;
 * the only differences are the request type set on a fresh default config and which optional
 * arguments are filled in.
 */
public class HttpRequestHandler {
    /**
     * 取消请求
     *
     * @param baseContext 上下文Context,一般为当前所在的Activity
     */
    public static void cancelRequest(Context baseContext) {
        HttpRequest.cancelRequest(baseContext);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据
     *
     * @param url    请求地址
     * @param object 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendGetRequest(String url, Object object) {
        // Overloads without a separate Context cast the callback object itself. Passing anything
        // that is not a Context, such as a Fragment, throws ClassCastException here.
        sendGetRequest(url, null, null, false, (Context) object, object);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据
     *
     * @param url        请求地址
     * @param jsonObject 请求参数
     * @param object     如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendGetRequest(String url, JSONObject jsonObject,
                                      Object object) {
        sendGetRequest(url, jsonObject, null, false, (Context) object, object);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据
     *
     * @param url        请求地址
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendGetRequest(String url, Context context,
                                      Object baseObject) {
        sendGetRequest(url, null, null, false, context, baseObject);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json字符串
     *
     * @param url        请求地址
     * @param jsonObject 请求参数
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendGetRequest(String url, JSONObject jsonObject,
                                      Context context, Object baseObject) {
        sendGetRequest(url, jsonObject, null, false, context, baseObject);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据,带错误提示
     *
     * @param url        请求地址
     * @param layoutView 提示图
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendGetRequest(String url, View layoutView,
                                      Object baseObject) {
        sendGetRequest(url, null, layoutView, false, (Context) baseObject,
                baseObject);
    }

    /**
     * 一般请求的方式,请求Json数据,返回Json数据,带错误提示
     *
     * @param url        请求地址
     * @param jsonObject 请求参数
     * @param layoutView 提示图
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendGetRequest(String url, JSONObject jsonObject,
                                      View layoutView, Object baseObject) {
        sendGetRequest(url, jsonObject, layoutView, false, (Context) baseObject,
                baseObject);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据,带错误提示
     *
     * @param url        请求地址
     * @param layoutView 错误提示图
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendGetRequest(String url, View layoutView,
                                      Context context, Object baseObject) {
        sendGetRequest(url, null, layoutView, false, context, baseObject);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据,带错误提示
     *
     * @param url        请求地址
     * @param jsonObject 请求参数
     * @param layoutView 错误提示图
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendGetRequest(String url, JSONObject jsonObject,
                                      View layoutView, Context context, Object baseObject) {
        sendGetRequest(url, jsonObject, layoutView, false, context, baseObject);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据
     *
     * @param url        请求地址
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     * @param showDialog 是否需要进度条
     */
    public static void sendGetRequest(String url, boolean showDialog,
                                      Object baseObject) {
        sendGetRequest(url, null, null, showDialog, (Context) baseObject,
                baseObject);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据
     *
     * @param url        请求地址
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     * @param showDialog 是否需要进度条
     */
    public static void sendGetRequest(String url, boolean showDialog,
                                      Context context, Object baseObject) {
        sendGetRequest(url, null, null, showDialog, context, baseObject);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据
     *
     * @param url          请求地址
     * @param jsonObject   请求参数
     * @param layoutView   错误提示图
     * @param showDialog   是否显示对话框
     * @param context      上下文
     * @param baseObject   如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendGetRequest(String url, JSONObject jsonObject,
                                      View layoutView, boolean showDialog, Context context,
                                      Object baseObject) {
        InternetConfig config = InternetConfig.defaultConfig();
        // All GET overloads end here with request type 1. Note that this overload is the only one
        // that accepts both an error view and a progress flag at once.
        config.setRequest_type(1);
        sendRequest(url, jsonObject, config, layoutView, showDialog, context,
                baseObject);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据
     *
     * @param url    请求地址
     * @param object 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendPostRequest(String url, Object object) {
        // These short POST forms send an empty JSONObject, while the showDialog and layoutView
        // POST forms pass null parameters instead.
        sendPostRequest(url, new JSONObject(), (Context) object, object);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据
     *
     * @param url        请求地址
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendPostRequest(String url, Context context,
                                       Object baseObject) {
        sendPostRequest(url, new JSONObject(), context, baseObject);
    }

    public static void sendPostRequest(String url, JSONObject jsonObject,
                                       Object baseObject) {
        sendPostRequest(url, jsonObject, (Context) baseObject, baseObject);
    }

    /**
     * 一般请求的方式,请求Json字符串,返回Json数据
     *
     * @param url        请求地址
     * @param jsonObject 请求参数
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendPostRequest(String url, JSONObject jsonObject,
                                       Context context, Object baseObject) {
        sendPostRequest(url, jsonObject, false, context, baseObject);
    }

    /**
     * 一般请求的方式,请求Json字符串,直接获得Json数据
     *
     * @param url        请求地址
     * @param layoutView 错误提示图片
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendPostRequest(String url, View layoutView,
                                       Object baseObject) {
        sendPostRequest(url, null, layoutView, (Context) baseObject,
                baseObject);
    }

    /**
     * 一般请求的方式,请求Json字符串,返回Json数据
     *
     * @param url        请求地址
     * @param layoutView 错误提示图片
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendPostRequest(String url, View layoutView,
                                       Context context, Object baseObject) {
        sendPostRequest(url, null, layoutView, context, baseObject);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据,带错误提示
     *
     * @param url        请求地址
     * @param jsonObject 请求参数
     * @param layoutView 错误提示图片
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendPostRequest(String url, JSONObject jsonObject,
                                       View layoutView, Object baseObject) {
        sendPostRequest(url, jsonObject, layoutView, (Context) baseObject,
                baseObject);
    }

    /**
     * 一般请求的方式,请求Json数据,返回Json字符串,带错误提示
     *
     * @param url        请求地址
     * @param jsonObject 请求数据
     * @param layoutView 错误提示图
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendPostRequest(String url, JSONObject jsonObject,
                                       View layoutView, Context context, Object baseObject) {
        InternetConfig config = InternetConfig.defaultConfig();
        config.setRequest_type(0);
        // A POST with an error view never shows the progress dialog; the showDialog POST below
        // never passes an error view. So each POST path uses exactly one of the two UI modes.
        sendRequest(url, jsonObject, config, layoutView, false, context,
                baseObject);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据
     *
     * @param url        请求地址
     * @param showDialog 是否显示对话框
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendPostRequest(String url, boolean showDialog,
                                       Object baseObject) {
        sendPostRequest(url, null, showDialog, (Context) baseObject,
                baseObject);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据
     *
     * @param url        请求地址
     * @param jsonObject 请求参数
     * @param showDialog 是否显示对话框
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendPostRequest(String url, JSONObject jsonObject,
                                       boolean showDialog, Object baseObject) {
        sendPostRequest(url, jsonObject, showDialog, (Context) baseObject,
                baseObject);
    }

    /**
     * 一般请求的方式,请求字符串,返回Json数据
     *
     * @param url        请求地址
     * @param showDialog 是否显示对话框
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendPostRequest(String url, boolean showDialog,
                                       Context context, Object baseObject) {
        sendPostRequest(url, null, showDialog, context, baseObject);
    }

    /**
     * 一般请求的方式,请求Json字符串,返回Json数据
     *
     * @param url        请求地址
     * @param jsonObject 请求参数
     * @param showDialog 是否需要进度条
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendPostRequest(String url, JSONObject jsonObject,
                                       boolean showDialog, Context context, Object baseObject) {
        InternetConfig config = InternetConfig.defaultConfig();
        config.setRequest_type(0);
        sendRequest(url, jsonObject, config, null, showDialog, context,
                baseObject);
    }

    /**
     * 一般请求的方式,请求字符串
     *
     * @param url        请求地址
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendDeleteRequest(String url, Context context,
                                         Object baseObject) {
        sendDeleteRequest(url, false, context, baseObject);
    }

    /**
     * 一般请求的方式,请求Json字符串
     *
     * @param url        请求地址
     * @param showDialog 是否显示对话框
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendDeleteRequest(String url, boolean showDialog,
                                         Context context, Object baseObject) {
        InternetConfig config = InternetConfig.defaultConfig();
        config.setRequest_type(5);
        // DELETE requests never carry a parameter object.
        sendRequest(url, null, config, null, showDialog, context, baseObject);
    }

    /**
     * 一般请求的方式,请求Json字符串
     *
     * @param url        请求地址
     * @param layoutView 错误提示图片
     * @param context    上下文
     * @param baseObject 如果回调方法使用@Http,则是启动该回调的Activity,如果使用CallBack接口,则是实现此接口的Activity
     */
    public static void sendDeleteRequest(String url, View layoutView,
                                         Context context, Object baseObject) {
        InternetConfig config = InternetConfig.defaultConfig();
        config.setRequest_type(5);
        sendRequest(url, null, config, layoutView, false, context, baseObject);
    }

    /**
     * 主调方法
     *
     * @param url            地址
     * @param jsonObject     请求参数
     * @param requestConfig  配置
     * @param errorView      错误提示图片
     * @param isShowProgress 是否显示进度条
     * @param context        上下文
     * @param baseObject     @Http所在的对象
     */
    public static void sendRequest(final String url,
                                   final JSONObject jsonObject,
                                   final InternetConfig requestConfig, final View errorView,
                                   final boolean isShowProgress, final Context context,
                                   final Object baseObject) {
        SweetAlertDialog sweetAlertDialog = null;
        final BaseDialogListener listener;
        // Error-view mode needs both a view and a context implementing BaseDialog. If the view is
        // given but the context does not implement it, the view is ignored and the progress branch
        // runs instead.
        if (errorView != null
                && context instanceof BaseDialogListener.BaseDialog) {
            // A Fragment that implements BaseDialog supplies its own listener. The context must
            // still implement BaseDialog for this branch to be reached.
            if (baseObject instanceof Fragment
                    && baseObject instanceof BaseDialogListener.BaseDialog) {
                listener = ((BaseDialogListener.BaseDialog) baseObject)
                        .getDialogListener();
            } else {
                listener = ((BaseDialogListener.BaseDialog) context)
                        .getDialogListener();
            }
            listener.showDialog(errorView);
            // A click re-sends the request with identical arguments, but only while the listener
            // reports it can reload. The resend shows the error view again and installs a new
            // click listener.
            listener.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener.getCanReload()) {
                        sendRequest(url, jsonObject, requestConfig, errorView, isShowProgress, context, baseObject);
                    }
                }
            });
        } else {
            listener = null;
            if (isShowProgress) {
                sweetAlertDialog = new SweetAlertDialog(context, 5);
                sweetAlertDialog.setTitleText("请稍候...");
                // The dialog can be dismissed with back but not by touching outside it.
                sweetAlertDialog.setCancelable(true);
                sweetAlertDialog.setCanceledOnTouchOutside(false);
                ProgressChangeTimer progress = new ProgressChangeTimer(30000, 1000,
                        sweetAlertDialog, context);
                sweetAlertDialog.show();
                // The timer starts only after the dialog is shown.
                progress.start();
            }

        }
        // The network check runs after the UI is shown, so the visible UI is switched to an error
        // state. No request is sent and no callback on baseObject runs in this case.
        if (!Handler_Network.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.showErrorNetView();
            } else if (sweetAlertDialog != null) {
                // The open progress dialog is turned into an alert with an OK button rather than
                // dismissed.
                sweetAlertDialog
                        .setTitleText("网络连接不可用，请检查!")
                        .setConfirmText("OK")
                        .changeAlertType(1);
            } else if (context != null) {
                // The toast is the fallback when neither an error view nor a progress dialog is
                // active.
                Toast.makeText(context, "网络连接不可用，请检查", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // The wrapper resets the error view or progress dialog before the response reaches
            // baseObject.
            HttpRequest.sendRequest(url, jsonObject, requestConfig, context,
                    new RequestCallBack(listener, sweetAlertDialog, context, baseObject, requestConfig));
        }
    }

    /**
     * 请求的回调
     * 数据解析并执行回调方法
     *
     * @param status  请求的结果(服务器端的响应)
     * @param ohandle 回调的类
     * @param config  InternetConfig配置
     */
    public static void callBack(final ResponseEntity status, Object ohandle,
                                final InternetConfig config) {
        //json解析到bean对象then.
        JsonParser.getInstace().parserJson(ohandle, status, config);
        //执行回调方法.
        http_inject(status, ohandle, config);
    }

    /**
     * 请求的回调
     * 只做数据解析,不执行回调方法
     *
     * @param status  请求的结果(服务器端的响应)
     * @param ohandle 回调的类
     * @param config  InternetConfig配置
     */
    public static void callBackWithoutInject(final ResponseEntity status, Object ohandle,
                                             final InternetConfig config) {
        //json解析到bean对象then.
        JsonParser.getInstace().parserJson(ohandle, status, config);
    }

    /**
     * 对使用@Http注解的方法进行回调
     *
     * @param status        请求的结果(服务器端的响应)
     * @param _injectObject 回调的类
     * @param config        config
     */
    private static void http_inject(final ResponseEntity status, Object _injectObject,
                                    final InternetConfig config) {
        // Session handling takes precedence: when it claims the response, no callback and no
        // annotated method runs.
        if (SessionManager.getInstace().needOperation(status)) {
            // 如果需要业务层面或者协议层面处理,则,不做回调,不做提示
            SessionManager.getInstace().operation(status, _injectObject, config); // 执行业务层面或者协议层面处理
            return;
        }
        // CallBack implementers receive the response directly and skip all annotation lookups.
        if (_injectObject instanceof CallBack) {
            CallBack callBack = ((CallBack) _injectObject);
            callBack.callBack(status); // 执行回调
            return;
        }
        ContextUtils.getCreateInvokers(_injectObject.getClass());
        // 请求成功情况执行
        ArrayList<InjectInvoker> httpokInvoker = ContextUtils.getHttpOkInvokers(
                _injectObject.getClass(), config.getKey());
        if (httpokInvoker == null) {
            httpokInvoker = ContextUtils.getHttpOkInvokers(
                    _injectObject.getClass(), -1);
        }
        // 其他错误情况
        ArrayList<InjectInvoker> httperrInvoker = ContextUtils
                .getHttpErrInvokers(_injectObject.getClass(), config.getKey());
        if (httperrInvoker == null) {
            httperrInvoker = ContextUtils.getHttpErrInvokers(
                    _injectObject.getClass(), -1);
        }
        // 网络请求都执行
        ArrayList<InjectInvoker> httpAllInvoker = ContextUtils
                .getHttpAllInvokers(_injectObject.getClass(), config.getKey());
        if (httpAllInvoker == null) {
            httpAllInvoker = ContextUtils.getHttpAllInvokers(
                    _injectObject.getClass(), -1);
        }
        // Only status 0 takes the success branch; every other status goes to the error invokers.
        if (status.getStatus() == 0) {
            // The soft keyboard is hidden only on success.
            if (config.isHideWindowSoftInput())
                WindowSoftInputUtils.hideWindowSoftInput(status.getContext());
            // Specific success invokers take precedence; the all-requests invokers run only when
            // no success list exists.
            if (httpokInvoker != null) {
                for (InjectInvoker ivk : httpokInvoker) {
                    ivk.invoke(_injectObject, status);
                }
            } else {
                if (httpAllInvoker == null) {
                    Ioc.getIoc()
                            .getLogger()
                            .e(_injectObject.getClass().getSimpleName()
                                    + " 的网络请求" + status.getUrl() + "\nkey为"
                                    + status.getKey() + "没有增加回调方法注释 请检查\n");
                    // With no matching annotated method at all, the response is only logged.
                    return;
                } else {
                    for (InjectInvoker ivk : httpAllInvoker) {
                        ivk.invoke(_injectObject, status);
                    }
                    return;
                }
            }
        } else {
            // Specific error invokers take precedence; the all-requests invokers run only when no
            // error list exists.
            if (httperrInvoker != null) {
                for (InjectInvoker ivk : httperrInvoker) {
                    ivk.invoke(_injectObject, status);
                }
            } else {
                if (httpAllInvoker == null) {
                    Ioc.getIoc()
                            .getLogger()
                            .e(_injectObject.getClass().getSimpleName()
                                    + " 的网络请求" + status.getUrl() + "\nkey为"
                                    + status.getKey() + "没有增加回调方法注释 请检查\n");
                    return;
                } else {
                    for (InjectInvoker ivk : httpAllInvoker) {
                        ivk.invoke(_injectObject, status);
                    }
                    return;
                }
            }
        }
        // This line is reached only after specific ok or err invokers ran, because the other paths
        // return early. Injection data is cleared per class for every non-Activity target.
        if (!(_injectObject instanceof Activity)) {
            ContextUtils.clearInject(_injectObject.getClass());
        }
    }
}
