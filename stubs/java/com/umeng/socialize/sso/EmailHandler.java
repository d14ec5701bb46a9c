// Stand-in for the Umeng social SDK's EmailHandler: the 邮件 platform.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
