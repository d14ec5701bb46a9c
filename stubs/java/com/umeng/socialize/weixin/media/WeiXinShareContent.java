// Stand-in for the Umeng social SDK's WeiXinShareContent: share content for 微信好友.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
