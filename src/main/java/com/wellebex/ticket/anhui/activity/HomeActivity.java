/*
 * Builds the home screen: four fragment pages in a TicketBaseViewPager, switched by a custom
 * bottom menu. init runs once after injection and sets up, in order, the pager, the app and
 * version details, typed references to the four fragments, a one-shot location fix, the online
 * broadcast and the EventBus registration. Later input comes in four ways: menu clicks, HTTP
 * callbacks for sign-out, broadcasts that the receiver registered in onResume passes to
 * onResponse, and EventBus tab events. mCurrentFragment follows the selected page. appIsActive is
 * cleared in onStop and checked in onResume, so push data is fetched again when the app comes back
 * to the foreground.
 */
package com.wellebex.ticket.anhui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.base.BaseServiceConfigActivity;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAfter;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.android.pc.utilsplus.StringUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.adapter.MyFragmentPagerAdapter;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.constant.EventConstant;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.ResponseConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.event.MsgEvent;
import com.wellebex.ticket.anhui.fragment.function.ActivitiesFragment;
import com.wellebex.ticket.anhui.fragment.function.DiscoverNewFragment;
import com.wellebex.ticket.anhui.fragment.function.MyFragment;
import com.wellebex.ticket.anhui.fragment.function.TicketFragment;
import com.wellebex.ticket.anhui.listener.ResponseListener;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.PushData;
import com.wellebex.ticket.anhui.object.TicketListData;
import com.wellebex.ticket.anhui.push.DBManager;
import com.wellebex.ticket.anhui.push.PushControlSystem;
import com.wellebex.ticket.anhui.push.PushService;
import com.wellebex.ticket.anhui.receiver.ResponseReceiver;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.wellebex.ticket.anhui.utils.ResponseUtils;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.wellebex.ticket.anhui.view.debug.FloatViewImplement;
import com.wellebex.ticket.anhui.view.viewpager.TicketBaseViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
@InjectLayer(R.layout.activity_home)
public class HomeActivity extends TicketBaseFragmentActivity implements ResponseListener
{
    /**
     * The injector binds clicks on these five layouts to the method named in the annotation
     * string, so renaming clickNavigation breaks every menu tap without a compile error.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "clickNavigation"))
    LinearLayout navigation_ticket,navigation_activities,navigation_discover,navigation_my,navigation_hire_bus;
    @InjectView
    ImageView navigation_ticket_img,navigation_activities_img,navigation_discover_img,navigation_my_img;
    private MyFragmentPagerAdapter adapter;
    /**
     * The array order sets the page indices used everywhere: 0 ticket, 1 activities, 2 discover, 3
     * my. changePage, clickNavigation, getChildView(2, ...) and the pager lookups in onResponse
     * all rely on this order.
     */
    private Fragment[] fragments = new Fragment[] {new TicketFragment(), new ActivitiesFragment(), new DiscoverNewFragment(), new MyFragment()};
    //Fragment;
    private TicketFragment ticketFragment;
    /**
     * Typed handles to the entries of fragments, filled by prepareChildFragment; each stays null
     * if its slot holds another type.
     */
    private ActivitiesFragment activitiesFragment;
    private DiscoverNewFragment discoverFragment;
    private MyFragment myFragment;

    @InjectView
    TicketBaseViewPager home_view_pager;
    @InjectView
    TextView main_index_message_red_point;//消息小红点

    @InjectView
    RelativeLayout navigation_bottom_layout;
    /**
     * Changed only by onPageSelected; its default of 0 is the first page that initViewPager shows.
     */
    private int mCurrentFragment;//当前fragment

    private ResponseReceiver mReceiver;

    private PackageManager pm;

    /**
     * Holds 0 until the layout has been measured or a cached value is read; the value is passed to
     * the discover page on each switch to that tab.
     */
    private int bottomMenuHeight = 0;//底部菜单高度
    @InjectView(binders = @InjectBinder( listeners = OnClick.class, method="clickMasking"))
    LinearLayout module_view_masking;
    /**
     * Guide overlays shown inside module_view_masking; clickMasking hides the one that belongs to
     * the current page.
     */
    @InjectView
    RelativeLayout module_view_masking_discover, module_view_masking_my;


