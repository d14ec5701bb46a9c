/*
 * Runs the home search screen, with three search panels (bus ticket, airport, tour), a
 * notice-image carousel, a push notice bar, quick-route shortcuts, a tour-bus grid and an app
 * upgrade check. init builds TicketSearchData, which keeps each panel's departure, destination,
 * ids and calendar, and the four start/end fields mirror the entries for whichever panel
 * destinationType selects. Every server call goes through RequestEntity with this fragment as
 * target and a numeric key from setHttpConstant, and the replies come back into success or failed,
 * which branch on that key. Taps reach click, tabClick, functionTabClick and updateSearch through
 * view bindings, and picker results come back in onActivityResult. ticketSearchData is null until
 * init reaches its construction, so the date and tab code must only run after init.
 */
package com.wellebex.ticket.anhui.fragment.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.base.BaseFragmentActivity;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.banner.CycleViewPager;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.CalendarActivity;
import com.wellebex.ticket.anhui.activity.hirebus.HireBusActivity;
import com.wellebex.ticket.anhui.activity.more.EndCityListActivity;
import com.wellebex.ticket.anhui.activity.more.StartCityListActivity;
import com.wellebex.ticket.anhui.activity.push.PushDetailActivity;
import com.wellebex.ticket.anhui.activity.search.BusTicketListActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusDetailActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusListActivity;
import com.wellebex.ticket.anhui.activity.webview.WebViewDetailActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;
import com.wellebex.ticket.anhui.constant.CommonConstant;
import com.wellebex.ticket.anhui.constant.DictionaryConstant;
import com.wellebex.ticket.anhui.constant.EventConstant;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.PermissionConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.event.MsgEvent;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.CalendarData;
import com.wellebex.ticket.anhui.object.CityData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.NoticeData;
import com.wellebex.ticket.anhui.object.PushData;
import com.wellebex.ticket.anhui.object.RescBaseData;
import com.wellebex.ticket.anhui.object.RescData;
import com.wellebex.ticket.anhui.object.RouteData;
import com.wellebex.ticket.anhui.object.TicketSearchData;
import com.wellebex.ticket.anhui.object.TourBusData;
import com.wellebex.ticket.anhui.object.UpgradeData;
import com.wellebex.ticket.anhui.push.PushService;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.anhui.view.dialog.UpgradeDialog;
import com.wellebex.ticket.anhui.view.gridcontainer.GridContainerItemClickListener;
import com.wellebex.ticket.anhui.view.gridcontainer.GridContainerTourBus;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework inflates this layout and fills each InjectView field from it. Fields whose binder
 * names a method send their clicks to that public method of this class, which takes the tapped
 * View and tells the cases apart by reference equality.
 */
@InjectLayer(R.layout.fragment_newui_ticket)
public class TicketFragment extends TicketBaseSupportFragment {

    @InjectView
    RelativeLayout ticket_search_tab;
    @InjectView
    TextView ticket_search_destination_type;
    /**
     * The three tab labels switch the active panel through tabClick. updateTab acts only on these
     * three views.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "tabClick"))
    TextView ticket_search_tab_airport;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "tabClick"))
    TextView ticket_search_tab_ticket;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "tabClick"))
    TextView ticket_search_tab_tour;

    /**
     * These containers also route to tabClick. updateTab matches none of them, so tapping one
     * changes nothing visible and only reloads the four start/end fields from ticketSearchData for
     * the current tab.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "tabClick"))
    LinearLayout ticket_search_tab_layout;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "tabClick"))
    LinearLayout ticket_search_tab_bg_left_layout;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "tabClick"))
    LinearLayout ticket_search_tab_bg_right_layout;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "tabClick"))
    ImageView ticket_search_tab_image;

    /**
     * Bus-ticket panel. It is visible at start because destinationType begins as
     * DICTIONARY_TICKET, and the show methods slide it in and out.
     */
    @InjectView
    LinearLayout ticket_search_layout;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView ticket_search_start_city;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView ticket_search_end_city;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout ticket_search_date_ll;
    @InjectView
    TextView ticket_search_date_month_tv;
    @InjectView
    TextView ticket_search_date_week_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_search_date_last_day_iv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_search_date_next_day_iv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_search_round_trip_bt;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button ticket_search_bt;

    /**
     * Airport panel. Its start city, end city, date and search views share click with the other
     * two panels, and destinationType decides whose data they act on.
     */
    @InjectView
    LinearLayout ticket_airport_search_layout;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView ticket_airport_search_start_city;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView ticket_airport_search_end_city;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout ticket_airport_search_date_ll;
    @InjectView
    TextView ticket_airport_search_date_month_tv;
    @InjectView
    TextView ticket_airport_search_date_week_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_airport_search_date_last_day_iv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_airport_search_date_next_day_iv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button ticket_airport_search_bt;

    /**
     * Tour panel. It is handled the same way as the other two, and its end-city prompt reads as a
     * scenic area in click.
     */
    @InjectView
    LinearLayout ticket_tour_search_layout;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView ticket_tour_search_start_city;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView ticket_tour_search_end_city;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout ticket_tour_search_date_ll;
    @InjectView
    TextView ticket_tour_search_date_month_tv;
    @InjectView
    TextView ticket_tour_search_date_week_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_tour_search_date_last_day_iv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_tour_search_date_next_day_iv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button ticket_tour_search_bt;

