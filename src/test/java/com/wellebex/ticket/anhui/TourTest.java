/*
 * Drives the app's tour-spot tickets and tour-bus products through Robolectric, starting from the
 * discover tab or the ticket tab's tour-bus entry and going on to the order form, cashier, detail,
 * cancel and refund screens. Every test starts signed in, with one passenger on the user's list,
 * and reads the screens through AppDriver's helpers. The booking helpers chain the screens in the
 * order the app requires: list, detail, form, check dialog, cashier. At each screen they wait for
 * the request or text that marks it as loaded before tapping. Tests then pay through PayTask's
 * test status, or leave orders unpaid to see the server refuse, cancel or sell out.
 */
package com.wellebex.ticket.anhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.order.OrderListActivity;
import com.wellebex.ticket.anhui.activity.order.OrderScanCodeActivity;
import com.wellebex.ticket.anhui.activity.tour.TourOrderCreateActivity;
import com.wellebex.ticket.anhui.activity.tour.TourOrderDetailActivity;
import com.wellebex.ticket.anhui.activity.tour.TourOrderPayActivity;
import com.wellebex.ticket.anhui.activity.tour.TourOrderPaySuccessActivity;
import com.wellebex.ticket.anhui.activity.tour.TourRefundActivity;
import com.wellebex.ticket.anhui.activity.tour.TourSpotListActivity;
import com.wellebex.ticket.anhui.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusDetailActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusListActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusOrderCreateActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusOrderDetailActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusOrderPayActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusOrderPaySuccessActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusRefundsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tour spots and tickets, tour-bus products and orders, with their pay, cancel and refund rules. */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

    /**
     * Fresh for each test; tearDown stops it.
     */
    private AppDriver app;
    /**
     * The home screen, kept for the tabs and order lists that each test goes back to.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = app.home();
        // Signing in before adding puts the passenger on this user's list.
        app.signIn(home);
        // a passenger with an ID card, who may hold tour tickets
        app.addPassengers(home, "李四|340102199202022345");
    }

    @After
    public void tearDown() {
        // Clears the paid status set by the tests that pay, so it does not carry into the next
        // test.
        PayTask.setTestResultStatus(null);
        app.stop();
    }

    private static String text(Activity a, int id) {
        // The cast requires the id to name a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> shown(Activity a) {
        return AppDriver.shownTexts(a.getWindow().getDecorView());
    }

    /** The latest shown dialog that holds the view. */
    private Dialog dialogWith(String what, int id) {
        // Requiring a showing dialog that contains the view means a dialog left from an earlier
        // step, which lacks it, does not satisfy the wait.
        app.waitFor(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        // Returns the same latest dialog that the wait checked.
        return ShadowDialog.getLatestDialog();
    }

    private static void pickRow(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.dialog_bottom_listview);
        // Passes a freshly inflated row, with position and id both set to the row index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The tour spots of the discover tab's city (合肥), from its "more spots". */
    private ListView spotList() {
        // Switching to discover fills the home pager's page 2; the wait ends once that page shows
        // the bus station name, meaning its content has arrived.
        home.findViewById(R.id.navigation_discover).performClick();
        app.waitFor("discover", () -> AppDriver.shownTexts(AppDriver.page(home, 2)).contains("合肥汽车客运总站"));
        home.findViewById(R.id.fragment_discover_more_tourspot_tv).performClick();
        ListView spots = app.next(TourSpotListActivity.class).findViewById(R.id.tour_listview);
        // Both 合肥 spots must load before one is chosen.
        app.waitFor("spots of Hefei", () -> spots.getAdapter() != null && spots.getAdapter().getCount() == 2);
        return spots;
    }

    /** A tap on the spot's row → its detail → 预订 of its first ticket: the order form. */
    private Activity tourForm(ListView spots, String spot) {
        // Taps by the index of the title and passes a null view; a title that is not in the list
        // gives an index of −1.
        spots.performItemClick(null, titles(spots).indexOf(spot), 0);
        Activity detail = app.next(TouristSpotDetailActivity.class);
        app.waitFor("spot detail", () -> text(detail, R.id.touristspot_name_tv).equals(spot));
        // Half a second for the expandable ticket list to fill after the name appears.
        app.idle(500);
        ExpandableListView tickets = detail.findViewById(R.id.tour_ticket_elv);
        // The first child of the first group, built fresh from the adapter.
        View ticket = tickets.getExpandableListAdapter().getChildView(0, 0, false, null, tickets);
        // The ticket title starts with the spot name, so the booking belongs to the chosen spot.
        assertTrue(((TextView) ticket.findViewById(R.id.listitem_tourist_title_tv)).getText().toString().startsWith(spot));
        ticket.findViewById(R.id.listitem_tourist_subscribe_bt).performClick();
        return app.next(TourOrderCreateActivity.class);
    }

    /** Spot search → spot detail → ticket → order form (date tomorrow, 2 tickets, ticket holder) → pay screen. */
    private TourOrderPayActivity bookTwoHuangshanTickets() {
        ListView spots = spotList();
        TextView search = ((Activity) spots.getContext()).findViewById(R.id.tour_list_et);
        search.setText("黄山");
        // onEditorAction with the search action runs the search as the keyboard key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.waitFor("spots found by 黄山", () -> AppDriver.shownTexts(spots).contains("宏村"));
        // The search for 黄山 returns exactly these two spots, in this order.
        assertEquals(List.of("黄山风景区", "宏村"), titles(spots));

        Activity form = tourForm(spots, "黄山风景区");
        // 190.00 per ticket shows once the form has loaded.
        app.waitFor("order form", () -> text(form, R.id.tour_ticket_order_ticket_price_tv).equals("￥190.00"));
        form.findViewById(R.id.tour_ticket_order_ticket_number_add_tv).performClick();
        // One add makes two tickets: 2 × 190 = 380, shown with one decimal as ￥380.0.
        assertEquals("￥380.0", text(form, R.id.tour_ticket_order_amount_price_tv));
        // the count cleared and confirmed stays two
        TextView count = form.findViewById(R.id.tour_ticket_order_ticket_number_tv);
        // Clearing the field and pressing done must not lose the count; it falls back to the two
        // already chosen.
        count.setText("");
        count.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("2", count.getText().toString());
        form.findViewById(R.id.tour_add_passenger_rl).performClick();
        // Row 1 of the holder dialog is chosen, and the form then names that passenger as holder.
        pickRow(dialogWith("ticket holders", R.id.dialog_bottom_listview), 1);
        assertEquals("李四", text(form, R.id.tour_ticket_order_userinfo_name_tv));
        // Making the order goes straight to the cashier, with no check dialog.
        form.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        return app.next(TourOrderPayActivity.class);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row view fresh to read its spot-name text.
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tour_spot_name)).getText().toString());
        }
        return titles;
    }

    private static List<String> row(ListView rows, int position) {
        // All texts of the freshly built row at that position.
        return AppDriver.texts(rows.getAdapter().getView(position, null, rows));
    }

    /** Tour-bus list of Hefei → 合肥-黄山 detail → round-trip ticket → order form (tomorrow, one passenger) → pay screen. */
    private TourBusOrderPayActivity bookHuangshanBusSeat() {
        Activity form = busForm("合肥", "合肥-黄山风景区精品巴士", "黄山风景区");
        // The form is ready once its order-writing request has been served; settle then lets the
        // reply reach the views.
        app.waitFor("order form", () -> app.served("/tourBusOrder/writerorder.htm"));
        app.settle(300);
        // three days ahead, so that the refund fee (5% from 48 hours before departure) does not hang on the hour
        form.findViewById(R.id.tour_bus_order_choose_date_btn).performClick();
        // followNextStarted opens the calendar screen that the date button started.
        Activity calendar = app.followNextStarted();
        ListView months = calendar.findViewById(R.id.calendar_pick_view);
        List<View> days = new ArrayList<>();
        // Two month views are enough to cover the day three days ahead, even when that day falls
        // in the next month.
        for (int i = 0; i < 2; i++) {
            AppDriver.collectDays(months.getAdapter().getView(i, null, months), days);
        }
        Calendar leave = Calendar.getInstance();
        leave.add(Calendar.DAY_OF_YEAR, 3);
        // The label holds month and day but no year, the same form the start-date text shows.
        SimpleDateFormat label = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        String day = label.format(leave.getTime());
        for (View cell : days) {
            // Each day cell carries its Calendar as the tag; the first cell whose label matches is
            // clicked, and the loop stops there.
            if (label.format(((Calendar) cell.getTag()).getTime()).equals(day)) {
                cell.performClick();
                break;
            }
        }
        // Hands the calendar's result back to the form as if the calendar had finished.
        app.returnResult(form, calendar);
        // The form's start date must show the chosen label before the passengers are picked.
        app.waitFor("the new date", () -> text(form, R.id.tour_bus_order_start_date_tv).equals(day));
        app.settle(300);
        form.findViewById(R.id.tour_bus_order_passenger_add_tv).performClick();
        Dialog passengers = dialogWith("passengers", R.id.dialog_bottom_listview);
        // Row 1 is picked and confirmed; the holder's mobile number is then filled in from that
        // passenger.
        pickRow(passengers, 1);
        passengers.findViewById(R.id.dialog_bottom_confirm).performClick();
        assertEquals("13900000002", text(form, R.id.tour_bus_order_ticket_holder_mobile_et));
        // the default insurance (2 yuan) is added; the 5-yuan one is chosen instead
        assertEquals("￥130", text(form, R.id.tour_bus_order_amount_price_tv));
        // 半票 and back to 全票: the passengers, confirmed again as they stand, keep the full ticket
        form.findViewById(R.id.item_passenger_ticket_type_bt).performClick();
        // Row 1 of the type dialog is the half ticket; the next pick, row 0, goes back to full
        // fare.
        pickRow(dialogWith("ticket types", R.id.dialog_bottom_listview), 1);
        form.findViewById(R.id.item_passenger_ticket_type_bt).performClick();
        pickRow(dialogWith("ticket types", R.id.dialog_bottom_listview), 0);
        // Reopening the passenger dialog and confirming it unchanged must not reset the ticket
        // type.
        form.findViewById(R.id.tour_bus_order_passenger_add_tv).performClick();
        dialogWith("passengers again", R.id.dialog_bottom_listview).findViewById(R.id.dialog_bottom_confirm).performClick();
        assertEquals("全票", text(form, R.id.item_passenger_ticket_type_bt));
        // 130 is a 128 ticket plus the 2-yuan default insurance; the refund breakdown later shows
        // the 128.
        assertEquals("￥130", text(form, R.id.tour_bus_order_amount_price_tv));
        form.findViewById(R.id.item_passenger_insurance_type_rl).performClick();
        pickRow(dialogWith("insurances", R.id.dialog_bottom_listview), 1);
        // Row 1 of the insurance dialog is the 5-yuan one: 128 + 5 = 133.
        assertEquals("￥133", text(form, R.id.tour_bus_order_amount_price_tv));
        form.findViewById(R.id.tour_bus_order_pay_bt).performClick();
        // The check dialog must be confirmed before the cashier opens.
        dialogWith("check", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        return app.next(TourBusOrderPayActivity.class);
    }

    @Test
    public void tourBusSeatIsBookedFromTheListPaidAndRefunded() throws Exception {
        TourBusOrderPayActivity pay = bookHuangshanBusSeat();
        // 周末游红包 (10 yuan off from 100) instead of the first usable coupon
        pay.findViewById(R.id.ticket_pay_coupon_select_rl).performClick();
        // Row 1 chooses the 10-yuan coupon, which needs 100 or more, so 133 − 10 = 123.
        pickRow(dialogWith("coupons", R.id.dialog_bottom_listview), 1);
        String paid = text(pay, R.id.ticket_pay_amount_price_tv);
        assertTrue(paid, paid.startsWith("￥123"));

        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.ticket_pay_pay_bt).performClick();
        Activity success = app.next(TourBusOrderPaySuccessActivity.class);
        // The success screen prints the amount as a Java double, so the cashier's ￥123.00 appears
        // there as ￥123.0.
        assertEquals("￥" + Double.parseDouble(paid.substring(1)), text(success, R.id.tour_order_pay_success_ticket_totalprice_tv));

        // the paid order's detail; a refund comes back to that same detail
        success.findViewById(R.id.tour_order_pay_success_check_order_bt).performClick();
        Activity detail = app.next(TourBusOrderDetailActivity.class);
        // Waits for both the refund button and the bill number, since the detail fills in after
        // its request returns.
        app.waitFor("order detail", () -> detail.findViewById(R.id.tb_order_detail_refund_bt).isShown()
                && text(detail, R.id.tb_order_detail_bill_no_tv).length() > 0);
        // 123.00 paid, with the coupon noted beside it.
        assertEquals("￥123.00 (红包抵扣10元)", text(detail, R.id.tb_order_detail_total_price_tv));
        // 扫码上车 opens the boarding codes, 取票须知 the rules
        assertTrue(shown(detail).toString(), shown(detail).containsAll(List.of("扫码上车", "取票须知")));
        detail.findViewById(R.id.tb_order_detail_info_notice_tv).performClick();
        Dialog rules = dialogWith("the rules", R.id.btn_confirm);
        // The rules dialog carries the title 退票说明.
        assertEquals("退票说明", ((TextView) rules.findViewById(R.id.title_text)).getText().toString());
        rules.findViewById(R.id.btn_confirm).performClick();
        detail.findViewById(R.id.tb_order_detail_barcode_tv).performClick();
        // Opens the boarding codes, then returns to the same detail.
        app.next(OrderScanCodeActivity.class);
        app.backTo(detail);
        // the title and the total read on the bottom bar, as does the white of a coupon note
        double contrast = AppDriver.contrast(detail.findViewById(R.id.tb_order_detail_bottom_rl), List.of(detail.findViewById(R.id.tb_order_detail_total_price_title),
                detail.findViewById(R.id.tb_order_detail_total_price_tv)), detail.getColor(R.color.white_bg));
        // The extra colour also checks the white of the coupon note against the bar; the ratio
        // must be at least 3.
        assertTrue("contrast " + contrast, contrast >= 3);
        detail.findViewById(R.id.tb_order_detail_refund_bt).performClick();
        Activity refund = app.next(TourBusRefundsActivity.class);
        // The refund screen opens with a rules dialog, which is confirmed first.
        dialogWith("the refund rules", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        // Waits for the fee quote request, then settles so the quote is shown before confirming.
        app.waitFor("refund quote", () -> app.served("/tourBusOrder/returncharge.htm"));
        app.settle(300);
        refund.findViewById(R.id.btn_refunds_confirm).performClick();
        // Confirms the refund itself.
        dialogWith("confirm", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        app.confirmDialog(R.id.title_text, "申请退票成功");
        // The same detail instance is resumed, and the refund screen is finished.
        assertEquals(detail, app.next(TourBusOrderDetailActivity.class));
        assertTrue(refund.isDestroyed());
        // The status text must be both shown and read 已退票.
        app.waitFor("the refund in the detail", () -> detail.findViewById(R.id.tb_order_detail_refunds_status_tv).isShown()
                && "已退票".equals(text(detail, R.id.tb_order_detail_refunds_status_tv)));
        detail.findViewById(R.id.tb_order_detail_refunds_detail_tv).performClick();
        // the reloaded detail counts the insurance once: 123 paid - 5 insurance + 10 coupon, whose share is kept
        List<String> amounts = AppDriver.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The fee of 6.4 is 5 % of 128, and the refund is 128 − 6.4 − 10 = 111.6.
        assertTrue(amounts.toString(), amounts.containsAll(List.of("￥128", "- ￥6.4", "- ￥10", "￥111.6")));
    }

    @Test
    public void paidTourTicketsAreRefundedWithTheDayBeforeFee() throws Exception {
        TourOrderPayActivity pay = bookTwoHuangshanTickets();
        // Two tickets at 190 on the cashier.
        assertEquals("￥380.0", text(pay, R.id.tour_ticket_pay_amount_price_tv));
        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.tour_ticket_pay_pay_bt).performClick();
        Activity done = app.next(TourOrderPaySuccessActivity.class);

        // Alipay's notice has told the server that the order is paid: it waits for the trip
        done.findViewById(R.id.tour_order_pay_success_check_order_bt).performClick();
        Activity detail = app.next(TourOrderDetailActivity.class);
        // The detail belongs to the paid order once its number, with the 订单号 prefix, matches the
        // cashier's.
        app.waitFor("order detail", () -> text(pay, R.id.tour_ticket_pay_ticket_number_tv).equals("订单号 " + text(detail, R.id.tour_order_number_tv)));
        assertEquals("已支付", text(detail, R.id.navigation_title));
        // A paid order has no pay button.
        assertEquals(View.GONE, detail.findViewById(R.id.tour_order_detail_pay_bt).getVisibility());
        detail.findViewById(R.id.tour_order_detail_refund_bt).performClick();

        Activity refund = app.next(TourRefundActivity.class);
        // the visit is tomorrow: 10% of 190.00 a ticket is kept
        app.waitFor("refund quote", () -> text(refund, R.id.tour_refunds_actual_return_money_tv).equals("￥342.00"));
        // The quote is 380 − 2 × 19 = 342.00, and the fee section is shown.
        assertEquals(View.VISIBLE, refund.findViewById(R.id.tour_refunds_handing_fee_layout).getVisibility());
        refund.findViewById(R.id.btn_tour_refunds_confirm).performClick();
        // Confirms the refund.
        dialogWith("confirm", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        // back to the same detail, which shows each ticket's refund once
        app.confirmDialog(R.id.title_text, "申请退票成功");
        assertEquals(detail, app.next(TourOrderDetailActivity.class));
        assertTrue(refund.isDestroyed());
        // Waits for the second ticket's refund heading.
        app.waitFor("refund detail", () -> shown(detail).contains("退款明细2"));
        // For each ticket, 19.00 is kept and 171.00 = 190 − 19 comes back.
        assertTrue(shown(detail).toString(), shown(detail).containsAll(List.of("-￥19.00", "￥171.00")));
        // Two refund rows, one per ticket, with no duplicates.
        assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.tour_order_detail_refund_list_ll)).getChildCount());
        // the order list shows what the server now holds
        app.backTo(home);
        // The order list's tour-ticket tab.
        ListView rows = app.orderList(home, R.id.item_order_list_tour_ticket_rb);
        // The row keeps the 380.00 paid and shows the part-refunded status 部分退票.
        assertTrue(row(rows, 0).toString(), row(rows, 0).containsAll(List.of("￥380.00", "部分退票")));
    }

    @Test
    public void aSecondTourOrderWaitsUntilTheUnpaidOneIsCancelled() throws Exception {
        ListView spots = spotList();
        // Opens the order form for 包公园's first ticket.
        Activity form = tourForm(spots, "包公园");
        // 包公园 sells at least 2 tickets at a time
        app.waitFor("order form", () -> text(form, R.id.tour_ticket_order_amount_price_tv).equals("￥80.0"));
        // Making the order without a ticket holder raises a toast.
        form.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        assertEquals("取票人信息不完整", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tour_add_passenger_rl).performClick();
        pickRow(dialogWith("ticket holders", R.id.dialog_bottom_listview), 1);
        form.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        // The first order stays unpaid on its cashier.
        app.next(TourOrderPayActivity.class);

        // Back to the spot list, which is the context of the list view.
        app.backTo((Activity) spots.getContext());
        Activity again = tourForm(spots, "三河古镇");
        // 三河古镇 opens at one ticket, ￥60.0.
        app.waitFor("order form", () -> text(again, R.id.tour_ticket_order_amount_price_tv).equals("￥60.0"));
        again.findViewById(R.id.tour_add_passenger_rl).performClick();
        pickRow(dialogWith("ticket holders", R.id.dialog_bottom_listview), 1);
        // The server refuses this order while the first one is unpaid.
        again.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        // the server refuses (0057); the screen offers to go to the unpaid order
        app.confirmDialog(R.id.confirm_button, "去处理");

        // the tour orders of the order list open the unpaid order, which is cancelled there
        ListView rows = app.next(OrderListActivity.class).findViewById(R.id.order_list_lv);
        // One tour order, the unpaid one.
        app.waitFor("tour orders", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity detail = app.next(TourOrderDetailActivity.class);
        app.waitFor("order detail", () -> text(detail, R.id.tour_order_number_tv).length() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tour_order_detail_cancel_bt).getVisibility());
        detail.findViewById(R.id.tour_order_detail_cancel_bt).performClick();
        // The cancel button hides once the cancel succeeds; no confirm dialog comes first here.
        app.waitFor("cancelled", () -> detail.findViewById(R.id.tour_order_detail_cancel_bt).getVisibility() == View.GONE);
        // The list row shows 已取消.
        app.waitFor("the list", () -> row(rows, 0).contains("已取消"));

        app.backTo(again);
        // Back on the second form, making the order now succeeds.
        again.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        // The cashier shows the second order's 60.0.
        assertEquals("￥60.0", text(app.next(TourOrderPayActivity.class), R.id.tour_ticket_pay_amount_price_tv));
    }

    @Test
    public void unpaidTourBusOrderIsCancelledFromItsDetail() throws Exception {
        // Leaves one unpaid tour-bus order.
        bookHuangshanBusSeat();
        // the order list opens the order's detail
        app.backTo(home);
        // The tour-bus tab of the order list.
        ListView rows = app.orderList(home, R.id.item_order_list_tour_bus_rb);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity detail = app.next(TourBusOrderDetailActivity.class);
        View cancel = detail.findViewById(R.id.tb_order_detail_cancel_bt);
        app.waitFor("order detail", () -> text(detail, R.id.tb_order_detail_bill_no_tv).length() > 0);
        // An unpaid order shows the cancel button.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        dialogWith("confirm", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        // The cancel request must reach the server, and the button must then hide.
        app.waitFor("cancelled", () -> app.served("/tourBusOrder/cancelorder.htm") && cancel.getVisibility() == View.GONE);
        app.waitFor("the list", () -> row(rows, 0).contains("已取消"));
        // A cancelled row shows no pay button.
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.listitem_orderlist_pay_bt).getVisibility());
    }

    @Test
    public void unpaidTourOrderIsPaidFromTheOrderListWithTheServersRemainingTime() throws Exception {
        // Books 三河古镇 with one ticket.
        Activity form = tourForm(spotList(), "三河古镇");
        app.waitFor("order form", () -> text(form, R.id.tour_ticket_order_amount_price_tv).equals("￥60.0"));
        form.findViewById(R.id.tour_add_passenger_rl).performClick();
        pickRow(dialogWith("ticket holders", R.id.dialog_bottom_listview), 1);
        form.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        // The cashier's order number as shown, prefix included, for the check below.
        String orderNo = text(app.next(TourOrderPayActivity.class), R.id.tour_ticket_pay_ticket_number_tv);

        app.backTo(home);
        ListView list = app.orderList(home, R.id.item_order_list_tour_ticket_rb);
        list.getAdapter().getView(0, null, list).findViewById(R.id.listitem_orderlist_pay_bt).performClick();
        // Waits until the pay button has started an activity; peek leaves the intent queued for
        // next.
        app.waitFor("pay screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        long remain = pay.getLongExtra("timeRemain", -1);
        // timeRemain is in milliseconds and must lie between 840000 and 900000, that is, between
        // 14 and 15 minutes; a missing extra gives −1 and fails.
        assertTrue("remaining " + remain, remain > 14 * 60 * 1000 && remain < 15 * 60 * 1000);
        // next opens the queued cashier, which must show the same order number.
        assertEquals(orderNo, text(app.next(TourOrderPayActivity.class), R.id.tour_ticket_pay_ticket_number_tv));
    }

    /** The order form of a tour bus's first product: the ticket tab's 旅游专线 → the city's tour buses → the bus → its detail. */
    private Activity busForm(String city, String bus, String scenic) {
        // The tour-bus entry on the home screen's ticket tab.
        home.findViewById(R.id.ticket_search_to_tour_bus).performClick();
        TourBusListActivity list = app.next(TourBusListActivity.class);
        ListView buses = list.findViewById(R.id.tour_bus_listview);
        // The list opens on the located city; only a different city needs the picker.
        if (!city.equals(text(list, R.id.tour_bus_list_city_tv))) {
            // the located city's buses come first; a reply that came after the switch would fill the list
            app.waitFor("tour buses", () -> buses.getAdapter() != null && buses.getAdapter().getCount() > 0);
            // The city text opens the picker activity.
            list.findViewById(R.id.tour_bus_list_city_tv).performClick();
            Activity picker = app.followNextStarted();
            ((EditText) picker.findViewById(R.id.location_input_et)).setText(city);
            ((ListView) picker.findViewById(R.id.location_filter_lv)).performItemClick(null, 0, 0);
            // Returns the picker's result to the list as if the picker had finished.
            app.returnResult(list, picker);
        }
        // Waits until the first row's name starts with the city, so rows from the previous city do
        // not pass.
        app.waitFor("tour buses of " + city, () -> buses.getAdapter() != null && buses.getAdapter().getCount() > 0
                && ((TextView) buses.getAdapter().getView(0, null, buses).findViewById(R.id.tour_spot_name)).getText().toString().startsWith(city));
        // Clicks every row whose name equals the bus name.
        for (int i = 0; i < buses.getAdapter().getCount(); i++) {
            View row = buses.getAdapter().getView(i, null, buses);
            if (((TextView) row.findViewById(R.id.tour_spot_name)).getText().toString().equals(bus)) {
                buses.performItemClick(row, i, 0);
            }
        }
        Activity detail = app.next(TourBusDetailActivity.class);
        // The detail has loaded once its name shows the scenic spot.
        app.waitFor("tour-bus detail", () -> text(detail, R.id.tour_bus_name_tv).equals(scenic));
        app.idle(500);
        ExpandableListView products = detail.findViewById(R.id.tour_ticket_elv);
        // The first group's subscribe button books the bus's first product.
        products.getExpandableListAdapter().getGroupView(0, false, null, products)
                .findViewById(R.id.listitem_tourist_bus_ticket_subscribe_bt).performClick();
        return app.next(TourBusOrderCreateActivity.class);
    }

    @Test
    public void seatsHeldByAnUnpaidOrderLeaveTheDaySoldOut() throws Exception {
        // A second passenger, so that both seats can be taken.
        app.addPassengers(home, "王五|340102199303033456");
        // 黄山-宏村 has two seats a day
        Activity form = busForm("黄山", "黄山-宏村精品巴士", "宏村");
        // Two seats are left for the day.
        app.waitFor("seats left", () -> text(form, R.id.tour_bus_order_passenger_limit_amount_tv).startsWith("余票2张"));
        form.findViewById(R.id.tour_bus_order_passenger_add_tv).performClick();
        Dialog passengers = dialogWith("passengers", R.id.dialog_bottom_listview);
        pickRow(passengers, 1);
        // Rows 1 and 2 pick both passengers.
        pickRow(passengers, 2);
        passengers.findViewById(R.id.dialog_bottom_confirm).performClick();
        // 64 less 2 × 2 of insurance leaves 60 for the two tickets.
        assertEquals("￥64", text(form, R.id.tour_bus_order_amount_price_tv)); // with the default insurance
        form.findViewById(R.id.tour_bus_order_pay_bt).performClick();
        dialogWith("check", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        // The order is left unpaid and holds both seats.
        app.next(TourBusOrderPayActivity.class);

        app.backTo(home);
        // Opening the same bus again finds no seats left for that day.
        busForm("黄山", "黄山-宏村精品巴士", "宏村");
        // The form reports the sold-out day in a dialog.
        app.waitFor("sold out", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_text) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString()
                        .equals("该日班次已售完，请选择其他日期"));
    }
}
