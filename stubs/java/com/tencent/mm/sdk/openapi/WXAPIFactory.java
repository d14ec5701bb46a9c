// Stand-in for the WeChat OpenSDK's WXAPIFactory (billing stand-in): there is no WeChat app here, so pay
// is "not supported" and nothing is paid. Only a test's own call (setTestPayAnswer) makes it supported;
// then sendReq answers as the WeChat app does: it opens <package>.wxapi.WXPayEntryActivity, whose
// handleIntent posts onResp(PayResp) with the test's errCode to the main looper.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "stub_wxapi_errCode";

	private static boolean supported;
	private static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	/** 仅供测试：supported为true时可以支付，支付结果为errCode（如BaseResp.ErrCode.ERR_OK） */
	public static void setTestPayAnswer(boolean isSupported, int errCode) {
		supported = isSupported;
		payErrCode = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		final Context app = context.getApplicationContext();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return supported;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!supported) {
					return false;
				}
				final Intent intent = new Intent();
				intent.setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, payErrCode);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						app.startActivity(intent);
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, final IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				final PayResp resp = new PayResp(intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM), null);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onResp(resp);
					}
				});
				return true;
			}
		};
	}
}
