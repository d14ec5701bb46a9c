/*
 * Shows one coupon's name, amount, expiry and usage rule from the CouponData injected as "data".
 * setData fills the views once, after the title and back button are set. Only an unused coupon
 * gets a click action on its amount area, which sends a buy-ticket response and returns to
 * HomeActivity.
 */
package com.wellebex.ticket.anhui.activity.coupon;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.HomeActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.CouponConstant;
import com.wellebex.ticket.anhui.constant.ResponseConstant;
import com.wellebex.ticket.anhui.object.CouponData;
import com.wellebex.ticket.anhui.utils.ResponseUtils;

@InjectLayer(R.layout.activity_coupon_detail)
public class CouponDetailActivity extends TicketBaseActivity {

    @InjectView
    TextView coupon_detail_type_tv;
    @InjectView
    TextView coupon_detail_amount_tv;
    @InjectView
    TextView coupon_detail_time_tv;
    @InjectView
    TextView coupon_detail_rule_tv;
    @InjectView
    RelativeLayout coupon_detail_amount_rl;
    @InjectView
    TextView coupon_detail_use_tv;

    private CouponData data;

    /**
     * data must be non-null, with a non-null status and coupon detail, because setData
     * dereferences them without checks.
     */
    @InjectInit
    private void init(@InjectParam("data") CouponData data) {
        Navigation.setTitle(this, getString(R.string.title_coupon));
        Navigation.setBack(this);
        this.data = data;
        setData();
    }

    private void setData() {
        coupon_detail_type_tv.setText(data.getActCouponDetail().getCouponName());
        coupon_detail_amount_tv.setText(data.getActCouponDetail().getCouponAmount() + "");
        coupon_detail_time_tv.setText(data.getActCouponDetail().getEffectiveEndStr() + "到期");
        String rule = getString(R.string.coupon_detail);
        // The coupon_detail string resource is formatted with three arguments in this order: the
        // minimum amount as text, the start date, then the end date.
        rule = String.format(rule, data.getActCouponDetail().getLimitMin() + "", data.getActCouponDetail().getEffectiveStartStr(), data.getActCouponDetail().getEffectiveEndStr());
        coupon_detail_rule_tv.setText(rule);

        // Status decides the action: an unused coupon gets the click path, and any other status
        // hides the use label and leaves the area without a click listener.
        if (data.getStatus().equals(CouponConstant.STATUS_UNUSE)) {
            coupon_detail_amount_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResponseUtils.sendResponeData(mThis, ResponseConstant.RESPONSE_GOTO_BUY_TICKET, MainApplication.getInstance().getLocationCity());
                    Intent intent = new Intent(CouponDetailActivity.this, HomeActivity.class);
                    // CLEAR_TOP brings an existing HomeActivity forward and removes the activities
                    // above it, this one included.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        } else {
            coupon_detail_use_tv.setVisibility(View.GONE);
        }
    }
}
