/*
 * Shows the detail screen for one tour bus product, loaded by the ID passed in as the "data"
 * parameter. init hides the shared navigation and sends the detail request. The success callback
 * stores the parsed TourBusDetailData, then fills the header text, builds five tab fragments,
 * links the scrollable layout to whichever tab is showing, and starts the banner. The banner is
 * added as a fragment and configured from its creation callback, which then loads the pictures.
 * When there are no pictures, it falls back to one default image. The adapter and detail data are
 * null until a successful response.
 */
package com.wellebex.ticket.anhui.activity.tourbus;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.banner.CycleViewPager;
import com.android.ui.widget.view.scrollable.CanScrollVerticallyDelegate;
import com.android.ui.widget.view.scrollable.OnFlingOverListener;
import com.android.ui.widget.view.scrollable.OnScrollChangedListener;
import com.android.ui.widget.view.scrollable.ScrollableLayout;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.map.MapActivity;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.custom.PagerSlidingTabStrip;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.fragment.tour.TourBaseFragment;
import com.wellebex.ticket.anhui.fragment.tour.TourInfomationFragment;
import com.wellebex.ticket.anhui.fragment.tourbus.TourBusTicketListFragment;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.TourBusData;
import com.wellebex.ticket.anhui.object.TourBusDetailData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 旅游专车-汽车票详情页
 */
@InjectLayer(R.layout.activity_tour_bus_detail)
public class TourBusDetailActivity extends TicketBaseFragmentActivity {
    /**
     * Assigned only in initViewData. The scroll callbacks that use it are registered after that
     * assignment.
     */
    private MyPagerAdapter adapter;
    private CycleViewPager cycleViewPager;
    private ArrayList<ImageView> views;

    /**
     * The ticket list comes first, then four HTML-content tabs. Their order must match
     * tour_bus_detail_type. The adapter's count comes from that array, so it must not have more
     * entries than this list.
     */
    private ArrayList<TourBaseFragment> mTouristBusFragments;//汽车票详情的fragment列表 （门票、交通线路等）

    /**
     * Null until a successful response. The map click returns early while it is null.
     */
    private TourBusDetailData mTourBusDetailData;//汽车票详情数据

    //汽车票车票详情页 顶部的banner RelativeLayout
    @InjectView
    RelativeLayout tour_bus_banner_rl;
    //汽车票详情页 景点位置
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView tour_bus_location_tv;
    //汽车票详情页 景点等级
    @InjectView
    TextView tour_bus_level_tv;
    //汽车票详情页 出发地
    @InjectView
    TextView tour_bus_start_area_tv;
    @InjectView
    TextView tour_bus_city_tv;
    //汽车票详情页 景点名字
    @InjectView
    TextView tour_bus_name_tv;
    //汽车票详情页 行程
    @InjectView
    TextView tour_bus_period_tv;
    //汽车票详情页 发车时间
    @InjectView
    TextView tour_bus_start_time_tv;
    @InjectView
    ScrollableLayout tour_bus_scrollable_layout;
    @InjectView
    LinearLayout tour_bus_header;
    //汽车票详情页 tab（门票列表、购票须知等)
    @InjectView
    PagerSlidingTabStrip tour_bus_detail_tab_psts;
    //汽车票详情页 内容区域
    @InjectView
    ViewPager tour_bus_detail_vp;

    //返回按钮
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button tour_bus_back_bt;

    @InjectInit
    private void init(@InjectParam("data") String tourBusId) {
        Navigation.getNavigation(this).setVisibility(View.GONE);
        // Created before the request so initViewData can append to it when the reply arrives.
        mTouristBusFragments = new ArrayList<>();
        requestTourBusDetail(tourBusId);
    }

