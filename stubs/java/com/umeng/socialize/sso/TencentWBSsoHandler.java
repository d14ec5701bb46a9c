// Stand-in for the Umeng social SDK's TencentWBSsoHandler: the 腾讯微博 platform.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
