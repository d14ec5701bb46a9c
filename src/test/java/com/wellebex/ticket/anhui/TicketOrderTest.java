/*
 * Drives the app's bus-ticket screens end to end under Robolectric. Each test builds a fresh
 * AppDriver and walks the home, search, order form, cashier, order list, detail and refund screens
 * as a user would, checking texts, totals and which screen opens next. Server data carries over
 * between the steps of one test, so later screens show what earlier clicks created, paid,
 * cancelled or refunded. Payment outcomes come from PayTask's test status, which a test sets
 * before tapping pay and tearDown clears. Small helpers read shown texts, adapter items and the
 * stacking of the ticket tab's search forms.
 */
package com.wellebex.ticket.anhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.order.BusOrderDetailActivity;
import com.wellebex.ticket.anhui.activity.order.OrderCreateActivity;
import com.wellebex.ticket.anhui.activity.order.OrderListActivity;
import com.wellebex.ticket.anhui.activity.order.OrderPayActivity;
import com.wellebex.ticket.anhui.activity.order.OrderPaySuccessActivity;
import com.wellebex.ticket.anhui.activity.order.OrderScanCodeActivity;
import com.wellebex.ticket.anhui.activity.refunds.RefundsActivity;
import com.wellebex.ticket.anhui.activity.search.BusTicketListActivity;
import com.wellebex.ticket.anhui.object.BusTicketData;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search bus tickets, create, pay, list, cancel and refund an order, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TicketOrderTest {

    /**
     * One driver per test, created in setUp and stopped in tearDown; every step and helper below
     * goes through it.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Clearing the status keeps a paid answer set by one test from reaching the next. With no
        // status set, the pay step in the unpaid-payment test gets the user-cancel toast instead.
        PayTask.setTestResultStatus(null);
        app.stop();
    }

    @Test
    public void searchFromTheTicketTabListsTheDaysRunsThenSortsAndFilters() {
        Activity home = app.home();
        // the ticket tab shows one search form at a time
        View tab = AppDriver.page(home, 0);
        // The two arrays run in step: after the i-th click, the i-th form must be on top. The
        // sequence tour, bus, tour again, airport, bus checks that each tab brings its own form
        // forward, including a tab that is visited a second time.
        int[] clicks = {R.id.ticket_search_tab_tour, R.id.ticket_search_tab_ticket, R.id.ticket_search_tab_tour, R.id.ticket_search_tab_airport, R.id.ticket_search_tab_ticket};
        int[] forms = {R.id.ticket_tour_search_layout, R.id.ticket_search_layout, R.id.ticket_tour_search_layout, R.id.ticket_airport_search_layout, R.id.ticket_search_layout};
        for (int i = 0; i < clicks.length; i++) {
            tab.findViewById(clicks[i]).performClick();
            assertEquals(forms[i], formOnTop(tab));
        }
        // once the slides have run, a tap on the top form's caption stays in that form: the tour form beneath opens no city picker
        View window = home.getWindow().getDecorView();
        // Invalidating and then idling for a second lets pending layout and the slides finish, so
        // the touch below lands on the final positions.
        window.invalidate();
        app.idle(1000);
        int[] at = new int[2];
        // The caption's window position plus a 10-pixel offset gives a point inside it. A down and
        // an up event at that point make a real tap routed by the window rather than performClick,
        // so a covered form would receive it if the top form let it through.
        tab.findViewById(R.id.ticket_search_destination_type).getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
        }
        app.idle(500);
        // peekNextStartedActivity leaves the queue untouched; null means the tap started no
        // activity, the city picker included.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The last argument is a day offset: 0 here, and 1 for tomorrow in openOrderCreate.
        BusTicketListActivity list = app.busList(home, "南京", 0);
        ListView lv = list.findViewById(R.id.search_ticket_lv);

        list.findViewById(R.id.search_ticket_next_day_tv).performClick();
        // LocalDate.toString gives the yyyy-MM-dd form, the form in which the runs' leave dates
        // are compared.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // The wait needs both seven runs and the first run dated tomorrow, so an earlier list of
        // seven runs for another day does not satisfy it.
        app.waitFor("tomorrow's runs", () -> runs(lv).size() == 7 && runs(lv).get(0).getLeaveDate().equals(tomorrow));
        // Seven runs two hours apart, from 06:30 to 18:30, in the list's default early-first
        // order.
        assertEquals(List.of("06:30", "08:30", "10:30", "12:30", "14:30", "16:30", "18:30"), times(lv));
        // getView with a null convertView inflates a fresh row, so its texts are the ones the
        // adapter binds for run 0 alone.
        List<String> row = AppDriver.texts(lv.getAdapter().getView(0, null, lv));
        assertTrue(row.toString(), row.containsAll(List.of("06:30", "合肥汽车客运总站", "南京汽车站", "￥68.00", "余45张")));

        list.findViewById(R.id.search_ticket_departure_timeorder_ib).performClick();
        // One tap on the time-order button flips the list to latest first; only the head of the
        // list is checked.
        app.waitFor("latest first", () -> times(lv).get(0).equals("18:30"));

        list.findViewById(R.id.search_ticket_departure_times_ib).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ListView options = filter.findViewById(R.id.dialog_bottom_listview);
        // performItemClick takes the row view, its position and its id; position 1 is the second
        // option, the morning filter.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1); // 上午
        filter.findViewById(R.id.dialog_bottom_confirm).performClick();
        // The filter keeps the latest-first order set above, so the three morning runs come back
        // as 10:30, 08:30, 06:30.
        app.waitFor("morning runs", () -> times(lv).equals(List.of("10:30", "08:30", "06:30")));
    }

    @Test
    public void orderScreenTakesPassengersWithInsuranceAndCreatesTheOrder() throws Exception {
        // Two passengers on the user's list, for the order form to offer.
        Activity home = signedInWith("李四|340102199202021234", "王五|340102199303031234");
        OrderCreateActivity create = openOrderCreate(home);
        TextView total = create.findViewById(R.id.ticket_order_amount_price_tv);
        // Selects two passengers; the total and the holder field update from that selection.
        app.choosePassengers(create, 2);
        // two full tickets of 25.00 and the default insurance of 2 each; 李四 (the first) fetches the tickets
        assertEquals("￥54", total.getText().toString());
        assertEquals("李四", text(create, R.id.ticket_order_ticket_holder_name_et));
        // 王五 (the second row, after a divider) buys no insurance
        android.view.ViewGroup rows = create.findViewById(R.id.ticket_order_passenger_ll);
        // Child 0 is the first passenger's row and child 1 a divider, so index 2 is the second
        // passenger's row. Any change to the row layout shifts this index.
        rows.getChildAt(2).findViewById(R.id.item_passenger_insurance_type_rl).performClick();
        ListView insurances = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview);
        // Three insurance choices, the last of them (position 2) being no insurance. Dropping the
        // second passenger's 2 yuan takes the total from 54 to 52.
        assertEquals(3, insurances.getCount());
        insurances.performItemClick(insurances.getAdapter().getView(2, null, insurances), 2, 2); // 不购买保险
        assertEquals("￥52", total.getText().toString());

        create.findViewById(R.id.ticket_order_pay_bt).performClick();
        // The check dialog sits between the form and the server: only its confirm sends the order
        // and opens the cashier.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        app.next(OrderPayActivity.class);
        // the server holds the order: its detail, from the order list
        app.backTo(home);
        // Reading the order through the "my" tab's list and its detail shows what the server
        // stored, not what the form held.
        BusOrderDetailActivity detail = openDetail(home, 0);
        // The detail fills in after its request returns, so the wait runs until a passenger name
        // appears.
        app.waitFor("the order", () -> shown(detail).contains("李四"));
        List<String> shown = shown(detail);
        assertTrue(shown.toString(), shown.containsAll(List.of("￥52.00", "李四", "王五", "待支付")));
        // Exactly one "￥2" appears, for the first passenger's insurance; the second passenger,
        // without insurance, shows none.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "￥2"));
    }

    @Test
    public void orderScreenRefusesNoPassengerAHalfTicketWhereNoneIsSoldAShortMobileAndASixthTicket() throws Exception {
        Activity home = signedInWith("李四|340102199202021234", "旅客2|340102199001010002", "旅客3|340102199001010003",
                "旅客4|340102199001010004", "旅客5|340102199001010005", "旅客6|340102199001010006");
        OrderCreateActivity create = openOrderCreate(home);
        // Tapping pay with no passenger chosen raises an alert before any request is made.
        create.findViewById(R.id.ticket_order_pay_bt).performClick();
        assertEquals("至少选择一位旅客", app.alert(create));

        // five tickets an order: the sixth passenger is not taken
        app.choosePassengers(create, 6);
        // The sixth selection is refused with a toast, so the total covers five tickets: 5 × 25 +
        // 5 × 2 insurance = 135.
        assertEquals("您已超过最大可购买数", ShadowToast.getTextOfLatestToast());
        assertEquals("￥135", text(create, R.id.ticket_order_amount_price_tv));
        // findViewById returns the first match, which is the first passenger row's ticket-type
        // button.
        create.findViewById(R.id.item_passenger_ticket_type_bt).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview);
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1); // 半票 at 合肥汽车西站
        assertEquals("此车站不设半票", ShadowToast.getTextOfLatestToast());
        // The refused half ticket leaves the row's type on 全票.
        assertEquals("全票", text(create, R.id.item_passenger_ticket_type_bt));

        ((TextView) create.findViewById(R.id.ticket_order_ticket_holder_mobile_et)).setText("1390000000");
        // A 10-digit mobile number is refused before anything is sent.
        create.findViewById(R.id.ticket_order_pay_bt).performClick();
        assertEquals("取票人手机号位数有误，请检查。", app.alert(create));
        // served reports whether the driver saw a request to that path; none of the refusals above
        // may reach order creation.
        assertTrue(!app.served("/order/createorder.htm"));
    }

    @Test
    public void payingLeavesTheOrderUnpaidUntilAlipayAnswersPaid() throws Exception {
        Activity home = signedInWith("李四|340102199202021234");
        // bookBus returns the cashier screen of a new order that is still unpaid.
        OrderPayActivity pay = app.bookBus(home, "南京", 1, "06:30", 1);
        // the coupon dialog's last row leaves the coupon unused
        app.waitFor("coupons", () -> text(pay, R.id.ticket_pay_amount_price_tv).length() > 0);
        pay.findViewById(R.id.ticket_pay_coupon_select_rl).performClick();
        ListView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview);
        // The last row is the opt-out entry and is only read here. Dismissing the dialog keeps the
        // coupon the cashier chose by default, the 5 yuan seen later in the detail.
        View none = coupons.getAdapter().getView(coupons.getCount() - 1, null, coupons);
        assertEquals("不使用红包", ((TextView) none.findViewById(R.id.listitem_coupon_unuse_tv)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // No test status has been set yet, so the pay step answers with the user-cancel toast and
        // the order stays unpaid.
        pay.findViewById(R.id.ticket_pay_pay_bt).performClick();
        app.waitFor("Alipay's answer", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));

        // still unpaid: the order list offers to pay it
        app.backTo(home);
        ListView rows = app.orderList(home);
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(AppDriver.texts(row).toString(), AppDriver.texts(row).contains("待支付"));
        // The row's own pay button, not a click on the row, reopens the cashier for the unpaid
        // order.
        row.findViewById(R.id.listitem_orderlist_pay_bt).performClick();
        OrderPayActivity again = app.next(OrderPayActivity.class);
        // Set before the tap, so this payment is answered as paid and the success screen follows.
        PayTask.setTestResultStatus("9000");
        again.findViewById(R.id.ticket_pay_pay_bt).performClick();
        Activity success = app.next(OrderPaySuccessActivity.class);
        // The success screen names the route as origin and destination stations joined by a
        // hyphen.
        assertTrue(shown(success).toString(), shown(success).contains("合肥汽车客运总站-南京汽车站"));

        success.findViewById(R.id.order_pay_success_check_order_bt).performClick();
        BusOrderDetailActivity detail = app.next(BusOrderDetailActivity.class);
        app.waitFor("the paid order", () -> shown(detail).contains("已支付"));
        // The paid order carries a seat number and a bill number made only of digits.
        assertTrue(shown(detail).toString(), shown(detail).contains("座位号 1"));
        assertTrue(text(detail, R.id.ticket_detail_bill_no_tv).matches("\\d+"));
        // the detail shows what was paid, the coupon taken off
        assertEquals("实付金额", text(detail, R.id.order_detail_total_price_title));
        // 68 for the ticket, plus the 2-yuan default insurance, less the 5-yuan coupon, gives
        // 65.00.
        assertEquals("￥65.00 (红包抵扣5元)", text(detail, R.id.order_detail_total_price_tv));
        // the title, the orange total and the white coupon note read on the bottom bar
        View bar = (View) detail.findViewById(R.id.order_detail_total_price_rl).getParent();
        double contrast = AppDriver.contrast(bar, List.of(detail.findViewById(R.id.order_detail_total_price_title), detail.findViewById(R.id.order_detail_total_price_tv)));
        assertTrue("contrast " + contrast, contrast >= 3);
        // the phone button dials the station
        detail.findViewById(R.id.order_detail_call_phone_ib).performClick();
        // getNextStartedActivity takes the intent off the queue. ACTION_DIAL with a tel: URI built
        // from the station phone shown on the detail opens the dialer without placing a call.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + text(detail, R.id.order_detail_station_mobile_tv), dial.getDataString());
    }

    @Test
    public void citiesSwappedOnTheBusTabStaySwappedAfterAnotherTab() {
        Activity home = app.home();
        // Searching 南京 first sets it as the bus tab's destination, giving 合肥 to 南京 before the
        // swap.
        app.busList(home, "南京", 0);
        app.backTo(home);
        View tab = AppDriver.page(home, 0);
        // 合肥 to 南京, swapped, then the airport tab and back: the search goes from 南京 to 合肥
        tab.findViewById(R.id.ticket_search_round_trip_bt).performClick();
        // Switching to the airport tab and back must not restore the unswapped cities.
        tab.findViewById(R.id.ticket_search_tab_airport).performClick();
        tab.findViewById(R.id.ticket_search_tab_ticket).performClick();
        tab.findViewById(R.id.ticket_search_bt).performClick();
        // The list title reads origin-destination, so 南京-合肥 shows that the swap survived.
        assertEquals("南京-合肥", text(app.next(BusTicketListActivity.class), R.id.navigation_title));
    }

    @Test
    public void orderListShowsTheUsersOrdersAndOpensTheDetail() throws Exception {
        Activity home = signedInWith("李四|340102199202021234", "王五|340102199303031234");
        // Pays a two-passenger order, which leaves the user with a single paid order.
        pay(app.bookBus(home, "南京", 3, "06:30", 2));
        app.backTo(home);
        ListView rows = app.orderList(home);
        // The user has only this order, so the list holds one row.
        assertEquals(1, rows.getAdapter().getCount());
        List<String> row = AppDriver.texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row.toString(), row.containsAll(List.of("已支付", "合肥汽车客运总站-南京汽车站")));

        // A click on the row, unlike the row's buttons, opens the order detail.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        BusOrderDetailActivity detail = app.next(BusOrderDetailActivity.class);
        app.waitFor("the detail", () -> shown(detail).contains("已支付"));
        // One seat number per issued ticket, 1 and 2 for the two passengers.
        assertTrue(shown(detail).toString(), shown(detail).containsAll(List.of("李四", "王五", "座位号 1", "座位号 2")));

        // each issued ticket's boarding code comes from the server, behind the detail's 扫码上车
        assertTrue(shown(detail).toString(), shown(detail).contains("扫码上车"));
        detail.findViewById(R.id.ticket_detail_barcode_tv).performClick();
        ListView codes = app.next(OrderScanCodeActivity.class).findViewById(R.id.order_scancode_listview);
        // Two codes, one for each ticket of the order.
        assertEquals(2, codes.getAdapter().getCount());
        android.widget.ImageView code = codes.getAdapter().getView(0, null, codes).findViewById(R.id.order_ticket_scan_code_ticketcode_iv);
        // The image arrives separately, so the wait ends once the drawable is set.
        app.waitFor("the boarding code", () -> code.getDrawable() != null);

        // a row that showed the paid order and now shows an unpaid one pays the one it shows
        app.backTo(home);
        // A second order is allowed here because the first is paid; this one stays unpaid and
        // takes row 0.
        app.bookBus(home, "南京", 1, "06:30", 1);
        app.backTo(home);
        ListView orders = app.orderList(home);
        // The view built for row 1, the paid order, is passed as convertView for row 0, as
        // ListView does when recycling rows. The adapter must therefore rebind everything,
        // including the order the pay button acts on.
        View recycled = orders.getAdapter().getView(0, orders.getAdapter().getView(1, null, orders), orders);
        // The row's third text begins with the leave day; its first ten characters are looked for
        // on the cashier.
        String leaveDay = AppDriver.texts(recycled).get(2).substring(0, 10);
        recycled.findViewById(R.id.listitem_orderlist_pay_bt).performClick();
        List<String> cashier = shown(app.next(OrderPayActivity.class));
        // The cashier must show the day of the order the row now shows.
        assertTrue(leaveDay + " " + cashier, cashier.contains(leaveDay));
    }

    @Test
    public void aSecondOrderLeadsToTheUnpaidOneWhoseCancelReleasesItsSeats() throws Exception {
        Activity home = signedInWith("李四|340102199202021234", "王五|340102199303031234");
        // Leaves a two-passenger order unpaid, holding two seats.
        app.bookBus(home, "南京", 2, "06:30", 2);
        // the server refuses a second order while one is unpaid, and the screen leads to it
        app.backTo(home);
        ListView runs = app.busList(home, "南京", 0).findViewById(R.id.search_ticket_lv);
        // Seven runs, as in the search test; the null check covers the moment before the reply
        // arrives.
        app.waitFor("runs", () -> runs.getAdapter() != null && runs.getAdapter().getCount() == 7);
        View first = runs.getAdapter().getView(0, null, runs);
        // 45 free seats, less the two held by the unpaid order, leave 43.
        assertTrue(AppDriver.texts(first).toString(), AppDriver.texts(first).contains("余43张"));
        first.findViewById(R.id.listitem_search_ticket_bottom_relayout).performClick();
        OrderCreateActivity create = app.next(OrderCreateActivity.class);
        // The price of ￥68.00 shows once the order screen has loaded its run.
        app.waitFor("the order's run", () -> text(create, R.id.ticket_order_ticket_price_tv).equals("￥68.00"));
        app.choosePassengers(create, 1);
        create.findViewById(R.id.ticket_order_pay_bt).performClick();
        // Confirming the check dialog sends the order, which the server refuses.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The refusal dialog's 去处理 button leads to the order list.
        app.confirmDialog(R.id.confirm_button, "去处理");

        ListView rows = app.next(OrderListActivity.class).findViewById(R.id.order_list_lv);
        app.waitFor("the order", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Row 0 is the unpaid order; its cancel button asks for confirmation first.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.listitem_orderlist_cancel_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Each check rebuilds the row from the adapter, so it sees the new status once the list
        // reloads.
        app.waitFor("the cancel", () -> AppDriver.texts(rows.getAdapter().getView(0, null, rows)).contains("已取消"));
        app.backTo(home);
        ListView again = app.busList(home, "南京", 0).findViewById(R.id.search_ticket_lv);
        // After the cancel, the run shows 45 free seats again, so both held seats came back.
        app.waitFor("the seats back", () -> again.getAdapter() != null && again.getAdapter().getCount() == 7
                && AppDriver.texts(again.getAdapter().getView(0, null, again)).contains("余45张"));
    }

    @Test
    public void refundQuotesTheFeeThenRefundsEveryTicket() throws Exception {
        Activity home = signedInWith("李四|340102199202021234", "王五|340102199303031234");
        // three days ahead: more than 48 hours before departure, 5 % a ticket
        Activity success = pay(app.bookBus(home, "南京", 3, "06:30", 2));
        success.findViewById(R.id.order_pay_success_check_order_bt).performClick();
        BusOrderDetailActivity detail = app.next(BusOrderDetailActivity.class);
        app.waitFor("the detail", () -> shown(detail).contains("已支付"));
        // The paid order shows the refund button.
        assertTrue(detail.findViewById(R.id.order_detail_refund_bt).isShown());
        detail.findViewById(R.id.order_detail_refund_bt).performClick();
        RefundsActivity refunds = app.next(RefundsActivity.class);
        // The refund screen opens with a rules dialog that must be confirmed first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // the refund rules
        // less the coupon that the payment used
        app.waitFor("the fee", () -> text(refunds, R.id.refunds_cancelFeeSum).equals("￥124.20"));
        // 136.00 is 2 × 68; 5 % of it is 6.80; and 136.00 − 6.80 − 5 coupon = 124.20. The 5-yuan
        // coupon is also listed on the screen.
        assertEquals("￥136.00", text(refunds, R.id.refunds_ticketPriceSum));
        assertEquals("￥6.80", text(refunds, R.id.refunds_cancelChargeSum));
        assertTrue(shown(refunds).toString(), shown(refunds).contains("￥5"));

        refunds.findViewById(R.id.btn_refunds_confirm).performClick();
        // The second confirm sends the refund.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // back to the same detail, which shows the order refunded
        app.confirmDialog(R.id.title_text, "申请退票成功");
        // next returns the resumed activity. Equality with the very same object shows that the
        // detail was kept and the refund screen finished, rather than a new detail being started.
        assertEquals(detail, app.next(BusOrderDetailActivity.class));
        assertTrue(refunds.isDestroyed());
        app.waitFor("the refunded order", () -> shown(detail).contains("已退票"));
        // Opens the dialog with the refund breakdown.
        detail.findViewById(R.id.order_detail_refunds_detail_btn).performClick();
        // the reloaded detail counts the insurance once: 135 paid - 4 insurance + 5 coupon
        List<String> amounts = AppDriver.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Ticket sum, fee, coupon and refund, matching the quote above.
        assertTrue(amounts.toString(), amounts.containsAll(List.of("￥136", "- ￥6.8", "- ￥5", "￥124.2")));
    }

    /* ---------------------------------------------- helpers ---------------------------------------------- */

    /** Home, with the seed user signed in and the passengers ("name|ID card") on the user's list. */
    private Activity signedInWith(String... passengers) {
        // Signing in first puts the passengers on that user's list.
        Activity home = app.home();
        app.signIn(home);
        app.addPassengers(home, passengers);
        return home;
    }

    /** Pays the cashier's order with Alipay answering paid; returns the paid screen. */
    private Activity pay(OrderPayActivity pay) {
        // The paid status stays set after this call until tearDown clears it.
        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.ticket_pay_pay_bt).performClick();
        return app.next(OrderPaySuccessActivity.class);
    }

    private static List<String> shown(Activity activity) {
        // shownTexts over the decor view covers the whole window, not only the content view.
        return AppDriver.shownTexts(activity.getWindow().getDecorView());
    }

    private static String text(Activity activity, int id) {
        // The cast requires the id to name a TextView or a subclass of it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<BusTicketData> runs(ListView lv) {
        List<BusTicketData> runs = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each adapter item is cast to BusTicketData, so this only works on the bus run list;
            // reading items instead of views avoids inflating rows.
            runs.add((BusTicketData) lv.getAdapter().getItem(i));
        }
        return runs;
    }

    private static List<String> times(ListView lv) {
        List<String> times = new ArrayList<>();
        for (BusTicketData run : runs(lv)) {
            // Leave times such as 06:30, in adapter order, so any sorting and filtering show in
            // this list.
            times.add(run.getLeaveTime());
        }
        return times;
    }

    /** The order screen of the first 合肥-六安 run tomorrow, from the bus list's row. */
    private OrderCreateActivity openOrderCreate(Activity home) {
        ListView lv = app.busList(home, "六安", 1).findViewById(R.id.search_ticket_lv);
        // Four runs to 六安 tomorrow; waiting for that count keeps the tap off an empty or stale
        // list.
        app.waitFor("runs", () -> runs(lv).size() == 4);
        // The bottom layout of a run row, not the row itself, opens the order form.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.listitem_search_ticket_bottom_relayout).performClick();
        OrderCreateActivity create = app.next(OrderCreateActivity.class);
        // The price shows once the form has its run, so callers can use the form straight away.
        app.waitFor("the order's run", () -> text(create, R.id.ticket_order_ticket_price_tv).equals("￥25.00"));
        return create;
    }

    /** The detail of the order in the row of the "my" tab's order list. */
    private BusOrderDetailActivity openDetail(Activity home, int row) {
        ListView rows = app.orderList(home);
        // Position and id are both the row index.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        return app.next(BusOrderDetailActivity.class);
    }

    /** The id of the search form on top of the ticket tab; any other form still visible lies beneath it, covered. */
    private static int formOnTop(View tab) {
        // Measures and lays out at a fixed 480 × 800, so getTop and getBottom hold real values
        // even before the window has laid out.
        tab.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tab.layout(0, 0, 480, 800);
        // The forms are siblings under the bus form's parent, and later children draw over earlier
        // ones.
        android.view.ViewGroup frame = (android.view.ViewGroup) tab.findViewById(R.id.ticket_search_layout).getParent();
        View top = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            View form = frame.getChildAt(i);
            if (form.getVisibility() == View.VISIBLE) {
                // Each later visible form must have a background and span at least the height of
                // the one before it, so that it hides that form. While top is null, the first
                // visible form passes.
                assertTrue(top == null || form.getBackground() != null && form.getTop() <= top.getTop() && form.getBottom() >= top.getBottom());
                top = form;
            }
        }
        // The last visible child is the one on top; if no child is visible, top stays null and
        // this call throws.
        return top.getId();
    }
}
