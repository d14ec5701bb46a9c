/*
 * Sends the app's online and offline broadcasts and closes the push client's SSL connection. Each
 * broadcast is an Intent with no extras, and its action string comes from a string resource, so
 * receivers must register for those same resource values.
 */
package com.wellebex.ticket.anhui.push;

import android.content.Context;
import android.content.Intent;

import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.lib.push.client.SSLClient;

/**
* <p>
* Description: 类用于发送上线下线广播及断开SSLClient的链接
* <p>
* 
*/

public class PushControlSystem {

  /**
   * 断开SSLClient的链接
   *
   * @param context
   */
  public static void SSLClientDisconnect(Context context) {
    // Disconnects the client returned by SSLClient.getInstance for this context; neither broadcast
    // method does this.
    SSLClient sslClient = SSLClient.getInstance(context);
    sslClient.disconnect();
  }

  /**
   * 发送下线广播
   *
   * @param context
   */
  public static void sendOfflineBroadcast(Context context) {

    Intent intent = new Intent();
    String action = getOfflineAction(context);
    intent.setAction(action);
    context.sendBroadcast(intent);

  }

  /**
   * 发送上线广播
   *
   * @param context
   */
  public static void sendOnlineBroadcast(Context context) {
    Intent intent = new Intent();
    String action = getOnlineAction(context);
    intent.setAction(action);
    context.sendBroadcast(intent);

  }

  /**
   * 获取下线广播的action
   *
   * @param context
   * @return
   */
  private static final String getOfflineAction(Context context) {
    return context.getString(R.string.offline_broadcast);
  }

  /**
   * 获取上线广播的action
   *
   * @param context
   * @return
   */
  private static final String getOnlineAction(Context context) {
    return context.getString(R.string.online_broadcast);
  }

}
