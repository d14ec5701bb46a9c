/*
 * Stops push delivery when a broadcast arrives whose action equals the offline_broadcast string
 * resource. It first broadcasts a message count of 0 through ResponseUtils, then resolves the
 * push_service action name to an explicit intent and stops that service.
 */
package com.wellebex.ticket.anhui.receiver.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.pc.utilsplus.IntentUtils;
import com.wellebex.core.push.R;
import com.wellebex.ticket.anhui.utils.ResponseUtils;

public class OfflineReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = context.getString(com.wellebex.InternetSaleTicket.wanmei.R.string.offline_broadcast);
        if (intent.getAction().equals(type)) {
            stopPushService(context);
        }
    }

    private static void stopPushService(Context context) {
        ResponseUtils.sendMessageBroadcast(context, 0, null, false);

        String serviceName = context.getString(R.string.push_service);
        Intent eintent = new Intent();
        eintent.setAction(serviceName);
        // Newer Android releases reject implicit service intents, so the action-only intent is
        // resolved to an explicit one before stopService.
        eintent = new Intent(IntentUtils.createExplicitFromImplicitIntent(context, eintent));
        context.stopService(eintent);
    }

}
