/*
 * Shows each ticket of a tour-bus product as one row in an expandable list. Each row lets the user
 * open a detail popup or start booking. newInstance packs the ticket list and the start and
 * destination names into the arguments, onCreate reads them back, and onViewCreated attaches the
 * adapter once onCreateView has found the list view. Both the row's book button and the popup's
 * book button end in gotoOrderCreate, which passes the ticket and both names to the order screen,
 * or opens sign-in when no user data is held. canScrollVertically and onFlingOver pass the
 * parent's scroll checks and flings on to the list.
 */
package com.wellebex.ticket.anhui.fragment.tourbus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.sign.UserSignActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusOrderCreateActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.fragment.tour.TourBaseFragment;
import com.wellebex.ticket.anhui.object.TourBusDetailData;
import com.wellebex.ticket.anhui.object.TourBusTicketData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TourBusTicketListFragment extends TourBaseFragment {

    /**
     * Argument keys: PARAMS_1 holds the ticket list, PARAMS_2 the start area name and PARAMS_3 the
     * city used as destination.
     */
    private static final String PARAMS_1 = "params_1";
    private static final String PARAMS_2 = "params_2";
    private static final String PARAMS_3 = "params_3";

    /**
     * Stays null when the fragment has no arguments; init then returns without setting an adapter,
     * so the list shows nothing.
     */
    private ArrayList<TourBusTicketData> tourBusTicketData;
    private ExpandableListView tour_ticket_elv;
    private MyAdapter mAdapter;
    /**
     * The detail popup last opened; the popup's close button dismisses this instance.
     */
    private PopupWindow pw;
    /**
     * The activity window's attributes, dimmed while the popup shows and set back to full opacity
     * by the dismiss listener.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Empty strings until onCreate overwrites both names from the arguments.
     */
    private String mBeginCity = "";
    private String mEndCity = "";

    public static TourBusTicketListFragment newInstance(TourBusDetailData tourBusDetailData) {
        // The cast requires getTourBusProductList to return an ArrayList, which is Serializable
        // and so fits putSerializable; any other List type throws ClassCastException here.
        ArrayList<TourBusTicketData> tourBusTicketData = (ArrayList<TourBusTicketData>) tourBusDetailData.getTourBusProductList();
        TourBusTicketListFragment f = new TourBusTicketListFragment();
        Bundle b = new Bundle();
        b.putSerializable(PARAMS_1, tourBusTicketData);
        // The start name comes from getStartAreaName and the destination from getCity, both on the
        // same rep object.
        b.putSerializable(PARAMS_2, tourBusDetailData.getTourBusRep().getStartAreaName());
        b.putSerializable(PARAMS_3, tourBusDetailData.getTourBusRep().getCity());
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tourBusTicketData = (ArrayList<TourBusTicketData>) getArguments().getSerializable(
                    PARAMS_1);
            mBeginCity = (String) getArguments().getSerializable(PARAMS_2);
            mEndCity = (String) getArguments().getSerializable(PARAMS_3);

        }
    }

    /**
     * Inflating with a null parent means the layout root's params are not resolved against the
     * container, which is what the lint suppression covers.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tour_ticket, null);
        tour_ticket_elv = (ExpandableListView) v.findViewById(R.id.tour_ticket_elv);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs tour_ticket_elv, which exists only after onCreateView has run.
        init();
    }

    private void init() {
        if (tourBusTicketData == null) {
            return;
        } else {
            mAdapter = new MyAdapter();
            tour_ticket_elv.setAdapter(mAdapter);
            for (int i = 0; i < tourBusTicketData.size(); i++) {
                tour_ticket_elv.collapseGroup(i);
            }
        }
    }

    /**
     * Every ticket is one group with zero children, so the list behaves as a flat list of rows.
     * Rows read straight from the fragment's tourBusTicketData.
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
            return tourBusTicketData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return tourBusTicketData.get(groupPosition);
        }

        @Override
        public TourBusTicketData getChild(int groupPosition, int childPosition) {
            return null;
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
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so the listeners
            // bound below always belong to this groupPosition.
            final TourBusTicketData tempData = tourBusTicketData.get(groupPosition);

            View view = View.inflate(parent.getContext(), R.layout.listitem_tourist_bus_ticket, null);
            TextView title = (TextView) view.findViewById(R.id.listitem_tourist_bus_ticket_title_tv);
            TextView detail = (TextView) view.findViewById(R.id.listitem_tourist_bus_ticket_detail_tv);
            TextView price = (TextView) view.findViewById(R.id.listitem_tourist_bus_ticket_price_tv);
            TextView time = (TextView) view.findViewById(R.id.listitem_tourist_bus_ticket_start_time_tv);
            Button book = (Button) view.findViewById(R.id.listitem_tourist_bus_ticket_subscribe_bt);
            title.setText(tempData.getProductName());
            detail.setText(tempData.getProductDesc());
            // The price gets a yuan sign in front, so a price of 35 shows as "￥35". The leave time
            // is followed by a label meaning departure.
            price.setText("￥" + tempData.getPrice());
            time.setText(tempData.getBusLeaveTime() + " 发车");
            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs an analytics event whose id is looked up from config by this key, then
                    // opens the popup for the ticket at this row, fetched through getGroup when
                    // clicked.
                    MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("TourBusTicketListFragment_tourbus_ticket_detail"));
                    showTourBusTicketDetail((TourBusTicketData) getGroup(groupPosition));
                }
            });
            book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("TourBusTicketListFragment_tourbus_order_create"));
                    gotoOrderCreate((TourBusTicketData) getGroup(groupPosition));
                }
            });
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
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
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false before the view exists, so the parent treats the list as unable to scroll
        // in either direction.
        return (tour_ticket_elv != null && tour_ticket_elv.canScrollVertically(direction));
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (tour_ticket_elv != null) {
            // The remaining fling distance goes to the list, with the long duration narrowed to
            // int for smoothScrollBy.
            tour_ticket_elv.smoothScrollBy(y, (int) duration);
        }
    }

    private void showTourBusTicketDetail(TourBusTicketData tourBusTicketData) {

        int width = PixUtils.getDisplayMetricsWidth(mParent);
        // The popup is as wide as the screen and six fifths as tall; a 1080-pixel-wide screen
        // gives 1080 by 1296.
        int height = width * 6 / 5;

        // Kept in lp so the dismiss listener can reset alpha on the same attributes object.
        lp = getActivity().getWindow().getAttributes();
        // The dimming takes effect only when setAttributes runs after the popup is shown.
        lp.alpha = 0.7f;

        View view = View.inflate(getContext(), R.layout.popupwindow_tour_bus_ticket_detail, null);
        initViewData(view, tourBusTicketData);

        // Focusable, so the popup takes touches and the back key while it is open.
        pw = new PopupWindow(view, width, height, true);

        // With a background drawable set, setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        pw.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.white)));
        pw.setTouchable(true);
        pw.setAnimationStyle(R.anim.slide_in_up);
        pw.setOutsideTouchable(true);
        // Runs on every way of closing the popup (close icon, outside touch or back key) and
        // brings the window back to full opacity.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        // Centred over the activity's content view.
        pw.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Fills the popup with the ticket's name, description and price. Its book button goes to the
     * same booking path as a row's button, but logs no analytics event.
     */
    private void initViewData(View v, final TourBusTicketData detailTicketData) {
        TextView title = (TextView) v.findViewById(R.id.tour_bus_ticket_detail_title_tv);
        ImageView close = (ImageView) v.findViewById(R.id.tour_bus_ticket_detail_close_iv);
        TextView detailDesc = (TextView) v.findViewById(R.id.tour_bus_ticket_detail_desc_tv);
        Button book = (Button) v.findViewById(R.id.tour_bus_ticket_detail_book_bt);
        TextView price = (TextView) v.findViewById(R.id.tour_bus_ticket_detail_price_tv);
        detailDesc.setText(detailTicketData.getProductDesc());
        title.setText(detailTicketData.getProductName());
        price.setText("￥" + detailTicketData.getPrice());
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOrderCreate(detailTicketData);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the slide-out animation before dismissing; the dismiss listener then
                // restores the window alpha.
                pw.setAnimationStyle(R.anim.slide_out_down);
                pw.dismiss();
            }
        });
    }

    private void gotoOrderCreate(TourBusTicketData tourBusTicketData) {
        // Non-null user data in MainApplication counts as signed in. The ticket and both names
        // then go to the order screen under the extras keys "tourBusTicketData", "beginCity" and
        // "endCity".
        if (MainApplication.getInstance().getUserData() != null) {
            Intent intent = new Intent(getContext(), TourBusOrderCreateActivity.class);
            intent.putExtra("tourBusTicketData", tourBusTicketData);
            intent.putExtra("endCity", mEndCity);
            intent.putExtra("beginCity", mBeginCity);
            startActivity(intent);
        } else {
            // Without user data, the sign-in screen opens with no extras and the chosen ticket is
            // not carried along.
            openActivity(UserSignActivity.class, null);
        }
    }


}
