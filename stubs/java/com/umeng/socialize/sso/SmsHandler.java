// Stand-in for the Umeng social SDK's SmsHandler: the 短信 platform.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
