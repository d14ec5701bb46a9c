/*
 * Base activity for start-up screens. Its annotation inflates base_layout with the screen's
 * content placed in content_layout, and onCreate locks the screen to portrait. Each resume and
 * pause reports page start and end and session time to analytics under the fixed name
 * "StartBaseActivity", so every subclass is counted as that one page. openActivity packs a payload
 * into the intent's extras through InitializeData. Unlike the other base classes, it does not
 * catch exceptions, so a failed start reaches the caller.
 */
package com.wellebex.ticket.anhui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.android.pc.base.BaseActivity;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPLayer;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.umeng.analytics.MobclickAgent;

@InjectPLayer(value = R.layout.base_layout, content = R.id.content_layout)

public class StartBaseActivity extends BaseActivity {

    /**
     * Gives inner classes and callbacks a direct reference to this activity.
     */
    protected StartBaseActivity mThis = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @InjectInit
    private void init() {
        Ioc.getIoc().getLogger().s("公共类的初始化");
    }

    @InjectAll
    Views v;

    public void openActivity(Class<?> startClass, Object tempObject) {
        if (startClass != null) {
            Intent intent = new Intent(this, startClass);
            new InitializeData(intent, tempObject);
            super.startActivity(intent);
        }
    }

    class Views {
        RelativeLayout navigation_layout;
        RelativeLayout content_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StartBaseActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StartBaseActivity");
        MobclickAgent.onPause(this);
    }
}
