/*
 * Shows the detail screen for one scenic spot, loaded by the ID passed in as the "data" parameter.
 * init hides the shared navigation and sends the detail request. The success callback stores the
 * parsed TourDetailData and only then fills the header text, builds the five tab fragments, links
 * the scrollable layout to whichever tab is showing, and starts the banner. The banner is set up
 * in two asynchronous steps: the CycleViewPager fragment is added, then its creation callback
 * configures it and loads the pictures. The adapter and detail data stay null until a successful
 * response, so the map click checks the data first.
 */
package com.wellebex.ticket.anhui.activity.tour;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.wellebex.ticket.anhui.fragment.tour.TourTicketFragment;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.TourDetailData;
import com.wellebex.ticket.anhui.object.TouristSpotData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 景点详情页
 */
@InjectLayer(R.layout.activity_touristspot_detail)
public class TouristSpotDetailActivity extends TicketBaseFragmentActivity {
    /**
     * Assigned only in initViewData. The scroll callbacks that read it are registered after that
     * assignment.
     */
    private MyPagerAdapter adapter;
    private CycleViewPager cycleViewPager;
    private ArrayList<ImageView> views;

    /**
     * Holds the tab pages: the ticket list first, then four HTML-content pages. Their order must
     * match the title array the adapter reads. Because getCount uses that array's length, the
     * array must not have more entries than this list.
     */
    private ArrayList<TourBaseFragment> mTouristspotFragments;//景点的fragment列表 （门票、交通线路等）

    /**
     * Null until a successful response arrives. The map click returns early while it is null.
     */
    private TourDetailData mTourDetailData;//景点详情数据

    //景点详情页 顶部的banner RelativeLayout
    @InjectView
    RelativeLayout touristspot_banner_rl;
    //景点详情页 顶部的banner的FrameLayout
    @InjectView
    FrameLayout touristspot_banner_fl;
    //景点详情页 景点位置
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView touristspot_location_tv;
    //景点详情页 景点名字
    @InjectView
    TextView touristspot_name_tv;
    //景点详情页 景点等级
    @InjectView
    TextView touristspot_level_tv;
    //景点详情页 景点开放时间
    @InjectView
    TextView touristspot_open_time_tv;
    //景点详情页 景点检票方式
    @InjectView
    TextView touristspot_check_ticket_type_tv;
    @InjectView
    TextView touristspot_img_amount_tv;
    @InjectView
    TextView touristspot_city_tv;

    @InjectView
    ScrollableLayout touristspot_scrollable_layout;
    @InjectView
    LinearLayout touristspot_header;
    @InjectView
    PagerSlidingTabStrip touristspot_detail_tab_psts;
    @InjectView
    ViewPager touristspot_detail_vp;

    //返回按钮
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button touristspot_back_bt;

    @InjectInit
    private void init(@InjectParam("data") String scenicId) {
        Navigation.getNavigation(this).setVisibility(View.GONE);
        // The list has to exist before the response arrives, because initViewData appends to it.
        mTouristspotFragments = new ArrayList<>();
        requestTouristSpotDetail(scenicId);
    }

