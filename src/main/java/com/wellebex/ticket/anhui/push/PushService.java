/*
 * Keeps a long-lived SSL push session open from an Android service and turns each push signal into
 * an HTTP pull of the actual messages. onStartCommand builds the session handler and posts
 * MSG_START_PUSH_CLIENT to ServiceHandler. The handler connects on a background thread and
 * re-posts itself every 30 seconds until onSessionOpened or onSessionIsRunning marks the session
 * alive; onSessionClosed and onNetworkConnected start that loop again. onNewPushData hands each
 * PushMessage to the same handler, which picks a listener by business code and calls
 * requestPushData. The shared static callBack parses the reply, acknowledges the records, stores
 * them and reports to the most recently set listener, which broadcasts the result and, when the
 * app is in the background, posts a notification.
 */
package com.wellebex.ticket.anhui.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.JsonUtils;
import com.nornefen.push.po.PushRegister;
import com.nornefen.push.redis.mq.message.push.PushMessage;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.lib.push.client.SSLClient;
import com.wellebex.lib.push.client.SSLClientHandler;
import com.wellebex.lib.push.receiver.NetworkStateReceiver;
import com.wellebex.lib.push.util.LogUtils;
import com.wellebex.lib.push.util.NetworkManager;
import com.wellebex.ticket.anhui.activity.push.MessageListActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.constant.CommonConstant;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.PushData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ResponseUtils;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the SSLClientHandler session listener and the NetworkStateReceiver listener, so
 * every connection and network event lands in this class.
 */
public class PushService extends Service implements SSLClientHandler.ISessionListener,NetworkStateReceiver.INetworkStateListener{
	private static final String LOG_TAG = "TICKET_" + PushService.class.getSimpleName();
	private static final String MY_LOG_TAG = "MY_TAG_PUSH";

	public static final String PUSH_HOST = "push_host";

	/**
	 * Delay in milliseconds between connection attempts while no session is alive: 30 * 1000 = 30
	 * seconds.
	 */
	private static final int RETRY_START_PUSH_CLIENT_DELAYED = 30 * 1000;

	/**
	 * Volatile because it is written by the session callbacks and read both on the handler's
	 * thread and on the connect thread that startPushClient spawns.
	 */
	private volatile boolean mIsSessionAlive = false;

	private SSLClientHandler          mPushClientHandler   = null;
	private String                    mPushClientHost      = null;
	/**
	 * A value of -1 means the port has not been read yet; the connect thread loads it from
	 * ConfigUtils once and reuses it on later attempts.
	 */
	private int                       mPushClientPort      = -1;
	private ServiceHandler            mHandler;
	private PushRegister              mPushRegister        = null;
	private NetworkStateReceiver      mNetworkStateReceiver;
    
    public interface IPushDataResultListener{
    	public void onPushDataReceived(ArrayList<PushData> data);
    	public void onNoNewPushData();
    }
    
    /**
     * There is only one listener for all requests. requestPushData overwrites it, so a reply is
     * reported to whoever asked last, which may not be whoever sent that request.
     */
    private static IPushDataResultListener    mListener  = null;

