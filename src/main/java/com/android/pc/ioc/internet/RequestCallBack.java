/*
 * Holds one request's dialog listener, progress dialog, context, target object and config, and on
 * a response first updates that UI, then passes the entity to HttpRequestHandler.callBack for
 * parsing and callback dispatch.
 */
package com.android.pc.ioc.internet;

import android.app.Activity;
import android.content.Context;

import com.android.pc.base.BaseDialogListener;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;

import org.json.JSONObject;

/**
 * 回调方法代理
 *
 */
class RequestCallBack implements CallBack {
    private final BaseDialogListener listener;
    private final Object baseObject;
    private final InternetConfig config;
    private final SweetAlertDialog sweetAlertDialog;
    private final Context context;

    RequestCallBack(BaseDialogListener listener,
                    SweetAlertDialog sweetAlertDialog, Context context,
                    Object baseObject, InternetConfig config) {
        this.listener = listener;
        this.sweetAlertDialog = sweetAlertDialog;
        this.context = context;
        this.baseObject = baseObject;
        this.config = config;
    }

    @Override
    public void callBack(final ResponseEntity status) {
        // A null status does nothing, so neither the dialog nor the callback is touched.
        if (status != null) {
            if (listener != null) {
                //判断当前返回的状态是否为0、1或-1,否则显示错误视图
                if (status.getStatus() == 0
                        || status.getStatus() == 1
                        || status.getStatus() == -1) {
                    //处理returnNo，returnNo不为0000时弹出提示,如果没有returnNo,显示错误视图
                    JSONObject jsonObject = status.getContentJson();
                    // For statuses 0, 1 or -1, a returnNo of "0000" dismisses the dialog, any
                    // other returnNo shows returnInfo or a default tip, and a body without
                    // returnNo or without JSON shows the error view.
                    if (jsonObject != null) {
                        if (jsonObject.has("returnNo")) {
                            if (JsonUtils.getStr(jsonObject, "returnNo").equals("0000")) {
                                listener.dismissDialog();
                            } else if (StringUtils.isStrNotEmpty(JsonUtils.getStr(jsonObject, "returnInfo"))) {
                                listener.showTipView(JsonUtils.getStr(jsonObject, "returnInfo"));
                            } else {
                                listener.showTipView("网络请求失败，请重试");
                            }
                        } else if (!jsonObject.has("returnNo")) {
                            listener.showErrorView();
                        }
                    } else {
                        listener.showErrorView();
                    }
                } else {
                    //显示错误视图
                    listener.showErrorView();
                }
            }
            if (sweetAlertDialog != null) {
                // The dismiss runs through runOnUiThread; with a non-Activity context the progress
                // dialog is left open.
                if (context != null && context instanceof Activity) {
                    Activity __activity = (Activity) context;
                    __activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sweetAlertDialog.dismiss();
                        }
                    });
                }
            }
            // Runs for every non-null status, whatever the listener showed above.
            HttpRequestHandler.callBack(status, baseObject, config);
            // 数据的自动解析
        }
    }
}