    private void initViewData() {
        // Only success calls this, and it sets the detail data just before the call.
        TouristSpotData touristSpotData = this.mTourDetailData.getScenic();
        touristspot_name_tv.setText(touristSpotData.getScenicName());
        touristspot_location_tv.setText(touristSpotData.getAddress());
        touristspot_open_time_tv.setText(touristSpotData.getOpenTimeDesc());
        touristspot_check_ticket_type_tv.setText(touristSpotData.getCheckWay());
        StringBuilder sb = new StringBuilder();
        // The star level becomes that many letters. A level of 4 shows "AAAA", and a level of 0
        // shows an empty text.
        for (int i = 0; i < touristSpotData.getStarLevel(); i++) {
            sb.append("A");
        }
        touristspot_level_tv.setText(sb.toString());
        // Shows the picture list size followed by a counter suffix, so 6 pictures show "6张".
        touristspot_img_amount_tv.setText(touristSpotData.getPicList().size() + "张");

        // The ticket tab takes index 0 and receives the product list. Each of the next four tabs
        // receives one HTML field of the spot: guidelines, introduction, traffic and notice.
        TourTicketFragment ticketListFragment = TourTicketFragment.newInstance(this.mTourDetailData.getProductList());
        mTouristspotFragments.add(ticketListFragment);

        TourInfomationFragment guideFragment = TourInfomationFragment.newInstance(touristSpotData.getGuidelinesH5());
        mTouristspotFragments.add(guideFragment);

        TourInfomationFragment introductionFragment = TourInfomationFragment.newInstance(touristSpotData.getScenicInfoH5());
        mTouristspotFragments.add(introductionFragment);

        TourInfomationFragment trafficFragment = TourInfomationFragment.newInstance(touristSpotData.getTrafficH5());
        mTouristspotFragments.add(trafficFragment);

        TourInfomationFragment noticeFragment = TourInfomationFragment.newInstance(touristSpotData.getNoticeH5());
        mTouristspotFragments.add(noticeFragment);

        // Built only after all five fragments are in the list, because getItem reads the list by
        // position.
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        touristspot_detail_vp.setAdapter(adapter);
        // Dragging the tab strip moves the whole scrollable layout.
        touristspot_scrollable_layout.setDraggableView(touristspot_detail_tab_psts);//设置可拖动的视图，这里为tab栏

        // The strip takes its tabs and titles from the pager. The following calls style its
        // indicator and tab text.
        touristspot_detail_tab_psts.setViewPager(touristspot_detail_vp);
        touristspot_detail_tab_psts.setIndicatorHeight(5);
        touristspot_detail_tab_psts.changeTabTextColor(0);
        touristspot_detail_tab_psts.setIndicatorColorResource(mThis, R.color.hs_blue_bg);

        // The outer layout asks the fragment on the current page whether it can still scroll in
        // the given direction. The answer therefore always follows the visible tab.
        touristspot_scrollable_layout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return adapter.canScrollVertically(touristspot_detail_vp.getCurrentItem(), direction);
            }
        });
        // A fling-over is handed to the current page's fragment, with the y and duration the
        // layout reports.
        touristspot_scrollable_layout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                adapter.getItem(touristspot_detail_vp.getCurrentItem()).onFlingOver(y, duration);
            }
        });
        touristspot_scrollable_layout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // Below maxY the tab strip is not shifted. At or past maxY it is shifted by the
                // overshoot. With maxY 600, y 450 gives 0 and y 640 gives 40.
                float tabsTranslationY = 0;
                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = (float) y - maxY;
                }
                touristspot_detail_tab_psts.setTranslationY(tabsTranslationY);
                // The header moves by half the scroll, using integer division, so y 301 moves it
                // by 150.
                touristspot_header.setTranslationY(y / 2);
            }
        });

        // Runs last because the banner reads the picture list from the detail data set above.
        initBanner();
    }


    /**
     * Fixes the banner to the screen width at a 16:9 ratio. It then adds the banner fragment and
     * configures it once the fragment reports it is created.
     */
    public void initBanner() {
        int width = PixUtils.getDisplayMetricsWidth(this);
        // Integer math rounds down: a width of 1080 gives 9720 / 16 = 607.
        int height = width * 9 / 16;
        // LinearLayout params assume the banner's parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        touristspot_banner_rl.setLayoutParams(params);
        FragmentManager fragmentManager = getSupportFragmentManager();
        cycleViewPager = new CycleViewPager();
        // commit() only schedules the add. Configuring the pager therefore waits for the
        // onCreateFinish callback.
        fragmentManager.beginTransaction().add(R.id.touristspot_banner_fl, cycleViewPager).commit();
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
        cycleViewPager.hideIndicator();
        cycleViewPager.setCycle(true);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(5000);

        // Images load only after the looping, wheel and timing settings above, as the last step of
        // the banner chain.
        initializeBanner();
    }

    private CycleViewPager.ImageCycleViewListener mBannerCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(Object data, int postion, View imageView) {
        }
    };

    private void initializeBanner() {
        views = new ArrayList<ImageView>();
        ArrayList<String> list = this.mTourDetailData.getScenic().getPicList();
        // With a null or empty list, no views are added and setData receives an empty view list.
        if (list != null && list.size() > 0) {
            // Pads both ends with copies: pictures [a, b, c] become views [c, a, b, c, a], so the
            // looping pager has a neighbour on each side. The list itself goes to setData
            // unpadded.
            views.add(getImageView(list.get(list.size() - 1)));
            for (int i = 0; i < list.size(); i++) {
                views.add(getImageView(list.get(i)));
            }
            views.add(getImageView(list.get(0)));
        }
        cycleViewPager.setData(views, list, mBannerCycleViewListener);
    }

    private ImageView getImageView(String url) {
        // An empty URL gets a view built from the default drawable. Any other URL is loaded, with
        // the loading and default drawables as placeholders.
        return !StringUtils.isStrNotEmpty(url) ? ImagesUtils.getImageView(this,
                R.drawable.icon_newui_notice_loading,
                R.drawable.icon_newui_tourspot_default,
                R.drawable.icon_newui_tourspot_default)
                : ImagesUtils.getImageView(this,
                R.drawable.icon_newui_notice_loading,
                R.drawable.icon_newui_tourspot_default, url);
    }

    /**
     * 请求旅游景点详情
     *
     * @param scenicId
     */
    private void requestTouristSpotDetail(String scenicId) {
        // Builds {"content": {"scenicId": id}, "common": ...}, where "common" comes from
        // HttpRequestData. A JSONException is only printed, and the request is still sent with
        // whatever was put.
        HttpRequestData requestData = new HttpRequestData();
        JSONObject contentObj = new JSONObject();
        JSONObject reqObj = new JSONObject();
        try {
            contentObj.put("scenicId", scenicId);
            reqObj.put("content", contentObj);
            reqObj.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted to the scenic detail path with a progress view. The reply is parsed into
        // TourDetailData and delivered to success or failed below.
        RequestConfig conf = new RequestConfig(mThis, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, "/tour/tourScenicDetail.htm", reqObj);
        conf.setBeanClass(TourDetailData.class);
        RequestEntity.sendRequest(conf);
    }

    @InjectHttpOk
    private void success(ResponseEntity responseEntity) {
        // A missing or unsuccessful result returns without touching the screen. The views stay
        // empty and the detail data stays null.
        if (responseEntity == null || !responseEntity.isSuccessResult()) {
            return;
        }
        // The bean class set on the request is what makes getObject a TourDetailData.
        mTourDetailData = (TourDetailData) responseEntity.getObject();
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
        if (v == touristspot_location_tv) {// 点击跳转到地图
            if (mTourDetailData == null) {
                return;
            }
            Intent mapIntent = new Intent(this, MapActivity.class);
            // The map screen receives the spot's coordinates and name as "latitude", "longitude"
            // and "title". An analytics event is then logged under a key read from config.
            mapIntent.putExtra("latitude", mTourDetailData.getScenic().getLatitude());
            mapIntent.putExtra("longitude", mTourDetailData.getScenic().getLongitude());
            mapIntent.putExtra("title", mTourDetailData.getScenic().getScenicName());
            startActivity(mapIntent);
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TouristSpotDetailActivity_tour_map"));
        } else if (v == touristspot_back_bt) {
            finish();
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Read when the adapter is built, from the enclosing activity's resources. Its order names
         * the tabs built in initViewData.
         */
        private final String[] TITLES = getResources().getStringArray(R.array.tour_detail_type);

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
            // fragment the pager shows is therefore the same object the scroll callbacks reach.
            return mTouristspotFragments.get(position);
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