    /**
     * Passed through setObject to every RequestConfig built in this class; its annotated methods
     * handle success and error replies. It is static so the static request methods can share it.
     */
    private static Object callBack = new Object() {  
		@InjectHttpOk
    	private void success(ResponseEntity r){			
	        // A null response is treated the same as having no new data.
	        if(r == null){
	        	if(mListener != null){
	        		mListener.onNoNewPushData();
				}	
	            return;
	        }else{
	        	if(r.isSuccessResult()){
	        		// Only tag REQUEST_SUCCESS_PUSH_DATA (getPushInfo) is handled here. Successful
	        		// responses to tags REQUEST_SUCCESS_PUSH_DEL and REQUEST_SUCCESS_PUSH_UPDATE
	        		// pass through without calling the listener, but their failures still reach
	        		// failed() and the current listener.
	        		int requestTag = r.getConfig().getKey();
	        		switch(requestTag){
	        			case HttpConstant.REQUEST_SUCCESS_PUSH_DATA:
	        				// Items are read from the content.item path of the reply; if that
	        				// array is absent, nothing is stored or acknowledged.
	        				JSONObject responseJson = JsonUtils.getJson(r.getContentJson(), "content");
							JSONArray jsonArray   = JsonUtils.getJsonArray(responseJson, "item");

							ArrayList<PushData> pushDataList = new ArrayList<PushData>();
							String pushKey = "";
							JSONArray logIdArray = new JSONArray();
	        				
	        				LogUtils.logInfo(LOG_TAG, "requestPushData successfully!PushData count = " + (jsonArray != null ? jsonArray.length() : 0));
	        				Log.i(MY_LOG_TAG, "requestPushData successfully!PushData count = " + (jsonArray != null ? jsonArray.length() : 0));
	        				
	        				if(jsonArray != null){
		        				for(int i = 0; i < jsonArray.length(); ++i){
		        					JSONObject item        = (JSONObject)jsonArray.opt(i);
		        					PushData pushData = new PushData(item);
		        					// Index notices go to the application object and straight to
		        					// the listener as a one-item list; they are not stored in the
		        					// database. Example: items [A (index), B, C] give a first call
		        					// with [A] and a later call with [B, C].
		        					if(pushData.getBusinessCode().equals(CommonConstant.PUSH_INDEX_NOTICE)){
		        						MainApplication.getInstance().setIndexPushData(pushData);
		        						if(mListener != null){
		        							ArrayList<PushData> indexPushDatas = new ArrayList<PushData>();
		        							indexPushDatas.add(pushData);
		        	        				mListener.onPushDataReceived(indexPushDatas);
		        	        			}	
		        					}else{
		        						pushDataList.add(pushData);
		        					}
		        					
		        					// Every item's logId is acknowledged, index notices included,
		        					// but pushKey is overwritten on each pass, so the
		        					// acknowledgement carries only the last item's key.
		        					logIdArray.put(pushData.getLogId());
		        					pushKey = pushData.getKey();
								}

								// 通知推送服务器推送数据已经推送完成
								notifyPushSuccess(r.getContext(), pushKey, logIdArray);

		        				//将非首页公告的推送数据存入数据库，一次性插入
								DBManager.getInstance().addPush(r.getContext(), pushDataList);
	        				}
	        				
	        				// Runs even when the item array was missing, in which case the
	        				// listener gets an empty list. When index notices were present, this
	        				// is the listener's second call.
	        				if(mListener != null){
		        				mListener.onPushDataReceived(pushDataList);
		        			}
		        			break;
	        		}
	        	}else{
	        		// A reply that is not a success result counts as no new data.
	        		if(mListener != null){
	        			mListener.onNoNewPushData();
		        	}
	        	}
	        }
	    }
		
		@InjectHttpErr
    	private void failed(ResponseEntity r){
    		// Errors from any request that uses callBack, whether a data pull, an acknowledgement
    		// or an update, end here.
    		if(mListener != null){
    			mListener.onNoNewPushData();
            } 
        }
    };
	
    @Override
    public IBinder onBind(Intent paramIntent){
        // Returns null, so clients cannot bind to the service; it is used only in started mode.
        return null;
    }
    
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("MY_TAG","onStartCommand");

		mPushClientHost = ConfigUtils.getPushClientIp();
		if(mPushClientHost == null){
			LogUtils.logError(LOG_TAG, "onStartCommand: Host is null!");
		}

	    // onStartCommand runs on the main thread, so the handler is bound to the main looper. Each
	    // call replaces the handler, the register and the client handler with fresh instances.
	    mHandler            = new ServiceHandler(this);
		mPushRegister       = new PushRegister();
		mPushClientHandler  = new SSLClientHandler(0, mPushRegister);
		mPushClientHandler.setSessionListener(this);

		// The first attempt is posted rather than called directly, so it enters the same 30-second
		// retry loop as every later attempt.
		mHandler.sendEmptyMessage(ServiceHandler.MSG_START_PUSH_CLIENT);

