/*
 * Starts push delivery when a broadcast arrives whose action equals the online_broadcast string
 * resource, then notifies an optional listener. Before starting the service it broadcasts the
 * unread push message count read from DBManager, and it passes the push server IP to the service
 * as an extra.
 */
package com.wellebex.ticket.anhui.receiver.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.pc.utilsplus.IntentUtils;
import com.wellebex.core.push.R;
import com.wellebex.ticket.anhui.push.DBManager;
import com.wellebex.ticket.anhui.push.PushService;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ResponseUtils;

public class OnlineReceiver extends BroadcastReceiver {
    /**
     * Optional callback set through setOnlineListener. onReceive skips it when it is null, and
     * calls it only after startService has been requested.
     */
    private OnlineListener mOnlineListener;

    public interface OnlineListener {
        public void onLine();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = context.getString(com.wellebex.InternetSaleTicket.wanmei.R.string.online_broadcast);
        if (intent.getAction().equals(type)) {
            startPushService(context);

            if (this.mOnlineListener != null)
                this.mOnlineListener.onLine();
        }
    }

    private static void startPushService(Context context) {

        //发送未读消息广播
        ResponseUtils.sendMessageBroadcast(context, DBManager.getInstance().getMsgPushNoReadCount(context), null, false);

        String serviceName = context.getString(R.string.push_service);
        Intent eintent = new Intent();
        eintent.setAction(serviceName);
        // The explicit intent is built from the push_service action so that startService accepts
        // it. The extra is added to this new copy, not to the implicit intent.
        eintent = new Intent(IntentUtils.createExplicitFromImplicitIntent(context, eintent));
        // Only the bare push IP is passed as PUSH_HOST, with no scheme or port.
        eintent.putExtra(PushService.PUSH_HOST, ConfigUtils.getPushIp());
        context.startService(eintent);
    }

    public OnlineListener getOnlineListener() {
        return mOnlineListener;
    }

    public void setOnlineListener(OnlineListener mOnlineListener) {
        this.mOnlineListener = mOnlineListener;
    }

}
