/*
 * Static screen that shows the coupon usage rules from its layout; the code only sets the back
 * button and a fixed title.
 */
package com.wellebex.ticket.anhui.activity.coupon;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;

@InjectLayer(R.layout.activity_coupon_rule)
public class CouponRuleActivity extends TicketBaseFragmentActivity {

    @InjectInit
    private void init() {
        Navigation.setBack(this);
        Navigation.setTitle(this, "红包使用规则");
    }

}
