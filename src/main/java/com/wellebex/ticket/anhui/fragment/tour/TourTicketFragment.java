/*
 * Shows a scenic spot's tickets in an expandable list with one group per ticket type, built from a
 * serialized list passed in through the fragment arguments. newInstance stores the list, onCreate
 * reads it back, and onViewCreated runs init, which splits it into group titles and child lists
 * that the inner adapter reads by position. Each ticket row's book button goes to order creation
 * or to sign-in, depending on whether user data is present. Its detail link posts a product-detail
 * request, and the success callback opens a full-screen popup; the popup is kept in a field so its
 * close button can dismiss it.
 */
package com.wellebex.ticket.anhui.fragment.tour;

import android.database.DataSetObserver;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.sign.UserSignActivity;
import com.wellebex.ticket.anhui.activity.tour.TourOrderCreateActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.TourDetailTypeData;
import com.wellebex.ticket.anhui.object.TouristSpotTicketData;
import com.wellebex.ticket.anhui.object.TourticketDetailData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TourTicketFragment extends TourBaseFragment {

    /**
     * Bundle key shared by newInstance, which writes the ticket-type list, and onCreate, which
     * reads it.
     */
    private static final String PARAMS_1 = "params_1";

    /**
     * Stays null when the fragment has no arguments; init then leaves both lists empty and sets no
     * adapter.
     */
    private ArrayList<TourDetailTypeData> tourData;

    /**
     * Parallel to childList: entry i is the header for group i, and childList entry i holds that
     * group's tickets, so both lists must stay the same size.
     */
    private ArrayList<String> groupList;
    private ArrayList<ArrayList<TouristSpotTicketData>> childList;

    private MyAdapter mAdapter;

    private ExpandableListView tour_ticket_elv;

    /**
     * Holds the most recently shown detail popup, so the close listener in initViewData dismisses
     * the current one; each successful detail load replaces it.
     */
    private PopupWindow pw;

    /**
     * The list is stored as a Serializable and is read back in onCreate under the same key.
     */
    public static TourTicketFragment newInstance(ArrayList<TourDetailTypeData> datas) {
        TourTicketFragment f = new TourTicketFragment();
        Bundle b = new Bundle();
        b.putSerializable(PARAMS_1, datas);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The unchecked cast relies on newInstance having stored an ArrayList of
            // TourDetailTypeData under this key.
            tourData = (ArrayList<TourDetailTypeData>) getArguments().getSerializable(PARAMS_1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tour_ticket, null);
        tour_ticket_elv = (ExpandableListView) v.findViewById(R.id.tour_ticket_elv);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs tour_ticket_elv, which onCreateView assigns, so it runs only after the view
        // exists.
        init();
    }

    private void init() {
        // The lists are recreated on every init call, so rebuilding the view does not duplicate
        // groups.
        groupList = new ArrayList<String>();
        childList = new ArrayList<ArrayList<TouristSpotTicketData>>();
        // With no data, the method returns before any adapter is set, and the list stays empty.
        if (tourData == null) return;
        ArrayList<TouristSpotTicketData> list;
        String ticketTypeValue;
        for (int i = 0; i < tourData.size(); i++) {
            TourDetailTypeData tourDetailTypeData = tourData.get(i);
            ticketTypeValue = tourDetailTypeData.getTicketTypeValue();
            // A null or empty type value is replaced with a fixed label, so no group header is
            // blank.
            if (TextUtils.isEmpty(ticketTypeValue)) {
                ticketTypeValue = "票";
            }
            groupList.add(ticketTypeValue);
            ArrayList<TouristSpotTicketData> items = tourDetailTypeData.getItems();
            list = new ArrayList<TouristSpotTicketData>();
            // The items of each type are copied into a new list; getItems must not return null
            // here, because its size is read directly.
            for (int j = 0; j < items.size(); j++) {
                list.add(items.get(j));
            }
            childList.add(list);
        }
        mAdapter = new MyAdapter();
        tour_ticket_elv.setAdapter(mAdapter);
        // Every group starts expanded; for example, three ticket types expand groups 0, 1 and 2,
        // so all tickets are visible at once.
        for (int i = 0; i < groupList.size(); i++) {
            tour_ticket_elv.expandGroup(i);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports false until the list view exists, so the parent does not treat this page as
        // scrollable before then.
        return tour_ticket_elv != null && tour_ticket_elv.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (tour_ticket_elv != null) {
            // Passes the remaining fling distance on to the list; the long duration is narrowed to
            // int for smoothScrollBy.
            tour_ticket_elv.smoothScrollBy(y, (int) duration);
        }
    }

    /**
     * Reads groupList and childList by position, so any change to them must keep the two lists
     * aligned.
     */
    private class MyAdapter implements ExpandableListAdapter {

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childList.get(groupPosition).size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public TouristSpotTicketData getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The header is inflated fresh on each call, and the arrow image follows isExpanded:
            // down when expanded, up when collapsed.
            View view = View.inflate(parent.getContext(), R.layout.listitem_tourist_spot_group, null);
            TextView title = (TextView) view.findViewById(R.id.listitem_group_type_name_tv);
            ImageView iv = (ImageView) view.findViewById(R.id.listitem_group_iv);
            title.setText(getGroup(groupPosition));
            iv.setImageResource(isExpanded ? R.drawable.new_icon_arrow_down : R.drawable.new_icon_arrow_up);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            // A new row inflates the layout once and caches its views in a ViewHolder tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.listitem_tourist_spot_child, null);
                vh.title = (TextView) convertView.findViewById(R.id.listitem_tourist_title_tv);
                vh.subscribeTime = (TextView) convertView.findViewById(R.id.listitem_tourist_subscribe_tv);
                vh.expiry = (TextView) convertView.findViewById(R.id.listitem_tourist_expiry_tv);
                vh.marketPrice = (TextView) convertView.findViewById(R.id.listitem_tourist_marketprice_tv);
                vh.price = (TextView) convertView.findViewById(R.id.listitem_tourist_price_tv);
                vh.subscribeBt = (Button) convertView.findViewById(R.id.listitem_tourist_subscribe_bt);
                vh.detail = (TextView) convertView.findViewById(R.id.listitem_tourist_detail_tv);

                vh.saleNum = (TextView) convertView.findViewById(R.id.listitem_tourist_salenum_tv);
                // The sold-count view is hidden when the row is created, even though its text is
                // still set on every bind below.
                vh.saleNum.setVisibility(View.GONE);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // d is final so that both click listeners capture it, and the listeners are replaced
            // on every bind, so a recycled row always acts on its current ticket.
            final TouristSpotTicketData d = getChild(groupPosition, childPosition);
            vh.title.setText(d.getProductName());
            vh.subscribeTime.setText(d.getSubscribeTime());
            vh.expiry.setText(d.getExpiryDesc() + "到期");
            // ORing the strike-through flag into the existing paint flags keeps the other flags,
            // and repeating it on a reused row changes nothing.
            vh.marketPrice.getPaint().setFlags(vh.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            vh.marketPrice.setText("￥" + d.getMarketPrice());
            vh.price.setText("￥" + d.getPrice());
            vh.subscribeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs an analytics event whose name comes from config before going to order
                    // creation.
                    MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("TourTicketFragment_tour_order_create"));
                    gotoOrderCreate(d.getProductId());
                }
            });
            vh.detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("TourTicketFragment_tour_ticket_detail"));
                    requestTourTicketDetail(d.getProductId());
                }
            });

            // Formats the sold count into the tour_sold_num string resource.
            vh.saleNum.setText(getResources().getString(R.string.tour_sold_num, d.getSaleNum()));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // No row is selectable as a whole; rows respond only through their book button and
            // detail link.
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {

        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }

        class ViewHolder {
            TextView title;
            TextView subscribeTime;
            TextView expiry;
            TextView marketPrice;
            TextView price;
            Button subscribeBt;
            TextView detail;
            TextView saleNum;
        }
    }

    private void requestTourTicketDetail(String productId) {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("productId", productId);
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mParent, RequestConstant.UNSECURE_SHOWPROGRESS, "/tour/productDetail.htm", json);
        config.setObject(this);
        config.setBeanClass(TourticketDetailData.class);
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    private void success(ResponseEntity entity) {
        // A null entity is ignored. A non-success result shows the server's message instead of
        // opening the popup.
        if (entity != null) {
            if (entity.isSuccessResult()) {
                TourticketDetailData tourticketDetailData = (TourticketDetailData) entity.getObject();
                showTourTicketDetail(tourticketDetailData);
            } else {
                AppMessageUtils.showAlert(getActivity(), entity.getMessage());
            }
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        // Every transport failure shows the same generic network-error alert, whatever the entity
        // contains.
        AppMessageUtils.showAlert(getActivity(), getString(R.string.network_connect_error));
    }

    private void showTourTicketDetail(final TourticketDetailData detailData) {
        View v = View.inflate(getContext(), R.layout.popupwindow_tour_detail, null);
        initViewData(v, detailData);
        // The popup fills the screen and is focusable; it is stored in pw so that the close
        // listener set up in initViewData can dismiss it.
        pw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.white)));
        pw.setTouchable(true);
        // Shown over the activity's content root with no gravity, at offset (-1, -1).
        pw.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.NO_GRAVITY, -1, -1);
    }

    private void initViewData(View v, final TourticketDetailData detailData) {
        TextView title = (TextView) v.findViewById(R.id.tour_detail_title_tv);
        ImageView close = (ImageView) v.findViewById(R.id.tour_detail_close_iv);
        TextView description = (TextView) v.findViewById(R.id.tour_detail_description_tv);
        TextView beginTime = (TextView) v.findViewById(R.id.tour_detail_begin_time_hint_tv);
        TextView endTime = (TextView) v.findViewById(R.id.tour_detail_end_time_hint_tv);
        TextView contain = (TextView) v.findViewById(R.id.tour_detail_contain_tv);
        TextView parkMode = (TextView) v.findViewById(R.id.tour_detail_park_mode_tv);
        TextView refound = (TextView) v.findViewById(R.id.tour_detail_refund_tv);
        TextView price = (TextView) v.findViewById(R.id.tour_detail_price_tv);
        TextView marketPrice = (TextView) v.findViewById(R.id.tour_detail_marketprice_tv);
        Button book = (Button) v.findViewById(R.id.tour_detail_book_bt);

        title.setText(detailData.getProductName());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        // The description is set only when the HTML text is non-empty; otherwise the layout's
        // default text remains.
        String descH5 = detailData.getProductDescH5();
        if (!TextUtils.isEmpty(descH5)) {
            description.setText(Html.fromHtml(descH5));
        }
        beginTime.setText(detailData.getSubscribeTime());
        // The expiry text gets the same suffix as the list rows, so both screens read alike.
        endTime.setText(detailData.getExpiryDesc() + "到期");
        contain.setText(detailData.getContianItem());
        parkMode.setText(detailData.getParkMode());
        refound.setText(detailData.getRefundInfo());
        price.setText("￥" + detailData.getPrice());

        // Strikes through the market price, the same way the list rows do, so it reads as the
        // original price next to the sale price.
        marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        marketPrice.setText("￥" + detailData.getMarketPrice());

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Booking from the popup follows the same login check as the row button, but it
                // logs no analytics event and leaves the popup open.
                gotoOrderCreate(detailData.getProductId());
            }
        });

    }

    /**
     * Non-null user data counts as signed in and opens order creation with the product id;
     * otherwise the sign-in screen opens with a null extra.
     */
    private void gotoOrderCreate(String id) {
        if (MainApplication.getInstance().getUserData() != null) {
            openActivity(TourOrderCreateActivity.class, id);
        } else {
            openActivity(UserSignActivity.class, null);
        }
    }

}
