package com.android.umeng.yxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

/**
 * 支持易信 初始化易信分享
 */
public class YXEntryActivity extends YXCallbackActivity {

}
