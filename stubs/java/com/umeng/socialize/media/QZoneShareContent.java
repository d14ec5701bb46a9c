// Stand-in for the Umeng social SDK's QZoneShareContent: share content for QQ空间.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
