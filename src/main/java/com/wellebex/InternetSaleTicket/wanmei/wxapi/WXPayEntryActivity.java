/*
 * Receives WeChat payment result intents, passes them to WxPayUtils with this activity as the
 * event handler, and posts the outcome on the EventBus as a MsgEvent. Subscribers tell success,
 * failure and cancel apart by the event constant.
 */
package com.wellebex.InternetSaleTicket.wanmei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.pc.ioc.event.EventBus;
import com.wellebex.ticket.anhui.constant.EventConstant;
import com.wellebex.ticket.anhui.event.MsgEvent;
import com.wellebex.ticket.anhui.pay.wxpay.WxPayUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WxPayUtils.getInstance().handleIntent(this, getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this newest intent.
		setIntent(intent);
		WxPayUtils.getInstance().handleIntent(this, intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Only responses whose type is 5 are acted on; all others are ignored and the activity
		// stays open.
		System.out.println("onPayFinish, errCode = " + resp.errCode);

		// 5: 微信支付结果
		if (resp.getType() == 5) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				EventBus.getDefault().post(new MsgEvent("支付成功", EventConstant.EVENT_WXPAY_SUCCESS));
			} else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
				// A failure carries the SDK's errStr as its message, while success uses a fixed
				// text.
				EventBus.getDefault().post(new MsgEvent(resp.errStr, EventConstant.EVENT_WXPAY_FAILURE));
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				EventBus.getDefault().post(new MsgEvent(resp.errStr, EventConstant.EVENT_WXPAY_CANCEL));
			} else {
				// Any code other than OK, COMM or user cancel is reported as failure, the same as
				// ERR_COMM.
				EventBus.getDefault().post(new MsgEvent(resp.errStr, EventConstant.EVENT_WXPAY_FAILURE));
			}
			// Reached after exactly one event has been posted for the payment response.
			finish();
		}
	}

}
