/*
 * Broadcast receiver that hands each received response to one listener. It reads an int type and
 * an optional "data" extra, and skips broadcasts that carry no extras.
 */
package com.wellebex.ticket.anhui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellebex.ticket.anhui.constant.ResponseConstant;
import com.wellebex.ticket.anhui.listener.ResponseListener;

/**
 * 接收 ResponseUtils 发出的通知广播，交给注册它的页面
 */
public class ResponseReceiver extends BroadcastReceiver {

    /**
     * Fixed at construction, and every broadcast this instance receives goes to it.
     */
    private final ResponseListener listener;

    public ResponseReceiver(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras there is no type to report, so the listener is not called at all.
        if (bundle == null) {
            return;
        }
        // type 见 ResponseConstant；"data" 可能没有（null）
        int type = bundle.getInt(ResponseConstant.KEY_RESPONSE_TYPE);
        // Bundle.getInt gives 0 when the type key is absent, so a bundle without a type reaches
        // the listener as type 0.
        listener.onResponse(type, bundle.get("data"));
    }
}
