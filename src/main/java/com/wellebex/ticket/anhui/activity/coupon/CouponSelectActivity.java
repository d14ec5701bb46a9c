/*
 * Lets the user pick at most one coupon from the list passed in as "couponList", starting from the
 * index passed as "coupon", where -1 means none. itemClick toggles isSelected flags on the shared
 * CouponData objects. The navigation confirm button returns the chosen index, or -1, as the
 * "coupon" extra with RESULT_OK.
 */
package com.wellebex.ticket.anhui.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.object.CouponData;
import com.wellebex.ticket.anhui.view.holder.CouponSelectViewHolder;

import java.util.ArrayList;

@InjectLayer(R.layout.activity_coupon_select)
public class CouponSelectActivity extends TicketBaseActivity {

    @InjectView(binders = @InjectBinder(listeners = {OnItemClick.class}, method = "itemClick"))
    ListView coupon_select_lv;
    @InjectView
    LinearLayout coupon_select_empty_layout;

    private ArrayList<CouponData> mListDatas = new ArrayList<>();
    private LazyAdapter<?, ?> adapter;

    /**
     * Index of the selected coupon in mListDatas, or -1 when nothing is selected.
     */
    private int selectedCouponPosition;

    @InjectInit
    private void init(@InjectParam("couponList") ArrayList<CouponData> couponListDatas, @InjectParam("coupon") int couponPosition) {
        Navigation.setBack(this);
        Navigation.setTitle(this, "使用红包");
        Navigation.registerOther(this, getString(R.string.btn_ok), mOnClickListener);

        this.mListDatas = couponListDatas;
        this.selectedCouponPosition = couponPosition;

        // The empty layout is shown in place of the list when it has no coupons.
        adapter = LazyAdapter.createAdapter(coupon_select_lv, mListDatas, CouponSelectViewHolder.class);
        coupon_select_lv.setAdapter(adapter);
        coupon_select_lv.setEmptyView(coupon_select_empty_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void itemClick(AdapterView<?> parent, View view, int position, long id) {

        // There are three cases. With nothing selected, the tapped row becomes selected. Tapping
        // the selected row clears the selection to -1. Tapping another row clears every flag, then
        // selects that row. Example: selected 2, tap 4 gives 4; tap 4 again gives -1.
        if (selectedCouponPosition == -1) {
            selectedCouponPosition = position;
            mListDatas.get(position).setIsSelected(true);
        } else if (position == selectedCouponPosition) {
            mListDatas.get(position).setIsSelected(false);
            selectedCouponPosition = -1;
        } else {
            resetSelect();
            mListDatas.get(position).setIsSelected(true);
            selectedCouponPosition = position;
        }
        // Redraws the rows after the flags change.
        adapter.notifyDataSetChanged();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Only the index is returned, so the caller must look it up in its own copy of the
            // same list.
            intent.putExtra("coupon", selectedCouponPosition);
            CouponSelectActivity.this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    private void resetSelect() {
        for (CouponData coupon : mListDatas) {
            coupon.setIsSelected(false);
        }
    }
}
