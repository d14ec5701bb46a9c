// Stand-in for the Umeng social SDK's TencentWbShareContent: share content for 腾讯微博.
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