		// 监听网络变化：连上时重连推送服务器，断开时停止重试
		if (mNetworkStateReceiver == null) {
			// The null check keeps repeated start commands from registering the receiver twice;
			// onDestroy unregisters it.
			mNetworkStateReceiver = new NetworkStateReceiver(this);
			registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}

		// If the process is killed, the system restarts the service and redelivers the last
		// intent, which runs this setup again.
		return START_REDELIVER_INTENT;
	}

    @Override
    public void onDestroy() {
    	if (mPushClientHandler != null) {
    		// Detaches the listener before disconnecting, so session callbacks fired during
    		// teardown do not post to the handler or change mIsSessionAlive.
    		mPushClientHandler.setSessionListener(null);
    	}
    	SSLClient.getInstance(getApplicationContext()).disconnect();
    	if (mHandler != null) {
    		// Drops any queued retry so the reconnect loop does not outlive the service.
    		mHandler.removeCallbacksAndMessages(null);
    	}

		if (mNetworkStateReceiver != null) {
			unregisterReceiver(mNetworkStateReceiver);
		}
		super.onDestroy();
	}

    private static class ServiceHandler extends Handler {
		/**
		 * Distinguishes connection ticks from push messages. onNewPushData leaves what at 0 from
		 * Message.obtain() and carries its payload in the data bundle.
		 */
		public static final int MSG_START_PUSH_CLIENT = 257;

		WeakReference<PushService>  mPushService;

		public ServiceHandler(PushService service) {
			// Held weakly so queued messages do not keep a destroyed service alive; once the
			// service is collected, messages are logged and dropped.
			mPushService = new WeakReference<>(service);
		}

		@Override
        public void handleMessage(Message msg) {
			PushService service = mPushService.get();
			// getData() returns an empty bundle for retry ticks, so pushMessage is null for them
			// and each tick takes the error-logging branch below.
			PushMessage pushMessage = (PushMessage)msg.getData().getSerializable("PushMessage");

			if(service == null) {
				LogUtils.logError(LOG_TAG, "handleMessage, service == null");
			}else{
				switch (msg.what) {
					case MSG_START_PUSH_CLIENT:
						// 会话未建立时连接推送服务器，并定时重试
						if (!service.mIsSessionAlive) {
							service.startPushClient();
							// Re-posts before the connect result is known. The loop ends on the
							// first tick after a session callback sets mIsSessionAlive, which also
							// clears any pending tick.
							sendEmptyMessageDelayed(ServiceHandler.MSG_START_PUSH_CLIENT, RETRY_START_PUSH_CLIENT_DELAYED);
						} else {
							LogUtils.logInfo(LOG_TAG, "MSG_START_PUSH_CLIENT::session is alive!");
							Log.i(MY_LOG_TAG, "MSG_START_PUSH_CLIENT::session is alive!");
							removeMessages(ServiceHandler.MSG_START_PUSH_CLIENT);
						}
						break;
				}

				if(pushMessage == null){
					LogUtils.logError(LOG_TAG, "handleMessage,pushMessage == null");
				}else {
					// Three business codes trigger a pull; any other code is ignored.
					if(pushMessage.getBusinessCode().equals(CommonConstant.PUSH_INDEX_NOTICE)) {
						requestPushData(service.getApplicationContext(), new IPushDataResultListener() {
							@Override
							public void onPushDataReceived(ArrayList<PushData> pushList) {
								Log.i(MY_LOG_TAG, "PUSH_INDEX_NOTICE:onPushDataReceived");

								Context context = service.getApplicationContext();
								// The index-notice broadcast is sent only in the foreground and
								// with the flag set to true. Because success() may call this
								// listener twice, it can broadcast twice for one pull.
								if(SystemUtils.isRunningForeground(context)){
									int count = DBManager.getInstance().getMsgPushNoReadCount(context);
									ResponseUtils.sendMessageBroadcast(context, count, pushList, true);
								}
							}

							@Override
							public void onNoNewPushData() {
								LogUtils.logInfo(LOG_TAG, "MSG_PULL_DATA::onNoNewPushData");
							}
						});
					}else if(pushMessage.getBusinessCode().equals(CommonConstant.PUSH_NOTICE)) {
						requestPushData(service.getApplicationContext(), new IPushDataResultListener() {
							@Override
							public void onPushDataReceived(ArrayList<PushData> pushList) {

								Context context = service.getApplicationContext();
								// An empty list, for example when only index notices arrived,
								// triggers nothing.
								if (pushList.size() > 0) {
									// 如果APP处于前台
									if (SystemUtils.isRunningForeground(context)) {
										int count = DBManager.getInstance().getMsgPushNoReadCount(context);
										ResponseUtils.sendMessageBroadcast(context, count, pushList, false);
										LogUtils.logInfo(LOG_TAG, "PUSH_NOTICE::onPushDataReceived::ToolUtils.sendMessageBroadcast, no-read-count="
												+ count);
										Log.i(MY_LOG_TAG, "PUSH_NOTICE:onPushDataReceived");
									} else {
										// In the background the unread count is still broadcast,
										// and a system notification is added as well.
										int count = DBManager.getInstance().getMsgPushNoReadCount(context);
										ResponseUtils.sendMessageBroadcast(context, count, pushList, false);
										NotificationManager notifyMgr = (NotificationManager) context
												.getSystemService(Context.NOTIFICATION_SERVICE);
										notifyPushData(context, notifyMgr, pushList);
										Log.i(MY_LOG_TAG, "PUSH_NOTICE:onPushDataReceived:notifyPushData");
									}
								}
							}

							@Override
							public void onNoNewPushData() {
								LogUtils.logInfo(LOG_TAG, "MSG_PULL_DATA::onNoNewPushData");
							}
						});
					}else if(pushMessage.getBusinessCode().equals(CommonConstant.PUSH_PUBLIC_INFO)){
						requestPushData(service.getApplicationContext(), new IPushDataResultListener() {
							@Override
							public void onPushDataReceived(ArrayList<PushData> pushList) {

								Context context = service.getApplicationContext();
								if (pushList.size() > 0) {
									if (SystemUtils.isRunningForeground(context)) {
										int count = DBManager.getInstance().getMsgPushNoReadCount(context);
										ResponseUtils.sendMessageBroadcast(context, count, pushList, false);
										LogUtils.logInfo(LOG_TAG, "MSG_PULL_DATA::onPushDataReceived::ToolUtils.sendMessageBroadcast, no-read-count="
												+ count);
									} else {
										int count = DBManager.getInstance().getMsgPushNoReadCount(context);
										ResponseUtils.sendMessageBroadcast(context, count, pushList, false);
										NotificationManager notifyMgr = (NotificationManager) context
												.getSystemService(Context.NOTIFICATION_SERVICE);
										notifyPushData(context, notifyMgr, pushList);
									}
								}
							}

							@Override
							public void onNoNewPushData() {
								LogUtils.logInfo(LOG_TAG, "MSG_PULL_DATA::onNoNewPushData");
							}
						});
					}

					// Reached only when the message carried a PushMessage.
					super.handleMessage(msg);
				}
			}
        }
	}

	@Override
	public void onSessionIsRunning() {
		// Either callback marks the session alive, which stops the retry loop at its next tick.
		mIsSessionAlive = true;
		LogUtils.logInfo(LOG_TAG, "onSessionIsRunning");
	}

	@Override
	public void onSessionOpened() {
		mIsSessionAlive = true;
		LogUtils.logInfo(LOG_TAG, "onSessionOpened");
		Log.i(MY_LOG_TAG, "onSessionOpened");
	}

	@Override
	public void onSessionClosed() {
		mIsSessionAlive = false;
		LogUtils.logInfo(LOG_TAG, "onSessionClosed");

		// Starts the reconnect loop right away instead of waiting for the next tick.
		mHandler.sendEmptyMessage(ServiceHandler.MSG_START_PUSH_CLIENT);
		Log.i(MY_LOG_TAG, "onSessionClosed");
	}

	@Override
	public void onNewPushData(PushMessage pushInfo) {
		LogUtils.logInfo(LOG_TAG, "onNewPushData");
		Log.i(MY_LOG_TAG, "onNewPushData");

		Message msg = Message.obtain();
		Bundle b = new Bundle();
		b.putSerializable("PushMessage", pushInfo);
		msg.setData(b);
		// Hands the message to the handler, so the pull and the listener work run on the main
		// thread rather than on the session callback's thread.
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNetworkConnected() {
		LogUtils.logInfo(LOG_TAG,"onNetworkConnected");
		mHandler.sendEmptyMessage(ServiceHandler.MSG_START_PUSH_CLIENT);
	}

	@Override
	public void onNetworkDisconnected() {
		LogUtils.logInfo(LOG_TAG, "onNetworkDisconnected");
		// Cancels queued retries. The loop stays stopped until onNetworkConnected or
		// onSessionClosed posts a new tick.
		mHandler.removeMessages(ServiceHandler.MSG_START_PUSH_CLIENT);
	}

	private void startPushClient(){
		LogUtils.logInfo(LOG_TAG, "startPushClient: Is session alive? " + mIsSessionAlive);
		Log.i(MY_LOG_TAG, "startPushClient: Is session alive? " + mIsSessionAlive);

		if (!mIsSessionAlive) {
			boolean networkAvailable = NetworkManager.checkConnected(this);
			LogUtils.logInfo(LOG_TAG, "startPushClient, network:" + networkAvailable);
			if (networkAvailable) {
                // These are the defaults for a signed-out user: an empty userId and sign-in status
                // "0". They become the user's id and "1" when user data exists.
                String userId      = "";
				String signinState = "0";
				String pushToken = MainApplication.getInstance().getIMEI();
				String appId = MainApplication.getInstance().getAppId();

				if(MainApplication.getInstance().getUserData() != null){
					userId = MainApplication.getInstance().getUserData().getUserId() + "";
					signinState = "1";
				}
				
				mPushRegister.setAppId(appId);
				mPushRegister.setSigninStatus(signinState);
				mPushRegister.setPushToken(pushToken);
				mPushRegister.setUserId(userId);

				// The handler is set on the client before connecting, so session events from the
				// new connection reach this service.
				SSLClient.getInstance(getApplicationContext()).setHandler(mPushClientHandler);

				// The connection runs off the main thread because it does network I/O.
				// mIsSessionAlive is checked again because a session may have opened since the
				// outer check.
				new Thread(new Runnable() {
					public void run() {
						if (!mIsSessionAlive) {
							try {
								if (mPushClientPort < 0) {
									mPushClientPort = ConfigUtils.getPushClientPort();
								}
								SSLClient.getInstance(getApplicationContext()).connect(mPushClientHost, mPushClientPort);
							} catch (Exception e) {
								// A failed connect is only logged; the next attempt comes from the
								// handler tick 30 seconds later.
								LogUtils.logInfo(LOG_TAG, "startPushClient, client.connect exception:" + e.getLocalizedMessage());
							}
						}
					}
				}).start();
			}
		}
	}

    public static void requestPushData(Context context, IPushDataResultListener listener) {
        mListener = listener;
        HttpRequestData hrd = new HttpRequestData();

    	JSONObject jp = new JSONObject();
	    JSONObject j = new JSONObject();
	    try {
		    if(MainApplication.getInstance().getUserData() != null){
				// Example of the key: with appId "a", push token "t" and user id "u" it becomes
				// "Android_a_t_1_u"; signed out it becomes "Android_a_t_0".
				j.put("key", "Android_" + hrd.getAppId() + "_" + hrd.getPushToken() + "_1_" + hrd.getUsId());
			}else{
				j.put("key", "Android_" + hrd.getAppId() + "_" + hrd.getPushToken() + "_0");
			}
		    jp.put("content", j);
		    jp.put("common", hrd.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }	        
        	
    	RequestConfig c = new RequestConfig(context, 
                   RequestConstant.SECURE_UNSHOWPROGRESS, "/push/getPushInfo.htm", jp);
    	// success() switches on this tag; it is the only tag whose successful reply is parsed.
    	c.setHttpConstant(HttpConstant.REQUEST_SUCCESS_PUSH_DATA);
    	c.setObject(callBack);
    	RequestEntity.sendRequest(c, ConfigUtils.getPushHostPath());
		Log.i(MY_LOG_TAG, "requestPushData");
    }
     
    private static void notifyPushData(Context context, NotificationManager notifyMgr, ArrayList<PushData> pushDataList) {

		// Only the first item decides whether to notify, and only its title is shown. Items are
		// ignored when the first one has isForced of 0 or less.
		if(pushDataList.size() > 0 && pushDataList.get(0).getIsForced() > 0) {
				Intent intent = new Intent();
				intent.setClass(context, MessageListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The request code and the notification id both use R.string.app_name, so a new
				// notification replaces the previous one and FLAG_UPDATE_CURRENT refreshes its
				// intent.
				PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Notification notification = new NotificationCompat.Builder(context)
						.setContentTitle("您有新的消息")
						.setContentText(pushDataList.get(0).getTitle())
						.setContentIntent(contentIntent)
						.setSmallIcon(R.drawable.ic_launcher)
						.setTicker(context.getText(R.string.app_name))
						.setWhen(System.currentTimeMillis())
						.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
						.setLights(Color.BLUE, 500, 1000)
						.setAutoCancel(true)
						.build();
				// Added to the built notification so the light settings above take effect.
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				if (notifyMgr != null) {
					notifyMgr.notify(R.string.app_name, notification);
				}
		}
	}
    
    /**
     * Acknowledges delivered records (tag REQUEST_SUCCESS_PUSH_DEL) so the server can drop them.
     */
    private static void notifyPushSuccess(Context context, String pushKey, JSONArray logIdArray){
    	// Body sent: {"content":{"logIds":[...],"key":pushKey},"common":...}.
    	HttpRequestData     hrd = new HttpRequestData();	    
    	
    	JSONObject jp = new JSONObject();
	    JSONObject j = new JSONObject();
	    try {
	    	j.put("logIds", logIdArray);
	    	j.put("key", pushKey); 
	    	jp.put("content", j);
	    	jp.put("common", hrd.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }	        
        	
    	RequestConfig c = new RequestConfig(context, 
                   RequestConstant.SECURE_UNSHOWPROGRESS, "/push/deletePushInfo.htm", jp);
    	c.setHttpConstant(HttpConstant.REQUEST_SUCCESS_PUSH_DEL);
    	c.setObject(callBack);
    	RequestEntity.sendRequest(c, ConfigUtils.getPushHostPath());
		Log.i(MY_LOG_TAG, "notifyPushSuccess");
    }

	/**
	 * 通知推送服务器更新指定的推送记录
	 * @param logId 推送记录ID
	 */
	public static void requestPushUpdate(Context context, String logId) {
		HttpRequestData     hrd = new HttpRequestData();

		JSONObject jp = new JSONObject();
		JSONObject j = new JSONObject();
		try {
			// Body sent: {"content":{"logId":logId},"common":...}, posted to the same push host as
			// the other requests.
			j.put("logId", logId);
			jp.put("content", j);
			jp.put("common", hrd.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestConfig c = new RequestConfig(context,
				RequestConstant.SECURE_UNSHOWPROGRESS, "/push/updatePush.htm", jp);
		// Tag REQUEST_SUCCESS_PUSH_UPDATE. Its success response is not acted on by the shared
		// callback.
		c.setHttpConstant(HttpConstant.REQUEST_SUCCESS_PUSH_UPDATE);
		c.setObject(callBack);
		RequestEntity.sendRequest(c, ConfigUtils.getPushHostPath());
		Log.i(MY_LOG_TAG, "requestPushUpdate");
	}
}
