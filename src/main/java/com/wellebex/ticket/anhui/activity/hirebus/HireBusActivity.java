/*
 * Shows the charter-bus screen. When the injection framework calls init, it sets up the back
 * button and title, then puts a new HireBusFragment into the container view, using a commit that
 * still goes through after the activity state has been saved.
 */
package com.wellebex.ticket.anhui.activity.hirebus;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.fragment.function.HireBusFragment;

/**
 * 包车界面 Activity
 */

@InjectLayer(R.layout.activity_hire_bus)
public class HireBusActivity extends TicketBaseFragmentActivity {

    @InjectInit
    public void init() {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, getString(R.string.title_hirebus));

        getSupportFragmentManager().beginTransaction().replace(R.id.container, new HireBusFragment()).
                commitAllowingStateLoss();
    }
}