    /**
     * Holds the carousel. initBanner sizes it to the screen width and a 37/80 height, then
     * replaces its content with a new CycleViewPager fragment.
     */
    @InjectView
    FrameLayout banner_layout;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "click")})
    LinearLayout notice_layout;
    /**
     * Shortcut entries handled by functionTabClick. They open other screens or post an event, and
     * leave the search state unchanged.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "functionTabClick")})
    TextView ticket_search_to_tour_bus;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "functionTabClick")})
    TextView ticket_search_to_custom_line;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "functionTabClick")})
    TextView ticket_search_to_hire_bus;

    /**
     * All three route rows are hidden in init, and only this bus-ticket row is shown again, by
     * initHistoryRoute.
     */
    @InjectView
    LinearLayout ticket_search_route_layout;
    @InjectView
    LinearLayout ticket_airport_search_route_layout;
    @InjectView
    LinearLayout ticket_tour_search_route_layout;
    /**
     * Each of the three route labels shows one entry of historyRoute, and updateSearch runs a
     * search for the matching index.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "updateSearch")})
    TextView ticket_search_route1;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "updateSearch")})
    TextView ticket_search_route2;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "updateSearch")})
    TextView ticket_search_route3;
    @InjectView
    TextView notice_tv;

    /**
     * 只有tourbus
     */
    @InjectView
    GridContainerTourBus module_view_tourbus_view;
    /**
     * Shown only when the tour-bus request returns at least one item. A tap opens the list for
     * tourBusStartArea, the city of the last request.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout module_view_tourbus_layout;
    @InjectView
    TextView module_view_more_tourbus_tv;
    @InjectView
    LinearLayout module_view_gridview_tourbus_line_break;


    /**
     * Carousel image views, rebuilt on each banner load with one wrap-around copy at each end, so
     * n notices give n + 2 views.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * One blur strip per entry of views, in the same order. initializeBanner refills it, but
     * updateBanner does not.
     */
    private List<LinearLayout> blurViews = new ArrayList<LinearLayout>();
    /**
     * Notices currently shown in the carousel. initBanner(null) sets it to null, and the carousel
     * then uses the bundled default images.
     */
    private List<NoticeData> noticeList = new ArrayList<NoticeData>();
    /**
     * Per-tab search state: names, ids and a Calendar for each destination type. It stays null
     * until init builds it, so initLocation skips its update if called earlier.
     */
    private TicketSearchData ticketSearchData;
    /**
     * Last tour-bus result. It is replaced by each REQUEST_SUCCESS_TOUR_BUS response and passed to
     * the grid when not empty.
     */
    private List<TourBusData> tourBusList;

    /**
     * isStartLoc and isEndLoc record whether the start or end city is the located city. Only the
     * swap button and bus-ticket city results change them.
     */
    public boolean isStartLoc = true;
    public boolean isEndLoc = false;
    /**
     * 请求码：起点城市
     */
    private static final int REQUEST_START_CITY = 1;
    /**
     * 请求码：终点城市
     */
    private static final int REQUEST_END_CITY = 2;
    /**
     * 请求码：日期
     */
    private static final int REQUEST_DATE = 3;

    /**
     * 起点城市名称
     */
    private String startCityName = "请选择";
    /**
     * "请选择" is the unselected marker. The search and swap checks compare against this exact
     * string, and updateCity writes it back when start and end collide.
     */
    private String endCityName = "请选择";
    /**
     * Ids stay empty until a picker returns a city or a swap moves them, and a search sends them
     * as they are.
     */
    private String startCityId = "";
    private String endCityId = "";
    /**
     * Null until the first checkTourBusList. It then holds the city used for the last tour-bus
     * request, and later checks compare against it.
     */
    private String tourBusStartArea;

    //banner轮播图的资源ID
    private int[] imageResces = {R.drawable.icon_newui_notice_default, R.drawable.icon_newui_notice_default, R.drawable.icon_newui_notice_default};
    /**
     * Push message currently shown in the notice bar. It is set only for an unexpired message with
     * text and is cleared once the message expires.
     */
    private PushData tempPushData;
    /**
     * isLoadBanner becomes true only on a successful notice response, and isUpgraded only on a
     * successful upgrade response. requestBackup repeats a request while its flag is still false.
     */
    private boolean isLoadBanner = false;
    private boolean isUpgraded = false;

    //按钮切换
    private int destinationType = DictionaryConstant.DICTIONARY_TICKET;

    /**
     * A new instance is created on every initBanner, so each load replaces the previous carousel
     * fragment.
     */
    CycleViewPager cycleViewPager;
    /**
     * Carousel tap handler. Only NoticeData items are handled, and only those with isDetail "1"
     * open the web detail screen with the notice's JSON.
     */
    private CycleViewPager.ImageCycleViewListener mBannerCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(Object ad, int postion, View imageView) {
            if (ad != null && ad instanceof NoticeData) {
                NoticeData noticeData = (NoticeData) ad;
                if (noticeData.getIsDetail().equals("1")) {
                    RescData rescData = new RescData(noticeData.toJson());
                    openActivity(WebViewDetailActivity.class, rescData);
                }
            }
        }
    };

    /**
     * The order matters here. Requests and cached data come first, then ticketSearchData is built
     * from the three panels' date views, and only then can initLocation and initTime write into
     * it. The notice and tour-bus requests are posted 1 s and 2 s later on a Handler for the
     * current thread's looper.
     */
    @InjectInit
    public void init() {
        requestUpgrade();
        // The located city is read before anything else and applied as the start city of every
        // panel by initLocation at the end.
        String city = MainApplication.getInstance().getLocationCity();
        notifyPushMessage(MainApplication.getInstance().getIndexPushData());

        ticket_search_route_layout.setVisibility(View.GONE);
        ticket_airport_search_route_layout.setVisibility(View.GONE);
        ticket_tour_search_route_layout.setVisibility(View.GONE);
        // Cached notices from an earlier response fill the carousel at once. Otherwise the default
        // images show until the delayed notice request answers.
        if (MainApplication.getInstance().getNoticeList() != null && MainApplication.getInstance().getNoticeList().size() > 0) {
            initBanner(MainApplication.getInstance().getNoticeList());
        } else {
            initBanner(null);
        }
        // Cached routes are shown directly. Without them the hot-line request runs, and its
        // response stores up to three routes and then calls initHistoryRoute.
        if (MainApplication.getInstance().getHistoryRoute() != null) {
            initHistoryRoute();
        } else {
            requestHotCity();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNoticeList();
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTourBusList();
            }
        }, 2000);

        // Each of the four lists holds the three panels in the same order, ticket then airport
        // then tour, and TicketSearchData receives them that way.
        List<TextView> calendarViewList = new ArrayList<TextView>();
        calendarViewList.add(ticket_search_date_month_tv);
        calendarViewList.add(ticket_airport_search_date_month_tv);
        calendarViewList.add(ticket_tour_search_date_month_tv);
        List<TextView> weekViewList = new ArrayList<TextView>();
        weekViewList.add(ticket_search_date_week_tv);
        weekViewList.add(ticket_airport_search_date_week_tv);
        weekViewList.add(ticket_tour_search_date_week_tv);
        List<ImageView> lastDayViewList = new ArrayList<ImageView>();
        lastDayViewList.add(ticket_search_date_last_day_iv);
        lastDayViewList.add(ticket_airport_search_date_last_day_iv);
        lastDayViewList.add(ticket_tour_search_date_last_day_iv);
        List<ImageView> nextDayViewList = new ArrayList<ImageView>();
        nextDayViewList.add(ticket_search_date_next_day_iv);
        nextDayViewList.add(ticket_airport_search_date_next_day_iv);
        nextDayViewList.add(ticket_tour_search_date_next_day_iv);
        ticketSearchData = new TicketSearchData(calendarViewList, weekViewList, lastDayViewList, nextDayViewList);

        initLocation(city);
        initTime();
    }

    /**
     * Retry entry for callers. It resends the notice or upgrade request only when no successful
     * reply has set the matching flag, so calling it again after both succeeded does nothing.
     */
    public void requestBackup() {
        if (!isLoadBanner) {
            requestNoticeList();
        }
        if (!isUpgraded) {
            requestUpgrade();
        }
    }

    /**
     * 初始化轮播广告栏
     */
    public void initBanner(List<NoticeData> noticeList) {
        // Worked example: on a 1080 px wide screen the banner is 1080 * 37 / 80 = 499 px high,
        // because integer division drops the .5. The rest waits for the tab strip's measured
        // height.
        this.noticeList = noticeList;
        int width = PixUtils.getDisplayMetricsWidth(mParent);
        final int height = width * 37 / 80;
        banner_layout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        cycleViewPager = new CycleViewPager();
        // Runs once ticket_search_tab_layout has a measured height. The fragment swap, the
        // carousel build and the tab backgrounds all depend on that height, so they happen inside
        // this callback.
        PixUtils.doViewHeight(ticket_search_tab_layout, new PixUtils.GlobalLayoutListener() {
            @Override
            public void doMeasuredSize(int measuredHeight) {
                ticket_search_tab_image.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        measuredHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ticket_search_tab_image.setLayoutParams(params);

                FragmentManager fragmentManager = getFragmentManager();
                // commitAllowingStateLoss lets the swap go through even after the activity has
                // saved its state, where a plain commit would throw IllegalStateException.
                fragmentManager.beginTransaction().replace(R.id.banner_layout, cycleViewPager).commitAllowingStateLoss();
                if (cycleViewPager != null) {
                    // build runs asynchronously relative to this code. Carousel settings and data
                    // are applied only in onCreateFinish, once the fragment is ready.
                    cycleViewPager.build(mParent, new CycleViewPager.CycleViewListener() {
                        @Override
                        public void onCreateFinish() {
                            initCycleViewPager(height, measuredHeight);
                        }
                    });
                }

                // The side tab backgrounds are 10 px taller than the tab strip, so a measured
                // height of 120 gives 130.
                RelativeLayout.LayoutParams tab_params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        measuredHeight + 10);
                tab_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ticket_search_tab_bg_right_layout.setLayoutParams(tab_params);
                ticket_search_tab_bg_left_layout.setLayoutParams(tab_params);
            }
        });
    }

    /**
     * A non-empty city overrides startCityName. An empty or null one redisplays the current name,
     * which is "请选择" on a fresh start. Ids are not touched, and all three panels get the same
     * start name.
     */
    public void initLocation(String city) {
        if (isViewLoaded()) {
            if (StringUtils.isStrNotEmpty(city)) {
                startCityName = city;
                ticket_search_start_city.setText(city);
                ticket_airport_search_start_city.setText(city);
                ticket_tour_search_start_city.setText(city);
            } else {
                ticket_search_start_city.setText(startCityName);
                ticket_airport_search_start_city.setText(startCityName);
                ticket_tour_search_start_city.setText(startCityName);
            }
        }
        // This runs even when the views are not loaded, so the stored start name stays in step
        // with startCityName whenever ticketSearchData exists.
        if (ticketSearchData != null) {
            ticketSearchData.setStartCityName(startCityName);
            ticketSearchData.setStartAirportName(startCityName);
            ticketSearchData.setStartTourName(startCityName);
        }
    }

    /**
     * Checks only the three start-city views, and these serve as the sign that injection has
     * finished.
     */
    private boolean isViewLoaded() {
        return ticket_search_start_city != null
                && ticket_airport_search_start_city != null
                && ticket_tour_search_start_city != null;
    }

    /**
     * height is the banner height and tabHeight the measured tab strip height. Per the existing
     * note, setCycle must precede setData, so it runs before initializeBanner.
     */
    private void initCycleViewPager(int height, int tabHeight) {
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        // 设置轮播
        cycleViewPager.setWheel(true);
        // 设置轮播时间5000ms
        cycleViewPager.setTime(5000);
        cycleViewPager.hideIndicator();
        // 设置模糊区域的图
        cycleViewPager.setBlur(true, height, tabHeight);

        // The tab height, not the banner height, becomes the height of every blur strip.
        initializeBanner(tabHeight);
    }

    /**
     * 初始化Views集合
     */
    private void initializeBanner(int height) {
        // Wrap-around build. For 3 notices the views are [notice 2, notice 0, notice 1, notice 2,
        // notice 0] at positions 0 to 4, and each position is later handed to initBlurView once
        // its image loads.
        views = new ArrayList<>();
        blurViews = new ArrayList<>();
        if (noticeList != null && noticeList.size() > 0) {
            int i = 0;
            views.add(getImageView(noticeList.get(noticeList.size() - 1).getImageUrl(), i));
            blurViews.add(newBlurView(height));
            for (NoticeData info : noticeList) {
                i++;
                views.add(getImageView(info.getImageUrl(), i));
                blurViews.add(newBlurView(height));
            }
            i++;
            views.add(getImageView(noticeList.get(0).getImageUrl(), i));
            blurViews.add(newBlurView(height));
        } else {
            // 将最后一个ImageView添加进来
            views.add(getImageView(imageResces[imageResces.length - 1]));
            blurViews.add(newBlurView(height));
            for (int i = 0; i < imageResces.length; i++) {
                views.add(getImageView(imageResces[i]));
                blurViews.add(newBlurView(height));
            }
            // 将第一个ImageView添加进来
            views.add(getImageView(imageResces[0]));
            blurViews.add(newBlurView(height));
        }
        // 设置图片循环轮播
        // 模糊图
        // 广告的数据
        // 广告的监听
        cycleViewPager.setData(views, blurViews, noticeList, mBannerCycleViewListener);

        // Runs only after the carousel data is set, so the ticket tab's highlight is applied once
        // the banner is ready.
        initTab();
    }

    /**
     * One strip per image, filling the width and anchored to the parent's bottom at the given
     * height. Its content is filled later through the carousel's initBlurView.
     */
    private LinearLayout newBlurView(int height) {
        LinearLayout linearLayout = new LinearLayout(mParent);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    //初始化tab
    private void initTab() {
        ticket_search_tab_ticket.setBackgroundResource(R.drawable.bg_ticket_search_tab_mid_empty);
        ticket_search_tab_ticket.setTextColor(ContextCompat.getColor(mParent, R.color.dark_text));
    }

    /**
     * refreshTab clears every tab, then a show method animates from the old destinationType, and
     * only then is the new type stored. Swapping the assignment above the show call would make
     * each transition see the new tab and skip its animation. Ticket and tour do nothing when
     * already active. Airport always reruns, and with airport already active showTabAirport
     * matches neither branch.
     */
    private void updateTab(View v) {
        if (v == ticket_search_tab_ticket) {
            if (destinationType != DictionaryConstant.DICTIONARY_TICKET) {
                refreshTab();
                showTabTicket();
                destinationType = DictionaryConstant.DICTIONARY_TICKET;
            }
        } else if (v == ticket_search_tab_airport) {
            refreshTab();
            showTabAirport();
            destinationType = DictionaryConstant.DICTIONARY_AIRPORT;
        } else if (v == ticket_search_tab_tour) {
            if (destinationType != DictionaryConstant.DICTIONARY_TOUR) {
                refreshTab();
                showTabTour();
                destinationType = DictionaryConstant.DICTIONARY_TOUR;
            }
        }
        // Each tab keeps its own cities, so after any tab tap the four fields are reloaded from
        // ticketSearchData for the type now active.
        startCityName = ticketSearchData.getDepartureName(destinationType);
        startCityId = ticketSearchData.getDepartureId(destinationType);
        endCityName = ticketSearchData.getDestinationName(destinationType);
        endCityId = ticketSearchData.getDestinationId(destinationType);
    }

    /**
     * From airport, the right background is hidden, the left one animates in, and the airport
     * panel slides out right while the ticket panel slides in from the left. From tour, only the
     * ticket panel is animated in and made visible.
     */
    private void showTabTicket() {
        ticket_search_tab_ticket.setBackgroundResource(R.drawable.bg_ticket_search_tab_mid_empty);
        ticket_search_tab_ticket.setTextColor(ContextCompat.getColor(mParent, R.color.dark_text));
        if (destinationType == DictionaryConstant.DICTIONARY_AIRPORT) {
            ticket_search_tab_bg_right_layout.setVisibility(View.GONE);
            ticket_search_tab_bg_left_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.turn_to_left));
            ticket_search_tab_bg_left_layout.setVisibility(View.VISIBLE);
            ticket_airport_search_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_out_right));
            ticket_search_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_in_left));
            ticket_airport_search_layout.setVisibility(View.GONE);
            ticket_search_layout.setVisibility(View.VISIBLE);
        } else if (destinationType == DictionaryConstant.DICTIONARY_TOUR) {
            ticket_search_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_in_left));
            ticket_search_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * From ticket, the backgrounds swap sides and the ticket panel slides out left while the
     * airport panel slides in from the right. From tour, only the airport panel is animated in and
     * made visible.
     */
    private void showTabAirport() {
        ticket_search_tab_airport.setBackgroundResource(R.drawable.bg_ticket_search_tab_mid_empty);
        ticket_search_tab_airport.setTextColor(ContextCompat.getColor(mParent, R.color.dark_text));
        if (destinationType == DictionaryConstant.DICTIONARY_TICKET) {
            ticket_search_tab_bg_left_layout.setVisibility(View.GONE);
            ticket_search_tab_bg_right_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.turn_to_right));
            ticket_search_tab_bg_right_layout.setVisibility(View.VISIBLE);
            ticket_search_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_out_left));
            ticket_airport_search_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_in_right));
            ticket_search_layout.setVisibility(View.GONE);
            ticket_airport_search_layout.setVisibility(View.VISIBLE);
        } else if (destinationType == DictionaryConstant.DICTIONARY_TOUR) {
            ticket_airport_search_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_in_left));
            ticket_airport_search_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the other two, the tour tab uses the right-edge background drawable. Either source
     * panel slides out left while the tour panel slides in from the right.
     */
    private void showTabTour() {
        ticket_search_tab_tour.setBackgroundResource(R.drawable.bg_ticket_search_tab_right);
        ticket_search_tab_tour.setTextColor(ContextCompat.getColor(mParent, R.color.dark_text));
        if (destinationType == DictionaryConstant.DICTIONARY_AIRPORT) {
            ticket_airport_search_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_out_left));
            ticket_tour_search_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_in_right));
            ticket_airport_search_layout.setVisibility(View.GONE);
            ticket_tour_search_layout.setVisibility(View.VISIBLE);
        } else if (destinationType == DictionaryConstant.DICTIONARY_TICKET) {
            ticket_search_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_out_left));
            ticket_tour_search_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_in_right));
            ticket_search_layout.setVisibility(View.GONE);
            ticket_tour_search_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets all three tabs to the transparent background and light text before a show method
     * highlights one.
     */
    private void refreshTab() {
        ticket_search_tab_ticket.setBackgroundResource(R.color.transparent_bg);
        ticket_search_tab_ticket.setTextColor(ContextCompat.getColor(mParent, R.color.light_text));
        ticket_search_tab_tour.setBackgroundResource(R.color.transparent_bg);
        ticket_search_tab_tour.setTextColor(ContextCompat.getColor(mParent, R.color.light_text));
        ticket_search_tab_airport.setBackgroundResource(R.color.transparent_bg);
        ticket_search_tab_airport.setTextColor(ContextCompat.getColor(mParent, R.color.light_text));
    }

    /**
     * Inflates the banner item and, for a non-empty URL, loads it with Picasso using a loading
     * placeholder, a default on error, and fit plus centerCrop. Both success and error call
     * initBlurView for this position, so the blur strip always follows the final image. An empty
     * URL leaves the inflated view as it is and never triggers the blur.
     */
    @SuppressLint("InflateParams")
    private ImageView getImageView(String image, final int position) {
        ImageView imageView = (ImageView) LayoutInflater.from(mParent).inflate(R.layout.item_banner_image,
                null);
        if (StringUtils.isStrNotEmpty(image)) {
            Picasso.with(mParent).load(image).placeholder(R.drawable.icon_newui_notice_loading).error(R.drawable.icon_newui_notice_default).fit().centerCrop().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    cycleViewPager.initBlurView(position);
                }

                @Override
                public void onError() {
                    cycleViewPager.initBlurView(position);
                }
            });
        }
        return imageView;
    }

    /**
     * Builds a view for a bundled drawable through ImagesUtils with the same loading and default
     * images. No position is passed, so no blur callback is set here.
     */
    private ImageView getImageView(int resId) {
        return ImagesUtils.getImageView(mParent, R.drawable.icon_newui_notice_loading, R.drawable.icon_newui_notice_default, resId);
    }

    /**
     * Rebuilds the image views in the same wrap-around order but keeps the existing blur strips.
     * An empty or null list keeps the carousel's previous data and only refreshes it.
     */
    public void updateBanner(List<NoticeData> noticeList) {
        this.noticeList = noticeList;
        views = new ArrayList<>();
        if (noticeList != null && noticeList.size() > 0) {
            int i = 0;
            views.add(getImageView(noticeList.get(noticeList.size() - 1).getImageUrl(), i));
            for (NoticeData info : noticeList) {
                i++;
                views.add(getImageView(info.getImageUrl(), i));
            }
            i++;
            views.add(getImageView(noticeList.get(0).getImageUrl(), i));
            cycleViewPager.setData(views, noticeList, mBannerCycleViewListener);
        }
        cycleViewPager.refreshData();
    }

    /**
     * 初始化设置查询时间
     */
    private void initTime() {
        // changeDate(CHANGEDAY_TODAY) range-checks only the current tab's calendar. After that, all
        // three date views are redrawn.
        changeDate(CommonConstant.CHANGEDAY_TODAY);
        ticketSearchData.updateCalendarView(DictionaryConstant.DICTIONARY_TICKET);
        ticketSearchData.updateCalendarView(DictionaryConstant.DICTIONARY_AIRPORT);
        ticketSearchData.updateCalendarView(DictionaryConstant.DICTIONARY_TOUR);
    }


    /**
     * Offsets outside -1..1 are ignored. The offset is applied to the active tab's calendar. If
     * the result is before the minimum, an alert shows and one day is added back, and past the
     * maximum one day is taken off. For example, an offset of -1 from the earliest allowed date
     * makes compareMin negative and the +1 restores it. Only the in-range branch redraws the view.
     */
    private void changeDate(int date) {
        if (date < -1 || date > 1) {
            return;
        }
        ticketSearchData.changeCalendar(destinationType, date);
        if (ticketSearchData.compareMin(destinationType) < 0) {
            // 如果被减为小于当前日期
            AppMessageUtils.showAlert(getActivity(), "日期不能小于今天");
            ticketSearchData.changeCalendar(destinationType, 1);
        } else if (ticketSearchData.compareMax(destinationType) > 0) {
            AppMessageUtils.showAlert(getActivity(), "已经是最大可选日期了");
            ticketSearchData.changeCalendar(destinationType, -1);
        } else {
            ticketSearchData.updateCalendarView(destinationType);
        }
    }

    /**
     * One handler for every panel. Each branch matches the tapped view by reference, and the
     * active tab comes from destinationType, not from the view.
     */
    public void click(View v) {
        // All three search buttons share this branch. Each tap logs an analytics event whose name
        // comes from ConfigUtils, then validates in order: start city, end city, and for tickets
        // only, start differing from end.
        if (v == ticket_search_bt || v == ticket_airport_search_bt
                || v == ticket_tour_search_bt) {
            // 搜索时机票车次汽车票车次处理
            MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("TicketFragment_ticket_search_bt"));
            if (!StringUtils.isStrNotEmpty(startCityName) || startCityName.equals("请选择")) {
                AppMessageUtils.showAlert(mParent, "请选择出发城市");
            } else if (!StringUtils.isStrNotEmpty(endCityName) || endCityName.equals("请选择")) {
                // The missing-destination prompt names a city, an airport or a scenic area
                // according to the active tab, with city as the default.
                String depeatureName = "城市";
                if (destinationType == DictionaryConstant.DICTIONARY_TICKET) {
                    depeatureName = "城市";
                } else if (destinationType == DictionaryConstant.DICTIONARY_AIRPORT) {
                    depeatureName = "机场";
                } else if (destinationType == DictionaryConstant.DICTIONARY_TOUR) {
                    depeatureName = "景区";
                }
                AppMessageUtils.showAlert(mParent, "请选择到达" + depeatureName);
            } else {
                RouteData routeData = new RouteData();
                routeData.setBeginCityName(startCityName);
                routeData.setEndCityName(endCityName);

                // Only bus-ticket searches reject identical start and end and record the route in
                // the app's history. Airport and tour searches go straight to the list screen.
                if (destinationType == DictionaryConstant.DICTIONARY_TICKET) {
                    if (startCityName.equals(endCityName)) {
                        AppMessageUtils.showAlert(mParent, "目的车站不能与起始车站相同");
                        return;
                    }
                    MainApplication.getInstance().setHistoryRoute(routeData);
                }

                // leaveDate is the Date from the active tab's calendar. Ids may still be empty if
                // no picker has set them, for example after a start city set by initLocation.
                JSONObject json = new JSONObject();
                try {
                    json.put("beginCityName", startCityName);
                    json.put("endCityName", endCityName);
                    json.put("beginCityId", startCityId);
                    json.put("endCityId", endCityId);
                    json.put("leaveDate", ticketSearchData.getCalendar(destinationType).getTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openActivity(BusTicketListActivity.class, json);
            }
        } else if (v == ticket_search_round_trip_bt) {
            //交换出发和到达城市
            if (!StringUtils.isStrNotEmpty(startCityName) || startCityName.equals("请选择")) {
                AppMessageUtils.showAlert(getActivity(), "请选择出发城市");
            } else if (!StringUtils.isStrNotEmpty(endCityName) || endCityName.equals("请选择")) {
                AppMessageUtils.showAlert(getActivity(), "请选择到达城市");
            } else {
                String startCity = startCityName;
                String startCityIdStr = startCityId;
                ticket_search_start_city.setText(endCityName);
                ticket_search_end_city.setText(startCity);
                startCityName = endCityName;
                startCityId = endCityId;
                endCityName = startCity;
                endCityId = startCityIdStr;

                // After the swap, whichever side now equals the located city gets its flag. If
                // neither does, both are cleared.
                if (startCityName.equals(MainApplication.getInstance().getLocationCity())) {
                    isStartLoc = true;
                    isEndLoc = false;
                } else if (endCityName.equals(MainApplication.getInstance().getLocationCity())) {
                    isStartLoc = false;
                    isEndLoc = true;
                } else {
                    isStartLoc = false;
                    isEndLoc = false;
                }
                ticketSearchData.setDepartureName(destinationType, startCityName);
                ticketSearchData.setDepartureId(destinationType, startCityId);
                ticketSearchData.setDestinationName(destinationType, endCityName);
                ticketSearchData.setDestinationId(destinationType, endCityId);
            }
        } else if (v == ticket_search_date_last_day_iv || v == ticket_airport_search_date_last_day_iv || v == ticket_tour_search_date_last_day_iv) {
            changeDate(CommonConstant.CHANGEDAY_PREVIOUS_DAY);
        } else if (v == ticket_search_date_next_day_iv || v == ticket_airport_search_date_next_day_iv || v == ticket_tour_search_date_next_day_iv) {
            changeDate(CommonConstant.CHANGEDAY_NEXT_DAY);
        } else if (v == ticket_search_date_ll || v == ticket_airport_search_date_ll || v == ticket_tour_search_date_ll) {
            // 搜索时间
            openActivityForResult(REQUEST_DATE, CalendarActivity.class, new CalendarData(ticketSearchData.getCalendar(destinationType).getTime()));
        } else if (v == ticket_search_start_city || v == ticket_airport_search_start_city || v == ticket_tour_search_start_city) {
            // 选择始发市
            Intent intent = new Intent(mParent, StartCityListActivity.class);
            // The start picker receives the current destination name, not the departure, along
            // with the tab type. The end picker below gets the departure name in the same way.
            intent.putExtra("cityName", ticketSearchData.getDestinationName(destinationType));
            intent.putExtra("searchType", destinationType);
            startActivityForResult(intent, REQUEST_START_CITY);
        } else if (v == ticket_search_end_city || v == ticket_airport_search_end_city || v == ticket_tour_search_end_city) {
            // 选择到达市
            Intent intent = new Intent(mParent, EndCityListActivity.class);
            intent.putExtra("cityName", ticketSearchData.getDepartureName(destinationType));
            intent.putExtra("searchType", destinationType);
            startActivityForResult(intent, REQUEST_END_CITY);
        } else if (v == notice_layout) {
            if (tempPushData != null) {
                if (!tempPushData.isRead()) {
                    tempPushData.setRead(true);
                    PushService.requestPushUpdate(getContext(), tempPushData.getLogId());
                    MainApplication.getInstance().setIndexPushData(tempPushData);
                }

                if (tempPushData.getIsRedirect() > 0) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("push_data", tempPushData.toJson());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    openActivity(PushDetailActivity.class, json);
                }
            }
        } else if (v == module_view_tourbus_layout) {
            openActivity(TourBusListActivity.class, tourBusStartArea);
        }
    }

    public void tabClick(View v) {
        updateTab(v);
    }

    /**
     * The tour-bus shortcut always lists by the located city rather than tourBusStartArea. The
     * custom-line shortcut only posts EVENT_INDEX_TAB_PAGE2 on the EventBus for another component
     * to handle.
     */
    public void functionTabClick(View v) {
        if (v == ticket_search_to_tour_bus) {
            openActivity(TourBusListActivity.class, MainApplication.getInstance().getLocationCity());
        } else if (v == ticket_search_to_custom_line) {
            EventBus.getDefault().post(new MsgEvent("跳转定制专线", EventConstant.EVENT_INDEX_TAB_PAGE2));
        } else if (v == ticket_search_to_hire_bus) {
            openActivity(HireBusActivity.class, null);
        }
    }

    /**
     * Display text for the three quick routes, matched by index to the application's history list.
     * An empty entry blocks quick search for that slot in updateSearch.
     */
    private String[] historyRoute = {"", "", ""};

    /**
     * A route from "X" to "Y" shows as "X-Y". A route missing either name leaves its slot with
     * whatever text it held before. The row is shown whenever a list exists, even an empty one.
     */
    private void initHistoryRoute() {
        List<RouteData> list = MainApplication.getInstance().getHistoryRoute();
        if (list != null) {
            ticket_search_route_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                String begainCity = list.get(i).getBeginCityName();
                String endCity = list.get(i).getEndCityName();
                if (StringUtils.isStrNotEmpty(begainCity) && StringUtils.isStrNotEmpty(endCity)) {
                    historyRoute[i] = begainCity + "-" + endCity;
                }
            }
            ticket_search_route1.setText(historyRoute[0]);
            ticket_search_route2.setText(historyRoute[1]);
            ticket_search_route3.setText(historyRoute[2]);
        }

    }

    /**
     * 请求通知条
     */
    private void requestNoticeList() {
        // The body wraps a content object with key "noticeList" and the common block from
        // HttpRequestData. The request shows no progress, and its reply reaches this fragment's
        // success or failed under key 38.
        HttpRequestData httpRequestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("key", "noticeList");
            json.put("content", content);
            json.put("common", httpRequestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig requestConfig = new RequestConfig(mParent, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/sys/noticeList.htm", json);
        requestConfig.setBeanClass(NoticeData.class);
        requestConfig.setObject(this);
        requestConfig.setHttpConstant(38);
        RequestEntity.sendRequest(requestConfig);
    }

    /**
     * Asks for hot lines of the located city, falling back to the default city when location is
     * empty. The reply arrives under REQUEST_SUCCESS_HOT_LINE.
     */
    private void requestHotCity() {
        HttpRequestData httpRequestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            if (StringUtils.isStrNotEmpty(MainApplication.getInstance().getLocationCity())) {
                content.put("cityName", MainApplication.getInstance().getLocationCity());
            } else {
                content.put("cityName", MainApplication.getInstance().getDefaultCity());
            }
            json.put("content", content);
            json.put("common", httpRequestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig requestConfig = new RequestConfig(mParent, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/ticket/hotLineList.htm", json);
        requestConfig.setBeanClass(RouteData.class);
        requestConfig.setObject(this);
        requestConfig.setHttpConstant(HttpConstant.REQUEST_SUCCESS_HOT_LINE);
        RequestEntity.sendRequest(requestConfig);
    }

    /**
     * This request goes to the upgrade host rather than the regular one. It answers under key
     * REQUEST_SUCCESS_UPGRADE_VERSION_CHECK.
     */
    private void requestUpgrade() {
        // Unlike the other requests, the body is flat, with no content or common wrapper, and
        // carries the OS, current version, channel and upgrade type.
        JSONObject json = new JSONObject();
        try {
            json.put("os", "Android");
            json.put("curUpVersion", MainApplication.getInstance().getAppVer());
            json.put("versionType", MainApplication.getInstance().getChannelVer());
            json.put("upgradeType", MainApplication.getInstance().getUpgradeType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mParent, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/cloud_upgrade/getUpgradeNew", json);
        config.setBeanClass(UpgradeData.class);
        config.setRequestType(1);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_UPGRADE_VERSION_CHECK);
        config.setObject(this);
        RequestEntity.sendRequest(config, ConfigUtils.getUpgradeHost());
    }

    /**
     * The first call picks the located or default city and requests. Later calls re-request only
     * when a tour-bus search city is set and differs from tourBusStartArea. For example, with
     * search city "B" after a first load for "A" it requests again, and a second call for "B" does
     * nothing.
     */
    private void checkTourBusList(){
        if (StringUtils.isStrEmpty(tourBusStartArea)) {
            if (StringUtils.isStrNotEmpty(MainApplication.getInstance().getLocationCity())) {
                tourBusStartArea = MainApplication.getInstance().getLocationCity();
            } else {
                tourBusStartArea = MainApplication.getInstance().getDefaultCity();
            }
            requestTourBusList();
        } else if (StringUtils.isStrNotEmpty(MainApplication.getInstance().getTourBusSearchCity()) && !tourBusStartArea.equals(MainApplication.getInstance().getTourBusSearchCity())) {
            tourBusStartArea = MainApplication.getInstance().getTourBusSearchCity();
            requestTourBusList();
        }
    }

    /**
     * Resolves the area again with the search city taking priority over the located and default
     * cities, so the stored value and the request always agree. Asks for page 1 with 8 items.
     */
    private void requestTourBusList() {
        HttpRequestData httpRequestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            if (StringUtils.isStrEmpty(MainApplication.getInstance().getTourBusSearchCity())) {
                if (StringUtils.isStrNotEmpty(MainApplication.getInstance().getLocationCity())) {
                    tourBusStartArea = MainApplication.getInstance().getLocationCity();
                } else {
                    tourBusStartArea = MainApplication.getInstance().getDefaultCity();
                }
            } else {
                tourBusStartArea = MainApplication.getInstance().getTourBusSearchCity();
            }
            content.put("startAreaName", tourBusStartArea);
            content.put("currentPage", 1);
            content.put("pageSize", 8);
            json.put("content", content);
            json.put("common", httpRequestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig requestConfig = new RequestConfig(mParent, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/tourbus/tourBusList.htm", json);
        requestConfig.setBeanClass(TourBusData.class);
        requestConfig.setObject(this);
        requestConfig.setHttpConstant(HttpConstant.REQUEST_SUCCESS_TOUR_BUS);
        RequestEntity.sendRequest(requestConfig);
    }

    /**
     * 网络请求成功
     */
    @InjectHttpOk
    private void success(ResponseEntity result) {
        if (result == null) {
            //没数据，则隐藏搜索历史路线
            ticket_search_route_layout.setVisibility(View.GONE);
        } else if (result.isSuccessResult()) {
            int key = result.getKey();
            // The key is the value passed to setHttpConstant when the request was built: 38 is
            // notices, REQUEST_SUCCESS_HOT_LINE hot lines, REQUEST_SUCCESS_UPGRADE_VERSION_CHECK
            // upgrade and REQUEST_SUCCESS_TOUR_BUS tour bus. A request and its branch here must use
            // the same value.
            if (key == 38) {
                // 设置Banner
                isLoadBanner = true;
                if (result.getObject() != null && result.getObject() instanceof List) {
                    List<NoticeData> serviceNotice = (List<NoticeData>) result.getObject();
                    if (serviceNotice != null && serviceNotice.size() > 0) {
                        // Non-empty notices are cached in the application so later failures and
                        // init can rebuild the banner without the network.
                        MainApplication.getInstance().setNoticeList(serviceNotice);
                        initBanner(serviceNotice);
                    } else {
                        initBanner(null);
                    }
                } else {
                    initBanner(null);
                }

            } else if (key == HttpConstant.REQUEST_SUCCESS_HOT_LINE) {
                // 设置热门路线
                List<RouteData> list = (List<RouteData>) result.getObject();
                // Needs more than two hot lines. The first three are stored one by one through
                // setHistoryRoute. With fewer nothing is stored, and initHistoryRoute shows
                // whatever history already exists.
                if (list != null && list.size() > 2) {
                    for (int i = 0; i < 3; i++) {
                        RouteData routeData = new RouteData();
                        routeData = list.get(i);
                        MainApplication.getInstance().setHistoryRoute(routeData);
                    }
                }
                initHistoryRoute();
            } else if (key == HttpConstant.REQUEST_SUCCESS_UPGRADE_VERSION_CHECK) {
                // Set before the version comparison, so a successful reply stops requestBackup
                // from retrying even when no upgrade is offered.
                isUpgraded = true;
                // 检测升级
                if (result.isSuccessResult()) {
                    UpgradeData data = (UpgradeData) result.getObject();
                    Float ignoreVer = MainApplication.getInstance().getServerVeision();
                    Float curVer = data.getCurUpVersion();
                    // Prompts only when the server's current version is newer than the stored
                    // version, for example stored 1.2 against server 1.3.
                    if (ignoreVer < curVer) {//检查需要升级的版本
                        // 检查存储权限是否开启
                        if (Build.VERSION.SDK_INT < 23) {//6.0 才用动态权限
                            showUpgrade(data);
                        } else {
                            checkStoragePermission(data);
                        }
                    }
                }
            } else if (key == HttpConstant.REQUEST_SUCCESS_TOUR_BUS) {
                // A non-empty list shows the module and its divider and fills the grid. An empty
                // or null list hides both.
                tourBusList = (List<TourBusData>) result.getObject();
                if (tourBusList != null && tourBusList.size() > 0) {
                    module_view_tourbus_layout.setVisibility(View.VISIBLE);
                    module_view_gridview_tourbus_line_break.setVisibility(View.VISIBLE);
                    initGridContainerForTourbus(tourBusList);
                } else {
                    module_view_tourbus_layout.setVisibility(View.GONE);
                    module_view_gridview_tourbus_line_break.setVisibility(View.GONE);
                }
            }
        } else {
            // Unsuccessful replies: notices fall back to the cache or the defaults, hot lines hide
            // the route row, and tour bus hides its module. An upgrade reply is ignored, so
            // isUpgraded stays false.
            int key = result.getKey();
            if (key == 38) {
                //设置Banner
                if (MainApplication.getInstance().getNoticeList() != null && MainApplication.getInstance().getNoticeList().size() > 0) {
                    initBanner(MainApplication.getInstance().getNoticeList());
                } else {
                    initBanner(null);
                }

            } else if (key == HttpConstant.REQUEST_SUCCESS_HOT_LINE) {
                //没数据，则隐藏搜索历史路线
                ticket_search_route_layout.setVisibility(View.GONE);
            } else if (key == HttpConstant.REQUEST_SUCCESS_TOUR_BUS) {
                module_view_tourbus_layout.setVisibility(View.GONE);
                module_view_gridview_tourbus_line_break.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 网络请求失败
     */
    @InjectHttpErr
    private void failed(ResponseEntity result) {
        // Transport-level failure. Only notices and hot lines get a fallback, so the tour-bus
        // module and the upgrade state stay as they were, and isLoadBanner stays false for
        // requestBackup.
        int key = result.getKey();
        if (key == 38) {
            //设置Banner
            if (MainApplication.getInstance().getNoticeList() != null && MainApplication.getInstance().getNoticeList().size() > 0) {
                initBanner(MainApplication.getInstance().getNoticeList());
            } else {
                initBanner(null);
            }
        } else if (key == HttpConstant.REQUEST_SUCCESS_HOT_LINE) {
            //没数据，则隐藏搜索历史路线
            ticket_search_route_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Up to two items use one 175 dp row, and more use 350 dp, converted to pixels by
     * PixUtils.dip2px. The container's layout height and the height handed to initData use the
     * same value.
     */
    private void initGridContainerForTourbus(List<TourBusData> data) {
        int containerHeight;
        if (data.size() <= 2) {
            module_view_tourbus_view.getLayoutParams().height = PixUtils.dip2px(mParent, 175);
            containerHeight = PixUtils.dip2px(mParent, 175);
        } else {
            module_view_tourbus_view.getLayoutParams().height = PixUtils.dip2px(mParent, 175 * 2);
            containerHeight = PixUtils.dip2px(mParent, 175 * 2);
        }

        module_view_tourbus_view.initData(this, 2, 2, containerHeight, data);
        module_view_tourbus_view.setGridContainerItemClickListener(new GridContainerItemClickListener() {
            @Override
            public void onItemClick(View itemview, int viewindex, RescBaseData obj) {
                // Opens the detail screen by tour-bus id and logs an analytics event with the
                // item's fields as parameters.
                TourBusData tourBusData = (TourBusData) obj;
                openActivity(TourBusDetailActivity.class, tourBusData.getTourBusId());
                HashMap<String, String> map = tourBusData.toMap();
                MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("TicketFragment_tourbus_item"), map);
            }
        });
    }

    /*************************************************** Android 6.0后需要用代码做权限控制 ***************************************************/
    private void checkStoragePermission(final UpgradeData data) {
        // Works only when the host activity is a BaseFragmentActivity. Otherwise no permission
        // request runs and no dialog shows. A grant runs showUpgrade and a denial runs
        // callPermissionDenied.
        if (getActivity() instanceof BaseFragmentActivity) {
            BaseFragmentActivity fragmentContext = (BaseFragmentActivity) getActivity();
            fragmentContext.requestPermission(1,
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    new Runnable() {
                        @Override
                        public void run() {
                            showUpgrade(data);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            callPermissionDenied();
                        }
                    }
            );
        }
    }

    /**
     * Explains why storage access is needed. Its confirm action opens this app's system settings
     * page through SystemUtils so the user can grant it there.
     */
    private void callPermissionDenied() {
        CustomDialogStyle dialogStyle = new CustomDialogStyle(
                PermissionConstant.PERMISSION_TITLE,
                PermissionConstant.WRITE_EXTERNAL_STORAGE_WARNING
        );
        dialogStyle.setConfirmText(PermissionConstant.PERMISSION_CONFIRM);
        dialogStyle.setCancelText(PermissionConstant.PERMISSION_CONTINUE);
        CustomDialog dialog = new CustomDialog(getActivity(), dialogStyle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.showInstalledAppDetails(getActivity(), getActivity().getPackageName());
            }
        });
        dialog.show();
    }


    /**
     * Hands the server's upgrade data to UpgradeDialog, which the shown code only displays.
     */
    private void showUpgrade(UpgradeData data) {
        UpgradeDialog upgradeDialog = new UpgradeDialog(getActivity(), data);
        upgradeDialog.show();
    }

    /**
     * 快速搜索
     */
    public void updateSearch(View v) {
        // historyRoute only gates each slot. The route itself comes from the application's history
        // list at the same index, so both must stay aligned.
        List<RouteData> list = MainApplication.getInstance().getHistoryRoute();
        if (list != null) {
            if (v == ticket_search_route1 && StringUtils.isStrNotEmpty(historyRoute[0])) {
                searchBusTicket(list, 0);
            }
            if (v == ticket_search_route2 && StringUtils.isStrNotEmpty(historyRoute[1])) {
                searchBusTicket(list, 1);
            }
            if (v == ticket_search_route3 && StringUtils.isStrNotEmpty(historyRoute[2])) {
                searchBusTicket(list, 2);
            }
        }
    }

    /**
     * Names and ids come from the stored route. The date comes from the active tab's calendar,
     * which may not be the bus-ticket tab's.
     */
    private void searchBusTicket(List<RouteData> list, int i) {
        JSONObject json = new JSONObject();
        try {
            json.put("beginCityName", list.get(i).getBeginCityName());
            json.put("endCityName", list.get(i).getEndCityName());
            json.put("beginCityId", list.get(i).getBeginCityId());
            json.put("endCityId", list.get(i).getEndCityId());
            json.put("leaveDate", ticketSearchData.getCalendar(destinationType).getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openActivity(BusTicketListActivity.class, json);
    }

    /****************************************** 页面回调 ******************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A start-city pick updates the fields and ticketSearchData for the active tab and
        // rewrites only that tab's start view. isStartLoc is touched only on the bus-ticket tab,
        // by comparing the id with ID_LOCATION_CITY.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_START_CITY && resultCode == Activity.RESULT_OK) {
            // 返回出发市
            if (data != null) {
                CityData cityData = (CityData) data.getSerializableExtra("city");
                if (cityData != null) {
                    startCityName = cityData.getCityName();
                    startCityId = cityData.getCityId();
                    ticketSearchData.setDepartureName(destinationType, startCityName);
                    ticketSearchData.setDepartureId(destinationType, startCityId);
                    if (destinationType == DictionaryConstant.DICTIONARY_TICKET) {
                        ticket_search_start_city.setText(cityData.getCityName());
                        if (cityData.getCityId().equals(CommonConstant.ID_LOCATION_CITY)) {
                            isStartLoc = true;
                        } else {
                            isStartLoc = false;
                        }
                    } else if (destinationType == DictionaryConstant.DICTIONARY_AIRPORT) {
                        ticket_airport_search_start_city.setText(cityData.getCityName());
                    } else if (destinationType == DictionaryConstant.DICTIONARY_TOUR) {
                        ticket_tour_search_start_city.setText(cityData.getCityName());
                    }
                }
            }
        }
        // Mirrors the start-city case for the destination. On the bus-ticket tab an empty id
        // leaves isEndLoc unchanged.
        if (requestCode == REQUEST_END_CITY && resultCode == Activity.RESULT_OK) {
            // 返回目的市
            if (data != null) {
                CityData cityData = (CityData) data.getSerializableExtra("city");
                if (cityData != null) {
                    endCityName = cityData.getCityName();
                    endCityId = cityData.getCityId();
                    ticketSearchData.setDestinationName(destinationType, endCityName);
                    ticketSearchData.setDestinationId(destinationType, endCityId);
                    if (destinationType == DictionaryConstant.DICTIONARY_TICKET) {
                        if (ticket_search_end_city != null) {
                            ticket_search_end_city.setText(cityData.getCityName());
                        }
                        if (StringUtils.isStrNotEmpty(cityData.getCityId())) {
                            if (CommonConstant.ID_LOCATION_CITY.equals(cityData.getCityId())) {
                                isEndLoc = true;
                            } else {
                                isEndLoc = false;
                            }
                        }
                    } else if (destinationType == DictionaryConstant.DICTIONARY_AIRPORT) {
                        ticket_airport_search_end_city.setText(cityData.getCityName());
                    } else if (destinationType == DictionaryConstant.DICTIONARY_TOUR) {
                        ticket_tour_search_end_city.setText(cityData.getCityName());
                    }
                }
            }
        }
        if (requestCode == REQUEST_DATE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The calendar takes the picked date before changeDate runs with the today offset,
                // which checks that date against the minimum and maximum.
                Date date = (Date) data.getSerializableExtra("date");
                // The picked date is applied first, and then changeDate(CHANGEDAY_TODAY) clamps it
                // into the allowed range and redraws the view.
                ticketSearchData.getCalendar(destinationType).setTime(date);
                changeDate(CommonConstant.CHANGEDAY_TODAY);
            }
        }
    }

    /**
     * 更新出发城市信息
     */
    public void updateCity(String startCity) {
        startCityName = startCity;
        if (ticket_search_start_city != null) {
            ticket_search_start_city.setText(startCity);
        }
        if (StringUtils.isStrNotEmpty(endCityName) && !endCityName.equals("请选择") && startCityName.equals(endCityName)) {
            endCityName = "请选择";
            if (ticket_search_end_city != null) {
                ticket_search_end_city.setText(endCityName);
            }

        }
    }

    /**
     * Sets the start name and bus-ticket view with no collision check. updateEndCity below does
     * the same for the destination.
     */
    public void updateStartCity(String startCity) {
        startCityName = startCity;
        if (ticket_search_start_city != null) {
            ticket_search_start_city.setText(startCity);
        }
    }

    public void updateEndCity(String endCity) {
        endCityName = endCity;
        if (ticket_search_end_city != null) {
            ticket_search_end_city.setText(endCity);
        }
    }

    @Override
    public void onResume() {
        // Re-checks the tour-bus city only after a first load and when a search city exists, and
        // redraws the quick routes from the current history.
        super.onResume();
        if (StringUtils.isStrNotEmpty(tourBusStartArea) && StringUtils.isStrNotEmpty(MainApplication.getInstance().getTourBusSearchCity())) {
            checkTourBusList();
        }
        if (MainApplication.getInstance().getHistoryRoute() != null){
            initHistoryRoute();
        }
        // A date left in the past, for example December 31 of the previous year, is reset to
        // today. initTime then redraws all three panels.
        if (ticketSearchData != null) {
            // Calendar year is before the current year
            if (ticketSearchData.getCalendar(destinationType).get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR)
                    // or same year and calendar day of year is before the current day of year
                    || (ticketSearchData.getCalendar(destinationType).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                    && ticketSearchData.getCalendar(destinationType).get(Calendar.DAY_OF_YEAR) < Calendar.getInstance().get(Calendar.DAY_OF_YEAR))) {
                // the past date is moved to today
                ticketSearchData.setCalendar(destinationType, Calendar.getInstance());
                initTime();
            }
        }
    }

    /**
     * A null message only hides the bar, if the view exists. An unexpired message with text shows
     * and becomes tempPushData. An unexpired one without text leaves the bar and tempPushData
     * unchanged. An expired one is dropped here and in the application.
     */
    public void notifyPushMessage(PushData indexPushData) {
        if(indexPushData == null) {
            if (notice_layout != null) {
                notice_layout.setVisibility(View.GONE);
            }
            return;
        }

        //过期则移除
        if (!isExpire(indexPushData.getExpireTime())) {
            if (indexPushData.getContentText() != null) {
                notice_layout.setVisibility(View.VISIBLE);
                notice_tv.setText(indexPushData.getContentText());
                tempPushData = indexPushData;
            }
        } else {
            tempPushData = null;
            notice_layout.setVisibility(View.GONE);
            MainApplication.getInstance().cleanIndexPushNotice();
        }
    }

    /**
     * 判断是否过期
     */
    private boolean isExpire(String expireTime) {
        // Parses the time with the pattern "yyyy-MM-dd hh:mm" in the default locale, and a time at
        // or before now counts as expired. A null or unparsable string throws inside the try and
        // is caught, so it is reported as not expired.
        boolean isexpired = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault());
        try {
            Date dt1 = df.parse(expireTime);
            Date nowTime = new Date();
            if (dt1.getTime() <= nowTime.getTime()) {
                isexpired = true;
            } else {//没有过期
                if (dt1.getTime() <= nowTime.getTime()) {
                    isexpired = true;
                } else {
                    isexpired = false;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return isexpired;
    }
}
