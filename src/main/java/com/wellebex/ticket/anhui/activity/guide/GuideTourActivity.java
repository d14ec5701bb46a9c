/*
 * Runs a three-page guide in a ViewPager of GuideTourFragment panes, colouring a dot per page and
 * crossfading pages through CrossfadePageTransformer. Leaving takes one more swipe on the last
 * page. onPageScrollStateChanged sets isLast when the pager comes to rest there. The next
 * onPageScrolled at position 2 clears it and calls openMainActivity. A data extra of 2 sets
 * isFromAbout, so only finish runs; otherwise the loading overlay shows and HomeActivity opens.
 */
package com.wellebex.ticket.anhui.activity.guide;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.HomeActivity;
import com.wellebex.ticket.anhui.adapter.MyFragmentPagerAdapter;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.nineoldandroids.view.ViewHelper;

/**
 * 客运引导页
 */
@InjectLayer(R.layout.activity_guide_tour)
public class GuideTourActivity extends TicketBaseFragmentActivity {

    /**
     * Must equal the fragment array length; the dot code uses this constant, while the adapter
     * uses the array.
     */
    static final int NUM_PAGES = 3;

    private Fragment[] fragments;

    private MyFragmentPagerAdapter pagerAdapter;

    @InjectView
    LinearLayout guide_masking_layout;

    @InjectView
    LinearLayout guide_tour_indicator;

    @InjectView
    ViewPager guide_tour_pager;

    // 最后一页切换动作判断
    private boolean isLast = false;

    // 加载图片进度动画
    private AnimationDrawable animationDrawable;

    // 判断是否从"关于"页面进入
    private boolean isFromAbout = false;

    // 加载图片进度
    @InjectView
    private ImageView bg_loading;

    @InjectBefore
    public void before() {
        SystemUtils.resetSystemBar(mThis);
    }

    @InjectInit
    public void init(@InjectParam("data") int data) {
        // 不显示系统标题导航
        Navigation.getNavigation(this).setVisibility(View.GONE);

        fragments = new Fragment[]{
                GuideTourFragment.newInstance(R.layout.fragment_guide_tour_a, R.raw.bg_guide_tour_a),
                GuideTourFragment.newInstance(R.layout.fragment_guide_tour_b, R.raw.bg_guide_tour_b),
                GuideTourFragment.newInstance(R.layout.fragment_guide_tour_c, R.raw.bg_guide_tour_c)
        };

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

        animationDrawable = (AnimationDrawable) bg_loading.getBackground();

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this, fragments);
        guide_tour_pager.setAdapter(pagerAdapter);

        // true reverses the pager's drawing order, so pages to the left are drawn over pages to
        // the right.
        guide_tour_pager.setPageTransformer(true, new CrossfadePageTransformer());

        guide_tour_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                setIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // positionOffset is never negative, so any scroll reported at position 2 while
                // isLast is set opens home. A scroll at an earlier position disarms it.
                if (position == 2 && positionOffset >= 0) {
                    if (isLast) {
                        isLast = false;
                        openMainActivity();
                    }
                } else {
                    isLast = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                switch (state) {
                    // 0 is the idle state; isLast is set only when the pager rests on the last
                    // adapter item.
                    case 0:
                        if (guide_tour_pager.getCurrentItem() == guide_tour_pager
                                .getAdapter().getCount() - 1 && !isLast) {
                            isLast = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        buildIndicator();
    }

    /**
     * 页面指示
     */
    private void buildIndicator() {

        float scale = getResources().getDisplayMetrics().density;
        // Converts 5 dp to pixels with rounding; at density 2.0 this gives 10.5, truncated to 10.
        int padding = (int) (5 * scale + 0.5f);

        for (int i = 0; i < NUM_PAGES; i++) {
            ImageView circle = new ImageView(this);
            circle.setImageResource(R.drawable.icon_guide_indicator_focused);
            circle.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding, 0, padding, 0);
            guide_tour_indicator.addView(circle);
        }
        // The dots must exist before this call, because setIndicator reads them by child index.
        setIndicator(0);
    }

    /**
     * 页面位置下面的小圆点指示
     */
    private void setIndicator(int position) {
        // Positions at or beyond NUM_PAGES leave the dots unchanged. Otherwise the selected dot is
        // tinted dark blue and the rest white.
        if (position < NUM_PAGES) {
            for (int i = 0; i < NUM_PAGES; i++) {
                ImageView circle = (ImageView) guide_tour_indicator.getChildAt(i);
                if (i == position) {
                    circle.setColorFilter(ContextCompat.getColor(mThis, R.color.dark_blue_bg));
                } else {
                    circle.setColorFilter(ContextCompat.getColor(mThis, R.color.white_bg));
                }
            }
        }
    }

    /**
     * 打开首页
     */
    private void openMainActivity() {

        if (!isFromAbout) {
            loading();
            openActivity(HomeActivity.class, null);
        }
        // Unlike GuideImageActivity, the transition applies even when the activity only finishes.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
        finish();
    }

    private void loading() {
        guide_masking_layout.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    /**
     * 引导页背景切换
     */
    public class CrossfadePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // position is the page's offset from the centre in page widths: -1 is one page left, 0
            // centred, 1 one page right.
            int pageWidth = page.getWidth();

            View backgroundView = page.findViewById(R.id.fragment_guide_tour);

            View objectAIcon = page.findViewById(R.id.fragment_guide_tour_a_icon);
            View objectAText = page.findViewById(R.id.fragment_guide_tour_a_text);

            View objectBIcon = page.findViewById(R.id.fragment_guide_tour_b_icon);
            View objectBText = page.findViewById(R.id.fragment_guide_tour_b_text);

            View objectCIcon = page.findViewById(R.id.fragment_guide_tour_c_icon);
            View objectCText = page.findViewById(R.id.fragment_guide_tour_c_text);

            // Shifting by pageWidth * -position cancels the pager's slide, so pages stay in place.
            // For example, position 0.5 at width 1080 shifts by -540. Visible motion comes only
            // from the alpha and child offsets below.
            if (0 <= position && position < 1) {
                ViewHelper.setTranslationX(page, pageWidth * -position);
            }
            if (-1 < position && position < 0) {
                ViewHelper.setTranslationX(page, pageWidth * -position);
            }
            // Pages fully off screen or exactly centred keep the values they last received.
            if (position <= -1 || position >= 1 || position == 0) {
                // 页面不在切换过程中，不做处理
            } else {
                if (backgroundView != null) {
                    // Alpha falls with distance; position 0.25 gives 0.75.
                    ViewHelper.setAlpha(backgroundView, 1 - Math.abs(position));
                }

                // Icons move half as far as text. At width 1080 and position 0.5, an icon shifts
                // 270 and text shifts 540. Only the views in a page's own layout are non-null, so
                // each page moves only its own pair.
                if (objectAIcon != null) {
                    ViewHelper.setTranslationX(objectAIcon, pageWidth / 2 * position);
                }
                if (objectAText != null) {
                    ViewHelper.setTranslationX(objectAText, pageWidth * position);
                }

                if (objectBIcon != null) {
                    ViewHelper.setTranslationX(objectBIcon, pageWidth / 2 * position);
                }
                if (objectBText != null) {
                    ViewHelper.setTranslationX(objectBText, pageWidth * position);
                }

                if (objectCIcon != null) {
                    ViewHelper.setTranslationX(objectCIcon, pageWidth / 2 * position);
                }
                if (objectCText != null) {
                    ViewHelper.setTranslationX(objectCText, pageWidth * position);
                }
            }
        }
    }

}
