// Stand-in for the Umeng social SDK's SinaShareContent: share content for 新浪微博.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