    /**
     * 加载数据
     */
    private void initViewData() {
        // Every header field here comes from the TourBusRep part of the reply. Only success calls
        // this, after the data is stored.
        TourBusData tourBusData = this.mTourBusDetailData.getTourBusRep();
        tour_bus_name_tv.setText(tourBusData.getScenicName());
        tour_bus_city_tv.setText(tourBusData.getCity());
        tour_bus_location_tv.setText(tourBusData.getScenicLocation());
        tour_bus_start_area_tv.setText(tourBusData.getStartAreaName());
        tour_bus_period_tv.setText(tourBusData.getBusPeriod());
        tour_bus_start_time_tv.setText(tourBusData.getBusTime());
        StringBuilder sb = new StringBuilder();
        // The star level arrives as a string and must parse as an integer, or parseInt throws
        // NumberFormatException. "3" gives "AAA", and "0" gives an empty text.
        int level = Integer.parseInt(tourBusData.getStarLevel());
        for (int i = 0; i < level; i++) {
            sb.append("A");
        }
        // The builder is passed in directly as a CharSequence.
        tour_bus_level_tv.setText(sb);

        // Unlike the other tabs, the ticket list receives the whole detail object.
        TourBusTicketListFragment ticketListFragment = TourBusTicketListFragment.newInstance(this.mTourBusDetailData);
        mTouristBusFragments.add(ticketListFragment);

        // Each of the four info tabs receives one field of the product description: guidelines,
        // scenic features, booking notice and announcements.
        TourInfomationFragment guideFragment = TourInfomationFragment.newInstance(this.mTourBusDetailData.getTourBusProductDescr().getGuideLines());
        mTouristBusFragments.add(guideFragment);

        TourInfomationFragment scenicFeaturesFragment = TourInfomationFragment.newInstance(this.mTourBusDetailData.getTourBusProductDescr().getScenicFeatures());
        mTouristBusFragments.add(scenicFeaturesFragment);

        TourInfomationFragment bookingNoticeFragment = TourInfomationFragment.newInstance(this.mTourBusDetailData.getTourBusProductDescr().getBookingNotice());
        mTouristBusFragments.add(bookingNoticeFragment);

        TourInfomationFragment announcementsFragment = TourInfomationFragment.newInstance(this.mTourBusDetailData.getTourBusProductDescr().getAnnouncements());
        mTouristBusFragments.add(announcementsFragment);

        /*///////对tab内容处理加载逻辑////////Tab切换、滑动等///////////////////*/
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        // Set only after the list holds all five fragments, because getItem reads the list by
        // position.
        tour_bus_detail_vp.setAdapter(adapter);
        // Dragging the tab strip moves the whole scrollable layout.
        tour_bus_scrollable_layout.setDraggableView(tour_bus_detail_tab_psts);//设置可拖动的视图，这里为 旅游汽车票tab栏

        tour_bus_detail_tab_psts.setViewPager(tour_bus_detail_vp);
        tour_bus_detail_tab_psts.setIndicatorHeight(5);
        tour_bus_detail_tab_psts.changeTabTextColor(0);
        tour_bus_detail_tab_psts.setIndicatorColorResource(mThis, R.color.hs_blue_bg);

        tour_bus_scrollable_layout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // Asks the fragment on the current page whether it can still scroll that way. The
                // answer therefore always follows the visible tab.
                return adapter.canScrollVertically(tour_bus_detail_vp.getCurrentItem(), direction);
            }
        });
        tour_bus_scrollable_layout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                // Fling-over events go to the current page's fragment, with the y and duration the
                // layout reports.
                adapter.getItem(tour_bus_detail_vp.getCurrentItem()).onFlingOver(y, duration);
            }
        });
        tour_bus_scrollable_layout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // The tab strip offset is zero below maxY and equals the overshoot at or past it.
                // With maxY 500, y 300 gives 0 and y 520 gives 20.
                float tabsTranslationY = 0;
                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = (float) y - maxY;
                }
                tour_bus_detail_tab_psts.setTranslationY(tabsTranslationY);
                // The header moves at half the scroll, using integer division, so y 125 moves it
                // by 62.
                tour_bus_header.setTranslationY(y / 2);
            }
        });

        // Runs last because the banner reads its pictures from the detail data set above.
        initBanner();
    }


    /**
     * Fixes the banner to the screen width at 16:9 and adds the banner fragment into its frame. It
     * then configures the fragment from the creation callback.
     */
    public void initBanner() {
        int width = PixUtils.getDisplayMetricsWidth(this);
        // Integer math rounds down: a width of 720 gives 6480 / 16 = 405.
        int height = width * 9 / 16;
        // LinearLayout params assume the banner's parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        tour_bus_banner_rl.setLayoutParams(params);
        FragmentManager fragmentManager = getSupportFragmentManager();
        cycleViewPager = new CycleViewPager();
        // commit() only schedules the add, so setup waits for onCreateFinish.
        fragmentManager.beginTransaction().add(R.id.tour_bus_banner_fl, cycleViewPager).commit();
        if (cycleViewPager != null) {
            cycleViewPager.build(this, new CycleViewPager.CycleViewListener() {
                @Override
                public void onCreateFinish() {
                    initCycleViewPager();
                }
            });
        }
    }

    private void initCycleViewPager() {
        // The indicator is not hidden here. Looping, wheel mode and the timing value are all set
        // before the images load.
        cycleViewPager.setCycle(true);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(5000);

        initializeBanner();
    }

    private CycleViewPager.ImageCycleViewListener mBannerCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(Object data, int postion, View imageView) {
        }
    };

    private void initializeBanner() {
        views = new ArrayList<ImageView>();
        ArrayList<String> list = new ArrayList<String>();
        // Takes the picture URL list from the reply, replacing the empty list created on the line
        // above.
        list = (ArrayList) this.mTourBusDetailData.getTourBusRep().getPicUrl();
        // 没有图片时放一个空地址，显示默认图
        if (list == null || list.size() <= 0) {
            list = new ArrayList<String>();
            list.add("");
        }
        // After the fallback the list has at least one entry, so both ends can be padded. [a, b]
        // becomes [b, a, b, a], and the single fallback entry becomes three default images.
        views.add(getImageView(list.get(list.size() - 1)));
        for (int i = 0; i < list.size(); i++) {
            views.add(getImageView(list.get(i)));
        }
        views.add(getImageView(list.get(0)));
        // The unpadded URL list is passed along with the padded views.
        cycleViewPager.setData(views, list, mBannerCycleViewListener);
    }

    private ImageView getImageView(String url) {
        // Empty URLs, including the fallback entry, get the default drawable. Other URLs are
        // loaded, with the loading and default drawables as placeholders.
        return !StringUtils.isStrNotEmpty(url) ? ImagesUtils.getImageView(this,
                R.drawable.icon_newui_notice_loading,
                R.drawable.icon_newui_tourspot_default,
                R.drawable.icon_newui_tourspot_default)
                : ImagesUtils.getImageView(this,
                R.drawable.icon_newui_notice_loading,
                R.drawable.icon_newui_tourspot_default, url);
    }


    /**
     * 请求旅游汽车票详情
     *
     * @param tourBusId
     */
    private void requestTourBusDetail(String tourBusId) {
        // Builds {"content": {"tourBusId": id}, "common": ...}, where "common" comes from
        // HttpRequestData. A JSONException is only printed, and the request is still sent.
        HttpRequestData requestData = new HttpRequestData();
        JSONObject contentObj = new JSONObject();
        JSONObject reqObj = new JSONObject();
        try {
            contentObj.put("tourBusId", tourBusId);
            reqObj.put("content", contentObj);
            reqObj.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted to the tour bus detail path with a progress view. The reply is parsed into
        // TourBusDetailData and delivered to success or failed below.
        RequestConfig conf = new RequestConfig(mThis, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, "/tourbus/tourBusDetail.htm", reqObj);
        conf.setBeanClass(TourBusDetailData.class);
        RequestEntity.sendRequest(conf);
    }

    @InjectHttpOk
    private void success(ResponseEntity responseEntity) {
        // A missing or unsuccessful result returns without filling anything. The screen stays
        // empty and the detail data stays null.
        if (responseEntity == null || !responseEntity.isSuccessResult()) {
            return;
        }
        // The bean class set on the request is what makes getObject a TourBusDetailData.
        mTourBusDetailData = (TourBusDetailData) responseEntity.getObject();
        initViewData();
    }

    @InjectHttpErr
    private void failed(ResponseEntity responseEntity) {
        // A transport error shows the generic network alert and leaves the screen unfilled.
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }

    /**
     * Both the location text and the back button reach this method through the click binders on
     * their fields.
     */
    public void click(View v) {
        if (v == tour_bus_location_tv) {// 点击跳转到地图
            if (mTourBusDetailData == null) {
                return;
            }
            Intent mapIntent = new Intent(this, MapActivity.class);
            // The map screen receives the coordinates and name from TourBusRep as "latitude",
            // "longitude" and "title". An analytics event is then logged under a key read from
            // config.
            mapIntent.putExtra("latitude", mTourBusDetailData.getTourBusRep().getLatitude());
            mapIntent.putExtra("longitude", mTourBusDetailData.getTourBusRep().getLongitude());
            mapIntent.putExtra("title", mTourBusDetailData.getTourBusRep().getScenicName());
            startActivity(mapIntent);
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourBusDetailActivity_tour_bus_map"));
        } else if (v == tour_bus_back_bt) {
            finish();
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Read when the adapter is built, from the enclosing activity's resources. Its order names
         * the tabs built in initViewData.
         */
        private final String[] TITLES = getResources().getStringArray(R.array.tour_bus_detail_type);

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public TourBaseFragment getItem(int position) {
            // Returns the prebuilt fragment from the activity's list instead of creating one. The
            // page the pager shows is therefore the object the scroll callbacks reach.
            return mTouristBusFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the titles, not from the fragment list.
            return TITLES.length;
        }

        boolean canScrollVertically(int position, int direction) {
            // Used by the scroll delegate. It answers for the fragment at the given page.
            TourBaseFragment item = getItem(position);
            return item.canScrollVertically(direction);
        }
    }

}
