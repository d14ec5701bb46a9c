// Stand-in for the WeChat OpenSDK's PayResp: the answer to a payment request (type 5).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public PayResp(int errCode, String errStr) {
		this.errCode = errCode;
		this.errStr = errStr;
	}

	@Override
	public int getType() {
		return 5;
	}
}