    /**
     * Starts true, so the first onResume fetches no push data; only onStop sets it to false, and
     * only when the app has left the foreground.
     */
    private boolean appIsActive = true;

    //百度定位
    private LocationClient mLocClient;
    /**
     * Created with the activity so that onDestroy can unregister the same instance that
     * initLocation registered.
     */
    private MyLocationListenner locactionListener = new MyLocationListenner();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // init builds the four pages and their data anew, so a rebuilt home restores none of them
        outState.clear();
    }

    @InjectBefore
    public void before()
    {
    }

    @InjectInit
    public void init()
    {
        // The screen uses its own bottom menu, so the shared navigation bar from the base is
        // hidden.
        Navigation.getNavigation(mThis).setVisibility(View.GONE);
        // Must run before prepareChildFragment, which reads fragments from the adapter created
        // here.
        initViewPager();
        navigation_hire_bus.setVisibility(View.GONE);
        // changePage skips work when the target is already the current item, and page 0 is current
        // at startup, so the first highlight is set by hand here.
        resetNavigation();
        navigation_ticket_img.setBackgroundResource(R.drawable.icon_newui_footer_ticket_selected);

        //初始化application
        initApplication();

        //取到fragment实例
        prepareChildFragment();
        // 定位服务
        initLocation();

        //发送用户在线的广播
        PushControlSystem.sendOnlineBroadcast(mThis);
        // 注册EventBus事件
        EventBus.getDefault().register(mThis);

        // The debug float button needs both the injector's debug flag and the config debug flag.
        if(Ioc.getIoc().isDebug() && ConfigUtils.isDebug()) setFloatView();

        //添加布局监听 获取底部菜单布局高度
        bottomMenuHeight = MainApplication.getInstance().getMainBottomMenuHeight();
        // A height below 1 means no measured value is cached. The listener stores the measured
        // height both in this field and in the application, so later home instances read it
        // directly. Until the callback fires, the discover page receives 0.
        if(bottomMenuHeight < 1)
            PixUtils.doViewHeight(navigation_bottom_layout, new PixUtils.GlobalLayoutListener() {
                @Override
                public void doMeasuredSize(int height) {
                    bottomMenuHeight = height;
                    MainApplication.getInstance().setMainBottomMenuHeight(height);
                }
            });

    }

    @InjectAfter
    private void after()
    {
    }

    /** fragmentPageAdapter **/
    private void initViewPager() {
        // The adapter is given the same array instances that prepareChildFragment later reads back
        // through getItem.
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this, fragments);
        home_view_pager.addOnPageChangeListener(onPageChangeListener);
        home_view_pager.setAdapter(adapter);
        home_view_pager.setCurrentItem(mCurrentFragment);
        //设置预加载页面的个数
        home_view_pager.setOffscreenPageLimit(4);
        // In this class pages change only through changePage, which calls setCurrentItem without
        // smooth scrolling.
        home_view_pager.isScrollable(false);
    }

    /**
     * 初始化应用版本等信息
     */
    private void initApplication() {
        pm = getPackageManager();
        // Get Package Info
        try {
            // The package name is written out here. If it is not found, the exception is only
            // printed and none of the version, id, IMEI or mobile fields are set in the
            // application.
            PackageInfo pi = pm.getPackageInfo("com.wellebex.InternetSaleTicket.wanmei", 0);
            int appVer = pi.versionCode;
            String appVerName = pi.versionName;
            String appId = pi.packageName;
            MainApplication.getInstance().setAppId(appId);
            MainApplication.getInstance().setAppVerName(appVerName);
            MainApplication.getInstance().setAppVer(appVer);
            MainApplication.getInstance().setIMEI();
            MainApplication.getInstance().setMobileVer();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The first-run flag is cleared the first time the home screen initialises.
        if (MainApplication.getInstance().getFirstRun()) {
            MainApplication.getInstance().setFirstRun(false);
        }
    }

    private void initLocation() {
        // 定位初始化
        mLocClient = MainApplication.getInstance().getLocationClient(0);
        mLocClient.registerLocationListener(locactionListener);
        mLocClient.start();

		/* 实时定位 --> 每运行一次定位,只能定位一次,再次定位需要重新设置 */
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.requestLocation();
        }
    }

    /**
     * 位置监听
     */
    public class MyLocationListenner implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Returning here skips stop(), so a null result leaves the client running.
            if (location == null)
                return;
            String city = location.getCity();
            boolean isLoactionSuccess = false;
            if (StringUtils.isStrNotEmpty(city))
            {
                // replace removes every "市" from a fresh getCity() value. For example, a
                // three-character name ending in 市 becomes two characters, while a two-character
                // name keeps its 市.
                if(city.length() > 2)
                    // 去掉"市"字
                    city = location.getCity().replace("市", "");
                // Location and city are stored in the application only on success; an empty city
                // leaves the earlier stored values in place.
                MainApplication.getInstance().setLocation(location);
                MainApplication.getInstance().setLocationCity(city);
                isLoactionSuccess = true;
            }else{
                city = MainApplication.getInstance().getDefaultCity();
            }

            // 定位成功才更新城市
            if (isLoactionSuccess)
                updateLocationCity(city);

            // Any non-null result stops the client, which makes one fix per initLocation call.
            mLocClient.stop();
        }
    }

    //点击底部菜单事件
    public void clickNavigation(View v){
        // Views are compared by identity with the injected fields; navigation_hire_bus is hidden
        // in init and matches no branch.
        if (v==navigation_ticket){
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("HomeActivity_navigation_ticket"));
            // Ticket and activities refresh their data on every tap, even when that tab is already
            // showing.
            ticketFragment.requestBackup();
            changePage(0);
        }else if (v==navigation_activities){
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("HomeActivity_navigation_activities"));
            activitiesFragment.initActiveList();
            changePage(1);
        }else if (v==navigation_discover){
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("HomeActivity_navigation_discover"));
            // Discover work runs only when switching in from another tab, so tapping discover
            // again does not reload it.
            if(mCurrentFragment != 2){
                //切换发现
                if(discoverFragment == null){
                    // Fills discoverFragment again if prepareChildFragment did not set it.
                    Fragment discoverItem = adapter.getItem(2);
                    if(discoverItem != null && discoverItem instanceof DiscoverNewFragment)
                        discoverFragment = (DiscoverNewFragment) discoverItem;
                }
                //首次展示发现页面
                if(MainApplication.getInstance().getFirstLoadDiscover()) {
                    //设置动画效果
                    module_view_masking.setAnimation( AnimationUtils.loadAnimation( mThis, R.anim.fade_in ) );
                    // The overlay stays visible until clickMasking hides it, and that also clears
                    // the first-load flag.
                    module_view_masking.setVisibility(View.VISIBLE);
                    module_view_masking_discover.setVisibility(View.VISIBLE);
                }
                discoverFragment.initDiscover();
                discoverFragment.setBottomMenuHeight(bottomMenuHeight);
            }
            changePage(2);
        }else if (v==navigation_my){
            //当前不是我的
            if(mCurrentFragment != 3) {
            }
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("HomeActivity_navigation_my"));
            changePage(3);
        }
    }

    // 蒙版的点击事件
    public void clickMasking(View v) {
        // Only the overlay container is bound to this method, so this check matches every click
        // that reaches it.
        if (v == module_view_masking ) {
            module_view_masking.setAnimation( AnimationUtils.loadAnimation( mThis, R.anim.fade_out ) );
            module_view_masking.setVisibility( View.GONE );
            // The current page decides which guide is dismissed and which first-load flag is
            // cleared, so the guide does not appear again.
            if(mCurrentFragment == 2){
                module_view_masking_discover.setVisibility( View.GONE );
                //发现首次登陆引导页保存
                MainApplication.getInstance().setFirstLoadDiscover( false );
            }else if(mCurrentFragment == 3){
                module_view_masking_my.setVisibility( View.GONE );
                //我的首次登陆引导页保存
                MainApplication.getInstance().setFirstLoadMy( false );
            }
        }
    }

    //还原底部菜单缺省时的样式
    private void resetNavigation() {
        // Every icon is reset first, so changePage has to set only the selected one.
        navigation_ticket_img.setBackgroundResource(R.drawable.icon_newui_footer_ticket);
        navigation_activities_img.setBackgroundResource(R.drawable.icon_newui_footer_activities);
        navigation_discover_img.setBackgroundResource(R.drawable.icon_newui_footer_discover);
        navigation_my_img.setBackgroundResource(R.drawable.icon_newui_footer_my);
    }

    //切换页面
    private void changePage(int currentItem){
        // Selecting the tab that is already showing does nothing, including the icon update. The
        // false argument switches pages without animation.
        if(home_view_pager.getCurrentItem()!=currentItem){
            home_view_pager.setCurrentItem(currentItem,false);

            resetNavigation();
            if(currentItem==0){
                navigation_ticket_img.setBackgroundResource(R.drawable.icon_newui_footer_ticket_selected);
            }else if(currentItem==1){
                navigation_activities_img.setBackgroundResource(R.drawable.icon_newui_footer_activities_selected);
            }else if(currentItem==2){
                navigation_discover_img.setBackgroundResource(R.drawable.icon_newui_footer_discover_selected);
            }else if(currentItem==3){
                navigation_my_img.setBackgroundResource(R.drawable.icon_newui_footer_my_selected);
            }
        }
    }

    //页面监听
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected (int index)
        {
            // This is the only writer of mCurrentFragment, so the field follows the pager whether
            // a page change came from a tap, a broadcast or an event.
            mCurrentFragment = index;
        }

        @Override
        public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageScrollStateChanged (int state)
        {

        }
    };

    private long mExitTime = 0;
    //连续按两次返回键 退到后台
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // mExitTime starts at 0, so the first press always shows the hint. A second press 1500
            // ms later sends the task to the background; a press 2500 ms later shows the hint
            // again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                MessageUtils.showMessage(this, "再按一次返回桌面");
                mExitTime = System.currentTimeMillis();
            } else {
                // The activity is only moved behind other tasks; it is not finished.
                moveTaskToBack(true);
            }
            // Back is consumed, so the default back handling (finishing the activity) never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setFloatView()
    {
        FloatViewImplement floatViewImplement = new FloatViewImplement(this, new FloatViewImplement.FloatViewOnClickListener() {
            @Override
            public void floatViewOnClick() {
                // The static isStart flag prevents a second config screen from being opened while
                // one is already running.
                if (!BaseServiceConfigActivity.isStart)
                {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), BaseServiceConfigActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Sets the float window to 100 by 100 and applies the parameters.
        floatViewImplement.setWmParamsSize(100, 100);
        floatViewImplement.refreshWmParams();
    }

    /**
     * 准备好其他页面fragment
     */
    private void prepareChildFragment()
    {
        // getItem returns the array entries passed to the adapter. The instanceof checks are also
        // false for null, so a mismatched slot leaves its field null, which several callers check
        // for.
        Fragment ticketItem = adapter.getItem(0);
        Fragment activitiesItem = adapter.getItem(1);
        Fragment discoverItem = adapter.getItem(2);
        Fragment myItem = adapter.getItem(3);
        if(ticketItem != null && ticketItem instanceof TicketFragment)
            ticketFragment = (TicketFragment) ticketItem;
        if(activitiesItem != null && activitiesItem instanceof ActivitiesFragment)
            activitiesFragment = (ActivitiesFragment) activitiesItem;
        if(discoverItem != null && discoverItem instanceof DiscoverNewFragment)
            discoverFragment = (DiscoverNewFragment) discoverItem;
        if(myItem != null && myItem instanceof MyFragment)
            myFragment = (MyFragment)myItem;
    }

    /**
     * 获取 ViewPager 里的子View
     *
     * @param index
     *            子View所在ViewPager的位置
     * @param id
     *            需要获得的控件Id
     * @return 找到的控件，ViewPager为空时返回null
     */
    private View getChildView(int index, int id)
    {
        View v = null;
        if (home_view_pager != null && home_view_pager.getChildCount() > 0)
        {
            // index is a child position in the pager, not an adapter position. findViewById
            // returns null when that child does not contain the id.
            v = home_view_pager.getChildAt(index).findViewById(id);
        }

        return v;
    }

    private void updateLocationCity(String city)
    {
        // Nothing happens before the pager has children, including the ticket fragment's location
        // update.
        if (home_view_pager != null && home_view_pager.getChildCount() > 0)
        {
            // Child 2 is expected to be the discover page, which holds the city label.
            TextView discover_location = (TextView) getChildView(2, R.id.fragment_discover_city_tv);
            if(discover_location != null)
                discover_location.setText(city);    //设置城市
            //首页更新位置信息
            if(ticketFragment != null)
                ticketFragment.initLocation(city);
        }
    }

    //退出系统
    public void requestSignout(){
        HttpRequestData requestData = new HttpRequestData();

        // The request body has the form {"content": {"userId": ...}, "common": ...}. A
        // JSONException is only printed and the request is still sent with whatever was added.
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try{
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            json.put("content", content);
            json.put("common", requestData.toJson());
        }catch (JSONException e){
            e.printStackTrace();
        }

        // SECURE_SHOWPROGRESS is passed with the logout path; the TicketListData bean class is
        // used to parse the reply.
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/loginOut.htm", json);
        config.setBeanClass(TicketListData.class);
        // REQUEST_SUCCESS_SIGNOUT is the key that success() and failed() compare against to
        // recognise the sign-out response.
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SIGNOUT);
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    private void success(ResponseEntity entity){
        // A null or unsuccessful result returns here, so the local sign-out below runs only for a
        // successful result or through failed.
        if(entity == null || !entity.isSuccessResult())
            return;

        // The key is compared with ==, so this works because both sides are the same primitive
        // constant.
        if(entity.getConfig().getKey() == HttpConstant.REQUEST_SUCCESS_SIGNOUT){
            //清除用户信息
            MainApplication.getInstance().clearUserData();
            //通知：更新我的信息
            ResponseUtils.sendResponeSignoutData(mThis, null );

            //更新消息推送用户在线状态
            PushControlSystem.SSLClientDisconnect(mThis);
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity entity){
        // Runs the same local cleanup as success, so the user is signed out on the device even
        // when the logout request fails. Unlike success, entity is not checked for null.
        if(entity.getConfig().getKey() == HttpConstant.REQUEST_SUCCESS_SIGNOUT)
        {
            //清除用户信息
            MainApplication.getInstance().clearUserData();
            //通知：更新我的信息
            ResponseUtils.sendResponeSignoutData(mThis, null );

            //更新消息推送用户在线状态
            PushControlSystem.SSLClientDisconnect(mThis);
        }
    }

    @Override
    protected void onResume()
    {
        // The receiver is created once per activity instance, so repeated resumes do not register
        // it twice. It stays registered until onDestroy.
        synchronized (HomeActivity.class)
        {
            if (mReceiver == null)
            {
                // 注册广播
                mReceiver = new ResponseReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ResponseConstant.getAction());
                registerReceiver(mReceiver, filter);
            }
            // appIsActive is false only after onStop saw the app leave the foreground, so pushes
            // are fetched on a true return to the foreground and not on returns from the app's own
            // screens.
            if(!appIsActive){
                //每次回到前台都拉取消息服务
                PushService.requestPushData(mThis, new PushService.IPushDataResultListener() {
                    @Override
                    public void onPushDataReceived(ArrayList<PushData> listSystemPush) {
                        //notify my fragment ui
                        ResponseUtils.sendMessageBroadcast(mThis, DBManager.getInstance().getMsgPushNoReadCount(mThis), null, false);//通知：我的消息通知
                        ResponseUtils.sendMessageBroadcast(mThis, 0, null, true);
                    }
                    @Override
                    public void onNoNewPushData() {}
                });
                // Reset inside the lock so that the next resume does not fetch again until another
                // onStop clears the flag.
                appIsActive = true;
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Undoes the registrations made in onResume, initLocation and init. The location client is
        // stopped in case no fix ever arrived.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        if (mLocClient != null)
        {
            mLocClient.unRegisterLocationListener(locactionListener);
            mLocClient.stop();
        }

        super.onDestroy();

        //注销EventBus
        EventBus.getDefault().unregister(mThis);
    }

    /**
     * type chooses the branch, and data is cast to String only in the push, buy-ticket and
     * location branches. The red point and my page are updated together and only when myFragment
     * is set.
     */
    @Override
    public void onResponse (int type, Object data)
    {
        // 更新我的消息(标题,内容)
        if (type == ResponseConstant.RESPONSE_SIGN_IN)
        {
            // The unread count comes from the local push database on every sign-in, not from the
            // broadcast data.
            int size = DBManager.getInstance().getMsgPushNoReadCount(mThis);
            if(myFragment != null){
                if(MainApplication.getInstance().getUserData() != null){
                    myFragment.updateUserName(MainApplication.getInstance().getUserData().getUserName());
                }
                //通知我的消息显示
                if(size > 0){
                    myFragment.notifyPushMessage(true, size);
                    main_index_message_red_point.setVisibility(View.VISIBLE);
                }else{
                    myFragment.notifyPushMessage(false, size);
                    main_index_message_red_point.setVisibility(View.GONE);
                }
            }

        }
        //退出系统
        else if(type == ResponseConstant.RESPONSE_SIGN_OUT){
            int size = DBManager.getInstance().getMsgPushNoReadCount(mThis);
            if(myFragment != null){
                // After sign-out the user name is replaced by the my_unsign string; the
                // unread-message state is then rebuilt from the database as for sign-in.
                myFragment.updateUserName(getResources().getString(R.string.my_unsign));
                //通知我的消息显示
                if(size > 0){
                    myFragment.notifyPushMessage(true, size);
                    main_index_message_red_point.setVisibility(View.VISIBLE);
                }else{
                    myFragment.notifyPushMessage(false, size);
                    main_index_message_red_point.setVisibility(View.GONE);
                }
            }
        }
        else if(type == 10){
            // Type 10 starts the sign-out request; the user data is cleared later in success or
            // failed.
            requestSignout();
        }
        else if(type == ResponseConstant.RESPONSE_CHANGE_NAME){
            if(myFragment != null && MainApplication.getInstance().getUserData() != null){
                myFragment.updateUserName(MainApplication.getInstance().getUserData().getUserName());
            }
        }
        else if(type == ResponseConstant.RESPONSE_PUSH){
            /**
             * 处理消息推送(首页消息推送和我的系统消息推送分别处理)
             * 当拿到推送数据时：
             * 1、首页消息推送：显示推送数据到首页
             * 2、系统消息推送：更新我的系统消息（小红点，消息数量显示）
             */
            try
            {
                // For RESPONSE_PUSH, data must be a String holding a JSON object. Only
                // JSONException is caught and logged.
                JSONObject str_ = new JSONObject((String) data);
                // "isindexpush" sends the message to the ticket page; otherwise only the unread
                // badge is refreshed.
                boolean isIndex = JsonUtils.getBoolean( str_, "isindexpush" );
                JSONArray jsonArray = JsonUtils.getJsonArray( str_, "pushdata" );

                PushData pushData = null;
                // Only the first entry of "pushdata" is used; when the array is missing, the index
                // push stored in the application is shown.
                if(jsonArray != null){
                    pushData = new PushData((JSONObject) jsonArray.opt(0));
                }else{
                    pushData = MainApplication.getInstance().getIndexPushData();
                }
                if(isIndex)
                {
                    if (ticketFragment != null) {
                        ticketFragment.notifyPushMessage(pushData);
                    }
                }else{
                    // The system-message branch ignores pushData and reads the unread count again
                    // from the database.
                    int size = DBManager.getInstance().getMsgPushNoReadCount(mThis);
                    if(myFragment != null){
                        //通知我的消息显示
                        if(size > 0){
                            main_index_message_red_point.setVisibility(View.VISIBLE);
                            myFragment.notifyPushMessage(true, size);
                        }else{
                            main_index_message_red_point.setVisibility(View.GONE);
                            myFragment.notifyPushMessage(false, size);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        //购票页面 定位城市
        else if (type == ResponseConstant.RESPONSE_GOTO_BUY_TICKET)
        {
            String city = (String) data;
            // The city is applied only when it is not empty, but the switch to the ticket page
            // happens either way.
            if(StringUtils.isStrNotEmpty(city) && ticketFragment != null){
                ticketFragment.updateCity(city);
            }
            changePage(0);
        }
        else if (type == ResponseConstant.RESPONSE_LOCATION_UPDATE)
        {
            // The TextViews looked up in the pager's first child only decide whether an update
            // happens; the city goes to the fragment, and only to the ends whose isStartLoc or
            // isEndLoc flag is set.
            if(home_view_pager!=null && home_view_pager.getChildCount() > 0){
                //header布局隐藏了，给ticket_search_start_city和ticket_search_end_city赋值
                TextView ticket_search_start_city_tv = (TextView) home_view_pager.getChildAt(0).findViewById(R.id.ticket_search_start_city);
                TextView ticket_search_end_city_tv = (TextView) home_view_pager.getChildAt(0).findViewById(R.id.ticket_search_end_city);
                String city = (String) data;
                if(ticket_search_start_city_tv != null && StringUtils.isStrNotEmpty(city) && ticketFragment != null && ticketFragment.isStartLoc){
                    ticketFragment.updateStartCity(city);
                }
                if(ticket_search_end_city_tv != null && StringUtils.isStrNotEmpty(city) && ticketFragment != null && ticketFragment.isEndLoc){
                    ticketFragment.updateEndCity(city);
                }
            }
        }
    }
    
    /**
     * The EventBus registered in init finds this method by its name and calls it on the main
     * thread. Each tab event maps to a pager index through changePage, which ignores the current
     * page.
     */
    public void onEventMainThread(MsgEvent event)
    {
    	if (event.getEventType() == EventConstant.EVENT_INDEX_TAB_PAGE1)
        {
            changePage(0);
        }
    	else if (event.getEventType() == EventConstant.EVENT_INDEX_TAB_PAGE2)
        {
            changePage(1);
        }
        else if (event.getEventType() == EventConstant.EVENT_INDEX_TAB_PAGE3)
        {
            changePage(2);
        }
        else if (event.getEventType() == EventConstant.EVENT_INDEX_TAB_PAGE4)
        {
            changePage(3);
        }
        else if (event.getEventType() == EventConstant.EVENT_INDEX_TAB_PAGE5)
        {
            changePage(4);
        }
    }

    //app 推到后台后动作
    @Override
    protected void onStop(){
        // A switch to another screen of the same app keeps the app in the foreground, so
        // appIsActive stays true and the next onResume fetches nothing.
        if(!SystemUtils.isRunningForeground(this)){
            appIsActive = false;
        }
        Log.i("MY_TAG_PUSH", "onStop():appIsActive="+appIsActive);
        super.onStop();
    }

}
