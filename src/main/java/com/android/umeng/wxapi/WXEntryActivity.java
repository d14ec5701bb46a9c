/*
 * WeChat callback entry activity; all behaviour comes from WXCallbackActivity.
 */
package com.android.umeng.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
