package com.wellebex.ticket.anhui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellebex.ticket.anhui.constant.ResponseConstant;
import com.wellebex.ticket.anhui.listener.ResponseListener;

/**
 * 接收 ResponseUtils 发出的通知广播，交给注册它的页面：
 * onReceive 的 context 即注册广播的页面，须实现 ResponseListener
 */
public class ResponseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null || !(context instanceof ResponseListener)) {
            return;
        }
        // type 见 ResponseConstant；"data" 可能没有（null）
        int type = bundle.getInt(ResponseConstant.KEY_RESPONSE_TYPE);
        ((ResponseListener) context).onResponse(type, bundle.get("data"));
    }
}
