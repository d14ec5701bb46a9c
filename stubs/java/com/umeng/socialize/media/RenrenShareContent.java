// Stand-in for the Umeng social SDK's RenrenShareContent: share content for 人人网.
package com.umeng.socialize.media;

public class RenrenShareContent extends BaseShareContent {
}
