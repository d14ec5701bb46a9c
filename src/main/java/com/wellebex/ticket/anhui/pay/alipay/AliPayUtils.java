/*
 * Runs Alipay SDK calls off the calling thread and delivers their outcome back through a Handler.
 * Both pay and check store the activity and listener on the instance, then start a new thread that
 * performs the blocking PayTask call and posts the result as a Message. handleMessage sorts that
 * message by its what code and calls the matching listener.
 */
package com.wellebex.ticket.anhui.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

@SuppressLint("HandlerLeak")
public class AliPayUtils {
	private static AliPayUtils aliPayUtils;
	
	private Activity mThis;
	private CheckResultListener mCheckListener;
	private PayResultListener mPayListener;
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Each call builds a new instance and overwrites the static field, so no listener state
	 * carries over from an earlier instance.
	 */
	public static synchronized AliPayUtils getInstance(){
		
		aliPayUtils  = new AliPayUtils();
		
		return aliPayUtils;
	}
	
	
	/**
	 * The Handler is created without an explicit Looper, so it binds to the looper of the thread
	 * that constructs the instance, and listener callbacks run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				AliPayResult payResult = new AliPayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					mPayListener.onSuccess(payResult);
				} else if(TextUtils.equals(resultStatus, "8000")){
					// 8000：支付结果确认中
					mPayListener.onConfirming(payResult);
				}
				else {
					// Any status other than 9000 or 8000, including null, is reported as a
					// failure.
					mPayListener.onFailure(payResult);
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				mCheckListener.onCheck(msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(final Activity activity,final String payInfo,final PayResultListener Listener) {
		
		// These fields are shared with the worker thread and the handler. Another call on the same
		// instance before the result arrives replaces the listener that the result will reach.
		mThis = activity;
		mPayListener = Listener;
		
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mThis);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();	
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check(final Activity activity,final CheckResultListener Listener) {
		
		mThis = activity;
		mCheckListener = Listener;
				
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(mThis);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};
		
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}


	
	public static interface CheckResultListener{
		 void onCheck(Object obj);
	}
	
	public static interface PayResultListener{
		 void onSuccess(AliPayResult obj);
		 void onFailure(AliPayResult obj);
		 void onConfirming(AliPayResult obj);
	}
}
