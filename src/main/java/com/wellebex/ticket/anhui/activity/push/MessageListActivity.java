/*
 * Shows push messages stored in the local database in two tabs, notices and public info, which
 * share one list and adapter chosen by currentType. initNoticeData and initPublicData always
 * replace the list. updateNoticeData and updatePublicData replace it only when the stored count
 * differs, and otherwise show a no-more-messages hint. Pull-to-refresh and a tap on the empty view
 * fetch new pushes through PushService and then run the update for the current tab. Tapping an
 * item marks it read and may open the detail screen, swiping deletes it from the database, and
 * onDestroy broadcasts the unread count.
 */
package com.wellebex.ticket.anhui.activity.push;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.ui.widget.view.listview.swipe.SwipeMenu;
import com.android.ui.widget.view.listview.swipe.SwipeMenuListView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.CommonConstant;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.PushData;
import com.wellebex.ticket.anhui.push.DBManager;
import com.wellebex.ticket.anhui.push.PushService;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.ResponseUtils;
import com.wellebex.ticket.anhui.view.holder.MessageListViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心页面
 */
@InjectLayer(R.layout.activity_message_list)
public class MessageListActivity extends TicketBaseActivity {
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView message_xbs_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView message_notice_tv;

    /**
     * The list backing the adapter; it is changed in place with clear and addAll, so the adapter
     * keeps the same reference.
     */
    private List<PushData> list = new ArrayList<PushData>();

    /**
     * The selected tab. It starts on notices and decides which query each refresh, delete and
     * resume runs.
     */
    private String currentType = CommonConstant.PUSH_NOTICE;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout message_list_empty;

    @InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"), down = true)
    SwipeMenuListView message_lv;

    private LazyAdapter<?, ?> adapter;


    @InjectBefore
    public void initBefore(){
        // Sets the loading animation resource on the shared pull-to-refresh manager.
        PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
    }
    
    @InjectInit
    private void init() {
        Navigation.setTitle(this, "消息");
        Navigation.setBack(this);
        // The notice tab starts selected, to match the starting value of currentType.
        message_notice_tv.setBackgroundResource(R.drawable.bg_message_tab_selected_left);
        message_notice_tv.setTextColor(ContextCompat.getColor(mThis,R.color.white_bg));
        // initListView must run before initNoticeData, because the data methods call
        // notifyDataSetChanged on the adapter it creates.
        initListView();
        initNoticeData();
    }

