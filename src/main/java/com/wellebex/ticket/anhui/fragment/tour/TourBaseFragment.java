/*
 * Abstract fragment type that joins TicketBaseSupportFragment with the vertical-scroll query and
 * fling-over callback interfaces, adding no members of its own.
 */
package com.wellebex.ticket.anhui.fragment.tour;

import com.android.ui.widget.view.scrollable.CanScrollVerticallyDelegate;
import com.android.ui.widget.view.scrollable.OnFlingOverListener;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;

public abstract class TourBaseFragment extends TicketBaseSupportFragment implements CanScrollVerticallyDelegate, OnFlingOverListener {

}
