/*
 * Fills a bus ticket summary inside an Activity from a BusTicketInfoData. Callers chain
 * with(activity), then changeData with a Func that supplies the data, then invokeData. invokeData
 * looks up fixed view ids in the Activity and writes the trimmed fields into them. When a return
 * time is present, it replaces the date and departure text that were set just before.
 */
package com.wellebex.ticket.anhui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.BusTicketInfoData;

public class BusTicketInfoWrapperUtils {
    public static TicketInfoPrepare with(Activity context) {
        return new TicketInfoPrepare(context);
    }

    /**
     * The type parameter is named BusTicketInfoData and hides the imported class inside this
     * interface. TicketInfoPrepare passes the real class as its type argument.
     */
    public interface Func<BusTicketInfoData> {
        BusTicketInfoData call();
    }

    public static class TicketInfoPrepare {
        private Activity mContext;
        private BusTicketInfoData mBusTicketInfoData;

        public TicketInfoPrepare(Activity context) {
            mContext = context;
        }

        /**
         * Runs the supplier immediately and keeps its result. Call it before invokeData, which
         * reads the data with no null check.
         */
        public TicketInfoPrepare changeData(Func<BusTicketInfoData> func) {
            mBusTicketInfoData = func.call();
            return this;
        }

        /**
         * Every id looked up here must exist in the Activity's current layout, since each view is
         * used without a null check.
         */
        public void invokeData() {
            TextView date = (TextView) mContext.findViewById(R.id.ticket_info_ticket_date_tv);
            TextView type = (TextView) mContext.findViewById(R.id.ticket_info_bus_type_tv);
            TextView startCity = (TextView) mContext.findViewById(R.id.ticket_info_start_city_tv);
            TextView endCity = (TextView) mContext.findViewById(R.id.ticket_info_end_city_tv);
            TextView startStation = (TextView) mContext.findViewById(R.id.ticket_info_start_station_tv);
            TextView endStation = (TextView) mContext.findViewById(R.id.ticket_info_end_station_tv);
            TextView departTime = (TextView) mContext.findViewById(R.id.ticket_info_depart_time_tv);
            TextView busId = (TextView) mContext.findViewById(R.id.ticket_info_bus_id_tv);
            LinearLayout amountLl = (LinearLayout) mContext.findViewById(R.id.ticket_info_amount_ll);
            TextView amount = (TextView) mContext.findViewById(R.id.ticket_info_amount_tv);
            ImageView centerLine = (ImageView) mContext.findViewById(R.id.ticket_info_center_line);

            date.setText(StringUtils.trim(mBusTicketInfoData.getDate()));
            type.setText(StringUtils.trim(mBusTicketInfoData.getBusType()));
            startCity.setText(StringUtils.trim(mBusTicketInfoData.getBeginCity()));
            startStation.setText(StringUtils.trim(mBusTicketInfoData.getBeginStation()));
            endCity.setText(StringUtils.trim(mBusTicketInfoData.getEndCity()));
            endStation.setText(StringUtils.trim(mBusTicketInfoData.getEndStation()));
            departTime.setText(StringUtils.trim(mBusTicketInfoData.getDepartTime()));
            busId.setText(StringUtils.trim(mBusTicketInfoData.getBusId() + "车次"));
            // A sale count of 0 leaves the amount row at whatever visibility the layout gives it,
            // because no branch here hides it.
            if (mBusTicketInfoData.getSaleNum() != 0) {
                amountLl.setVisibility(View.VISIBLE);
                amount.setText(mBusTicketInfoData.getSaleNum() + "");
            }
            if (mBusTicketInfoData.getCircleRun()) {
                departTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_circle_run, 0);
            }
            // This branch runs last. For a round trip, the date field then shows the return time
            // and the departure field shows the leave time, both untrimmed, overwriting the values
            // set above.
            if (StringUtils.isStrNotEmpty(mBusTicketInfoData.getReturnTime())) {
                centerLine.setBackgroundResource(R.drawable.bg_ticket_info_time_with_return);
                date.setText(mBusTicketInfoData.getReturnTime());
                departTime.setText(mBusTicketInfoData.getLeaveTime());
            }
        }
    }
}