    private void initListView() {
        CommonUtils.setSwipeListViewDeleteMenu(mThis, message_lv,
            new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Only menu index 0 is handled, as delete. The position indexes the shared
                    // list, so that list must match the rows on screen.
                    switch (index) {
                    case 0:
                        DBManager.getInstance().deletePush(mThis, list.get(position));
                        if (currentType.equals(CommonConstant.PUSH_NOTICE)) {
                            // After a deletion the update path compares counts. A stored count one
                            // lower than the list size makes them differ, so the list is rebuilt.
                            updateNoticeData();
                        } else if (currentType.equals(CommonConstant.PUSH_PUBLIC_INFO)) {
                            updatePublicData();
                        }
                        break;
                    }
                    return false;
                }
            });
        // A single blank PushData is added before the adapter is created, and init's call to
        // initNoticeData replaces it straight away.
        list.add(new PushData());
        adapter = LazyAdapter.createAdapter(message_lv, list, MessageListViewHolder.class);
        message_lv.setAdapter(adapter);
    }

    public void itemClick(AdapterView<?> parent, View v, int position, long id) {

        PushData pm = list.get(position);
        // An unread item is marked read in memory and in the database, and then the server is sent
        // its log id.
        if (!pm.isRead()) {
            pm.setRead(true);
            DBManager.getInstance().updatePush(mThis, pm);
            // 需要联网告知后台
            PushService.requestPushUpdate(mThis, pm.getLogId());
        }
        // 需要跳转时打开消息详情
        if (pm.getIsRedirect() > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("push_data", pm.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            openActivity(PushDetailActivity.class, json);
        } else {
            // With no redirect, calling onResume reloads the current tab from the database so the
            // new read state shows.
            onResume();
        }
    }

    /**
     * Each tab sets both tabs' backgrounds and text colours, switches currentType and reloads
     * through the init path, so no count check is made.
     */
    protected void click(View v) {
        if (v == message_notice_tv) {
            message_notice_tv.setBackgroundResource(R.drawable.bg_message_tab_selected_left);
            message_xbs_tv.setBackgroundResource(R.drawable.bg_message_tab_unselected_right);
            message_notice_tv.setTextColor(ContextCompat.getColor(mThis,R.color.white_bg));
            message_xbs_tv.setTextColor(ContextCompat.getColor(mThis,R.color.hs_blue_bg));
            currentType = CommonConstant.PUSH_NOTICE;
            initNoticeData();

        } else if (v == message_xbs_tv) {

            message_notice_tv.setBackgroundResource(R.drawable.bg_message_tab_unselected_left);
            message_xbs_tv.setBackgroundResource(R.drawable.bg_message_tab_selected_right);
            message_notice_tv.setTextColor(ContextCompat.getColor(mThis, R.color.hs_blue_bg));
            message_xbs_tv.setTextColor(ContextCompat.getColor(mThis,R.color.white_bg));
            currentType = CommonConstant.PUSH_PUBLIC_INFO;
            initPublicData();

        } else if (v == message_list_empty) {
            // Tapping the empty view asks the server for new pushes, and both callbacks reload the
            // current tab.
            PushService.requestPushData(mThis, new PushService.IPushDataResultListener() {
                @Override
                public void onPushDataReceived(ArrayList<PushData> pushList) {
                    if (currentType.equals(CommonConstant.PUSH_NOTICE)) {
                        updateNoticeData();
                    } else if (currentType.equals(CommonConstant.PUSH_PUBLIC_INFO)) {
                        updatePublicData();
                    }
                }

                @Override
                public void onNoNewPushData() {
                    if (currentType.equals(CommonConstant.PUSH_NOTICE)) {
                        updateNoticeData();
                    } else if (currentType.equals(CommonConstant.PUSH_PUBLIC_INFO)) {
                        updatePublicData();
                    }
                    PullToRefreshManager.getInstance().onHeaderRefreshComplete();
                    PullToRefreshManager.getInstance().onFooterRefreshComplete();
                }
            });
        }

    }

    /**
     * Reloads notices, but keeps the current list when the stored count equals the list size. For
     * example, with 5 stored and 5 shown it shows 没有更多消息 and leaves the rows unchanged; with 6
     * stored it replaces all five.
     */
    private void updateNoticeData() {
        List<PushData> newList = DBManager.getInstance().queryPushDataByBusinessCode(
            mThis, CommonConstant.PUSH_NOTICE);
        if (newList.size() == list.size()) {
            AppMessageUtils.showInfo(mThis, "没有更多消息");
        } else {
            list.clear();
            list.addAll(newList);
        }
        // The empty view and the list swap between VISIBLE and INVISIBLE, so each keeps its layout
        // space.
        if (list.size() > 0) {
            message_list_empty.setVisibility(View.INVISIBLE);
            message_lv.setVisibility(View.VISIBLE);
        } else {
            message_list_empty.setVisibility(View.VISIBLE);
            message_lv.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the list with every stored notice and makes no count check; used on start, on tab
     * switch and on resume.
     */
    private void initNoticeData() {

        List<PushData> newList = DBManager.getInstance().queryPushDataByBusinessCode(
            mThis, CommonConstant.PUSH_NOTICE);
        list.clear();
        list.addAll(newList);
        if (list.size() > 0) {
            message_list_empty.setVisibility(View.INVISIBLE);
            message_lv.setVisibility(View.VISIBLE);
        } else {
            message_list_empty.setVisibility(View.VISIBLE);
            message_lv.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same count rule as updateNoticeData, applied to the public-info type.
     */
    private void updatePublicData() {
        List<PushData> newList = DBManager.getInstance().queryPushDataByBusinessCode(
            mThis, CommonConstant.PUSH_PUBLIC_INFO);
        if (newList.size() == list.size()) {
            AppMessageUtils.showInfo(mThis, "没有更多消息");
        } else {
            list.clear();
            list.addAll(newList);
        }
        if (list.size() > 0) {
            message_list_empty.setVisibility(View.INVISIBLE);
            message_lv.setVisibility(View.VISIBLE);
        } else {
            message_list_empty.setVisibility(View.VISIBLE);
            message_lv.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same as initNoticeData, applied to the public-info type.
     */
    private void initPublicData() {

        List<PushData> newList = DBManager.getInstance().queryPushDataByBusinessCode(
            mThis, CommonConstant.PUSH_PUBLIC_INFO);
        list.clear();
        list.addAll(newList);
        if (list.size() > 0) {
            message_list_empty.setVisibility(View.INVISIBLE);
            message_lv.setVisibility(View.VISIBLE);
        } else {
            message_list_empty.setVisibility(View.VISIBLE);
            message_lv.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @InjectPullRefresh
    private void pullToRefresh(int type) {
        // Only type 2 starts a server fetch; any other value does nothing here.
        switch (type) {
        case 2:
            PushService.requestPushData(mThis, new PushService.IPushDataResultListener() {
                @Override
                public void onPushDataReceived(ArrayList<PushData> pushList) {
                    if (currentType.equals(CommonConstant.PUSH_NOTICE)) {
                        updateNoticeData();
                    } else if (currentType.equals(CommonConstant.PUSH_PUBLIC_INFO)) {
                        updatePublicData();
                    }
                    // Both callbacks end the header and footer refresh after the current tab is
                    // reloaded.
                    PullToRefreshManager.getInstance().onHeaderRefreshComplete();
                    PullToRefreshManager.getInstance().onFooterRefreshComplete();

                }

                @Override
                public void onNoNewPushData() {
                    if (currentType.equals(CommonConstant.PUSH_NOTICE)) {
                        updateNoticeData();
                    } else if (currentType.equals(CommonConstant.PUSH_PUBLIC_INFO)) {
                        updatePublicData();
                    }
                    PullToRefreshManager.getInstance().onHeaderRefreshComplete();
                    PullToRefreshManager.getInstance().onFooterRefreshComplete();
                }
            });
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        // Reloads the current tab from the database on every resume, for example after returning
        // from the detail screen.
        if (currentType.equals(CommonConstant.PUSH_NOTICE)) {
            initNoticeData();
        } else if (currentType.equals(CommonConstant.PUSH_PUBLIC_INFO)) {
            initPublicData();
        }
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // The unread count is read from the database and broadcast through ResponseUtils before
        // the screen is torn down.
        int push_xbs = DBManager.getInstance().getMsgPushNoReadCount(mThis);
        ResponseUtils.sendMessageBroadcast(mThis, push_xbs, null, false);
        super.onDestroy();
    }

}
