/*
 * Shows a three-page image guide in a SwitchLayout, moves a dot indicator as pages change, and
 * leaves when the user swipes past the end or taps the third page. The data extra picks the exit:
 * 2 sets isFromAbout, so leaving only finishes. 1 or any other value first shows a loading overlay
 * and opens HomeActivity. init must fill imgs before registering the listener, because page
 * changes index into it.
 */
package com.wellebex.ticket.anhui.activity.guide;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.SwitchLayout;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.HomeActivity;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;

/**
 * 引导页
 */

@InjectLayer(R.layout.activity_guide_image)
public class GuideImageActivity extends TicketBaseActivity {


    private boolean isFromAbout = false;

    @InjectView
    private RelativeLayout guide_switch_page_a;
    @InjectView
    private RelativeLayout guide_switch_page_b;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    private RelativeLayout guide_switch_page_c;

    @InjectView
    private SwitchLayout guide_switch_layout;

    @InjectView
    private LinearLayout guide_indicator_layout;

    @InjectView
    private LinearLayout guide_masking_layout;

    @InjectView
    private ImageView bg_loading;

    private AnimationDrawable animationDrawable;

    @InjectInit
    public void init(@InjectParam("data") int data) {
        // 不显示系统标题导航
        Navigation.getNavigation(this).setVisibility(View.GONE);

        guide_switch_page_a.setBackgroundResource(R.drawable.bg_guide_img_a);
        guide_switch_page_b.setBackgroundResource(R.drawable.bg_guide_img_b);
        guide_switch_page_c.setBackgroundResource(R.drawable.bg_guide_img_c);

        // The loading view's background must be an AnimationDrawable or this cast throws; it is
        // started only when leaving for home.
        animationDrawable = (AnimationDrawable) bg_loading.getBackground();

        switch (data) {
            case 1:
                isFromAbout = false;
                break;
            case 2:
                isFromAbout = true;
                break;
            default:
                isFromAbout = false;
        }

        // 隐藏
        guide_indicator_layout.setVisibility(View.INVISIBLE);

        // 定位点
        count = guide_switch_layout.getChildCount();
        // The indicator layout needs at least as many ImageView children as there are pages, or
        // getChildAt returns null and setEnabled throws. A disabled dot marks the current page.
        imgs = new ImageView[count];
        for (int i = 0; i < count; i++) {
            imgs[i] = (ImageView) guide_indicator_layout.getChildAt(i);
            imgs[i].setEnabled(true);
            imgs[i].setTag(i);
        }
        currentItem = 0;
        // Needs at least one page; with zero, imgs[0] is out of bounds.
        imgs[currentItem].setEnabled(false);
        guide_switch_layout.SetOnViewChangeListener(viewChangeListener);
    }

    private int count;
    private int currentItem;
    private ImageView[] imgs;
    private SwitchLayout.OnViewChangeListener viewChangeListener = new SwitchLayout.OnViewChangeListener() {
        @Override
        public void OnViewChange(int view) {
            setcurrentPoint(view);
        }

        @Override
        public void OnViewEnd() {
            openMainActivity();
        }
    };

    /**
     * 监听事件
     *
     * @param v
     */
    public void click(View v) {
        if (v == guide_switch_page_c) {
            openMainActivity();
        }
    }

    private void loading() {
        guide_masking_layout.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    /**
     * 打开首页
     */
    private void openMainActivity() {
        // finish runs either way; the fade transition applies only when home is opened.
        if (!isFromAbout) {
            loading();
            openActivity(HomeActivity.class, null);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        finish();
    }

    private void setcurrentPoint(int position) {
        // Out-of-range positions and re-selection of the current page are ignored. Moving from 0
        // to 1 re-enables dot 0 and disables dot 1.
        if (position < 0 || position > count - 1 || currentItem == position) {
            return;
        }
        imgs[currentItem].setEnabled(true);
        imgs[position].setEnabled(false);
        currentItem = position;
    }
}
