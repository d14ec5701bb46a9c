package com.wellebex.ticket.anhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.pc.util.Handler_Json;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.order.OrderListActivity;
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
import com.wellebex.ticket.anhui.object.BusOrderListData;
import com.wellebex.ticket.anhui.object.TourOrderListData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J19 tour spots and tickets, J20 tour-bus products and orders, with their pay, cancel and refund rules. */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

    /** the seed user of the server stand-in (13800000001, 张三) */
    private static final int USER = 10001;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        AppDriver.signInSeedUser();
        // a passenger with an ID card, who may hold tour tickets (friendType Y)
        post("/user/addFriend.htm", new JSONObject().put("userId", USER).put("name", "李四").put("idType", "1")
                .put("idCode", "340102199202022345").put("mobilePhone", "13900000002").put("friendType", "Y"));
    }

    @After
    public void tearDown() {
        PayTask.setTestResultStatus(null);
        app.stop();
    }

    /** A plain POST to the server stand-in, as another client of the server would send it. */
    private static JSONObject post(String path, JSONObject content) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:18080/app/v1" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(new JSONObject().put("content", content).put("common", new JSONObject().put("usId", "" + USER))
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Intent open(Class<? extends Activity> screen, String data) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", data);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest shown dialog that holds the view. */
    private Dialog dialogWith(String what, int id) {
        app.waitFor(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void pickRow(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.dialog_bottom_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Spot search → spot detail → ticket → order form (date tomorrow, 2 tickets, ticket holder) → pay screen. */
    private TourOrderPayActivity bookTwoHuangshanTickets() {
        TourSpotListActivity list = app.start(TourSpotListActivity.class, open(TourSpotListActivity.class, "合肥"));
        ListView spots = list.findViewById(R.id.tour_listview);
        app.waitFor("spots of Hefei", () -> spots.getAdapter() != null && spots.getAdapter().getCount() == 2);
        TextView search = list.findViewById(R.id.tour_list_et);
        search.setText("黄山");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.waitFor("spots found by 黄山", () -> AppDriver.shownTexts(spots).contains("宏村"));
        assertEquals(List.of("黄山风景区", "宏村"), titles(spots));

        spots.getAdapter().getView(0, null, spots).findViewById(R.id.tour_buy_btn).performClick();
        Activity spot = app.followNextStarted();
        assertTrue(spot instanceof TouristSpotDetailActivity);
        app.waitFor("spot detail", () -> text(spot, R.id.touristspot_name_tv).equals("黄山风景区"));
        app.idle(500);
        ExpandableListView tickets = spot.findViewById(R.id.tour_ticket_elv);
        View adult = tickets.getExpandableListAdapter().getChildView(0, 0, false, null, tickets);
        assertEquals("黄山风景区成人票", ((TextView) adult.findViewById(R.id.listitem_tourist_title_tv)).getText().toString());
        adult.findViewById(R.id.listitem_tourist_subscribe_bt).performClick();

        Activity form = app.followNextStarted();
        assertTrue(form instanceof TourOrderCreateActivity);
        app.waitFor("order form", () -> text(form, R.id.tour_ticket_order_ticket_price_tv).equals("￥190.00"));
        form.findViewById(R.id.tour_ticket_order_ticket_number_add_tv).performClick();
        assertEquals("￥380.0", text(form, R.id.tour_ticket_order_amount_price_tv));
        form.findViewById(R.id.tour_add_passenger_rl).performClick();
        pickRow(dialogWith("ticket holders", R.id.dialog_bottom_listview), 1);
        assertEquals("李四", text(form, R.id.tour_ticket_order_userinfo_name_tv));
        form.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        app.waitFor("tour order", () -> app.served("/tourOrder/createorder.htm") && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity pay = app.followNextStarted();
        assertTrue(pay instanceof TourOrderPayActivity);
        return (TourOrderPayActivity) pay;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tour_spot_name)).getText().toString());
        }
        return titles;
    }

    private JSONObject tourOrder(int queryType) throws Exception {
        return post("/tourOrder/orderList.htm", new JSONObject().put("userId", USER).put("queryType", "" + queryType))
                .getJSONObject("content").getJSONArray("tourOrderList").getJSONObject(0);
    }

    @Test
    public void tourTicketsAreBookedFromTheSpotSearchAndPaid() throws Exception {
        TourOrderPayActivity pay = bookTwoHuangshanTickets();
        assertEquals("￥380.0", text(pay, R.id.tour_ticket_pay_amount_price_tv));
        JSONObject order = tourOrder(1);
        assertEquals("380.00", order.getString("amount"));
        assertTrue(text(pay, R.id.tour_ticket_pay_ticket_number_tv).endsWith(order.getString("tourOrderNo")));

        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.tour_ticket_pay_pay_bt).performClick();
        app.waitFor("pay success", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(app.followNextStarted() instanceof TourOrderPaySuccessActivity);
    }

    private Activity nextStarted(String what) {
        app.waitFor(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return app.followNextStarted();
    }

    /** Tour-bus list of Hefei → 合肥-黄山 detail → round-trip ticket → order form (tomorrow, one passenger) → pay screen. */
    private TourBusOrderPayActivity bookHuangshanBusSeat() {
        TourBusListActivity list = app.start(TourBusListActivity.class, open(TourBusListActivity.class, "合肥"));
        ListView buses = list.findViewById(R.id.tour_bus_listview);
        app.waitFor("tour buses of Hefei", () -> buses.getAdapter() != null && buses.getAdapter().getCount() == 4);
        View first = buses.getAdapter().getView(0, null, buses);
        assertEquals("合肥-黄山风景区精品巴士", ((TextView) first.findViewById(R.id.tour_spot_name)).getText().toString());
        first.findViewById(R.id.tour_buy_btn).performClick();

        Activity detail = app.followNextStarted();
        assertTrue(detail instanceof TourBusDetailActivity);
        app.waitFor("tour-bus detail", () -> text(detail, R.id.tour_bus_name_tv).equals("黄山风景区"));
        app.idle(500);
        ExpandableListView products = detail.findViewById(R.id.tour_ticket_elv);
        assertEquals(2, products.getExpandableListAdapter().getGroupCount());
        products.getExpandableListAdapter().getGroupView(0, false, null, products)
                .findViewById(R.id.listitem_tourist_bus_ticket_subscribe_bt).performClick();

        Activity form = app.followNextStarted();
        assertTrue(form instanceof TourBusOrderCreateActivity);
        app.waitFor("order form", () -> app.served("/tourBusOrder/writerorder.htm"));
        app.settle(300);
        form.findViewById(R.id.tour_bus_order_passenger_add_tv).performClick();
        Dialog passengers = dialogWith("passengers", R.id.dialog_bottom_listview);
        pickRow(passengers, 1);
        passengers.findViewById(R.id.dialog_bottom_confirm).performClick();
        assertEquals("13900000002", text(form, R.id.tour_bus_order_ticket_holder_mobile_et));
        // the default insurance (2 yuan) is added; the 5-yuan one is chosen instead
        assertEquals("￥130", text(form, R.id.tour_bus_order_amount_price_tv));
        form.findViewById(R.id.item_passenger_insurance_type_rl).performClick();
        pickRow(dialogWith("insurances", R.id.dialog_bottom_listview), 1);
        assertEquals("￥133", text(form, R.id.tour_bus_order_amount_price_tv));
        form.findViewById(R.id.tour_bus_order_pay_bt).performClick();
        dialogWith("check", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        Activity pay = nextStarted("tour-bus order");
        assertTrue(pay instanceof TourBusOrderPayActivity);
        return (TourBusOrderPayActivity) pay;
    }

    private JSONObject busOrder(int queryType) throws Exception {
        return post("/tourBusOrder/tourBusOrderList.htm", new JSONObject().put("userId", USER).put("queryType", "" + queryType))
                .getJSONObject("content").getJSONArray("billList").getJSONObject(0);
    }

    @Test
    public void tourBusSeatIsBookedFromTheListAndPaid() throws Exception {
        TourBusOrderPayActivity pay = bookHuangshanBusSeat();
        JSONObject order = busOrder(1);
        assertEquals("133.00", order.getString("billAmount"));
        assertTrue(text(pay, R.id.tour_bus_pay_order_number_tv).endsWith(order.getString("billNo")));
        assertTrue(text(pay, R.id.ticket_pay_amount_price_tv).startsWith("￥133"));

        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.ticket_pay_pay_bt).performClick();
        assertTrue(nextStarted("pay success") instanceof TourBusOrderPaySuccessActivity);
    }

    @Test
    public void paidTourTicketsAreRefundedWithTheDayBeforeFee() throws Exception {
        TourOrderPayActivity pay = bookTwoHuangshanTickets();
        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.tour_ticket_pay_pay_bt).performClick();
        Activity done = nextStarted("pay success");
        // Alipay's notice has told the server that the order is paid: it waits for the trip
        String orderNo = tourOrder(2).getString("tourOrderNo");

        done.findViewById(R.id.tour_order_pay_success_check_order_bt).performClick();
        Activity detail = app.followNextStarted();
        assertTrue(detail instanceof TourOrderDetailActivity);
        app.waitFor("order detail", () -> text(detail, R.id.tour_order_number_tv).equals(orderNo));
        assertEquals(View.GONE, detail.findViewById(R.id.tour_order_detail_pay_bt).getVisibility());
        detail.findViewById(R.id.tour_order_detail_refund_bt).performClick();

        Activity refund = app.followNextStarted();
        assertTrue(refund instanceof TourRefundActivity);
        // the visit is tomorrow: 10% of 190.00 a ticket is kept
        app.waitFor("refund quote", () -> text(refund, R.id.tour_refunds_actual_return_money_tv).equals("￥342.00"));
        assertEquals(View.VISIBLE, refund.findViewById(R.id.tour_refunds_handing_fee_layout).getVisibility());
        refund.findViewById(R.id.btn_tour_refunds_confirm).performClick();
        dialogWith("confirm", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        app.waitFor("refunded", () -> app.served("/tourOrder/returnticket.htm"));
        app.settle(300);
        JSONObject order = tourOrder(2);
        assertEquals("部分退票", order.getString("statusValue"));
        JSONObject summary = post("/tourOrder/orderDetail.htm", new JSONObject().put("tourOrderNo", orderNo))
                .getJSONObject("content").getJSONArray("ticketSummaryList").getJSONObject(1).getJSONObject("tourTicketSummaryRep");
        assertEquals("19.00", summary.getString("refundFee"));
        assertEquals("171.00", summary.getString("refund"));
    }

    @Test
    public void aSecondTourOrderWaitsUntilTheUnpaidOneIsCancelled() throws Exception {
        Activity form = app.start(TourOrderCreateActivity.class, open(TourOrderCreateActivity.class, "6001"));
        // 包公园 sells at least 2 tickets at a time
        app.waitFor("order form", () -> text(form, R.id.tour_ticket_order_amount_price_tv).equals("￥80.0"));
        form.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        assertEquals("取票人信息不完整", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tour_add_passenger_rl).performClick();
        pickRow(dialogWith("ticket holders", R.id.dialog_bottom_listview), 1);
        form.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        assertTrue(nextStarted("first order") instanceof TourOrderPayActivity);

        Activity again = app.start(TourOrderCreateActivity.class, open(TourOrderCreateActivity.class, "2001"));
        app.waitFor("order form", () -> text(again, R.id.tour_ticket_order_amount_price_tv).equals("￥60.0"));
        again.findViewById(R.id.tour_add_passenger_rl).performClick();
        pickRow(dialogWith("ticket holders", R.id.dialog_bottom_listview), 1);
        again.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        // the server refuses (0057); the screen offers to go to the unpaid order
        app.waitFor("the unpaid-order dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button)).getText().toString().equals("去处理"));
        ShadowDialog.getLatestDialog().dismiss();

        // the order list opens the unpaid order, which is cancelled there
        TourOrderListData first = (TourOrderListData) Handler_Json.JsonToBean(TourOrderListData.class, tourOrder(1));
        Activity detail = app.start(TourOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TourOrderDetailActivity.class).putExtra("orderData", first));
        app.waitFor("order detail", () -> text(detail, R.id.tour_order_number_tv).equals(first.getTourOrderNo()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tour_order_detail_cancel_bt).getVisibility());
        detail.findViewById(R.id.tour_order_detail_cancel_bt).performClick();
        app.waitFor("cancelled", () -> detail.findViewById(R.id.tour_order_detail_cancel_bt).getVisibility() == View.GONE);
        assertEquals("已取消", tourOrder(3).getString("statusValue"));

        again.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        assertTrue(nextStarted("second order") instanceof TourOrderPayActivity);
        assertEquals("60.00", tourOrder(1).getString("amount"));
    }

    @Test
    public void unpaidTourBusOrderIsCancelledFromItsDetail() throws Exception {
        bookHuangshanBusSeat();
        // the order list opens the order's detail with its list entry
        BusOrderListData entry = (BusOrderListData) Handler_Json.JsonToBean(BusOrderListData.class, busOrder(1));
        Activity detail = app.start(TourBusOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TourBusOrderDetailActivity.class).putExtra("orderData", entry));
        View cancel = detail.findViewById(R.id.tb_order_detail_cancel_bt);
        app.waitFor("order detail", () -> text(detail, R.id.tb_order_detail_bill_no_tv).contains(entry.getBillNo()));
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        dialogWith("confirm", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        app.waitFor("cancelled", () -> app.served("/tourBusOrder/cancelorder.htm") && cancel.getVisibility() == View.GONE);
        assertEquals("已取消", busOrder(3).getString("billStateValue"));
        assertEquals("0", busOrder(0).getString("canPay"));
    }

    @Test
    public void unpaidTourOrderIsPaidFromTheOrderListWithTheServersRemainingTime() throws Exception {
        Activity form = app.start(TourOrderCreateActivity.class, open(TourOrderCreateActivity.class, "2001"));
        app.waitFor("order form", () -> text(form, R.id.tour_ticket_order_amount_price_tv).equals("￥60.0"));
        form.findViewById(R.id.tour_add_passenger_rl).performClick();
        pickRow(dialogWith("ticket holders", R.id.dialog_bottom_listview), 1);
        form.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        nextStarted("pay screen");
        String orderNo = tourOrder(1).getString("tourOrderNo");

        // the tour orders of the order list, as "去处理" of the unpaid-order dialog opens them
        Activity orders = app.start(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderListActivity.class).putExtra("data", 580));
        ListView list = orders.findViewById(R.id.order_list_lv);
        app.waitFor("tour orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.listitem_orderlist_pay_bt).performClick();
        app.waitFor("pay screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        long remain = pay.getLongExtra("timeRemain", -1);
        assertTrue("remaining " + remain, remain > 14 * 60 * 1000 && remain < 15 * 60 * 1000);
        Activity screen = app.followNextStarted();
        assertTrue(screen instanceof TourOrderPayActivity);
        assertTrue(text(screen, R.id.tour_ticket_pay_ticket_number_tv).endsWith(orderNo));
    }

    /** The order form of a tour bus's first product, opened from the tour bus's detail. */
    private Activity busForm(String tourBusId) {
        Activity detail = app.start(TourBusDetailActivity.class, open(TourBusDetailActivity.class, tourBusId));
        app.waitFor("tour-bus detail", () -> text(detail, R.id.tour_bus_name_tv).length() > 0);
        app.idle(500);
        ExpandableListView products = detail.findViewById(R.id.tour_ticket_elv);
        products.getExpandableListAdapter().getGroupView(0, false, null, products)
                .findViewById(R.id.listitem_tourist_bus_ticket_subscribe_bt).performClick();
        return app.followNextStarted();
    }

    @Test
    public void seatsHeldByAnUnpaidOrderLeaveTheDaySoldOut() throws Exception {
        post("/user/addFriend.htm", new JSONObject().put("userId", USER).put("name", "王五").put("idType", "1")
                .put("idCode", "340102199303033456").put("mobilePhone", "13900000003").put("friendType", ""));
        // 黄山-宏村 has two seats a day
        Activity form = busForm("TB06");
        app.waitFor("seats left", () -> text(form, R.id.tour_bus_order_passenger_limit_amount_tv).startsWith("余票2张"));
        form.findViewById(R.id.tour_bus_order_passenger_add_tv).performClick();
        Dialog passengers = dialogWith("passengers", R.id.dialog_bottom_listview);
        pickRow(passengers, 1);
        pickRow(passengers, 2);
        passengers.findViewById(R.id.dialog_bottom_confirm).performClick();
        assertEquals("￥64", text(form, R.id.tour_bus_order_amount_price_tv)); // with the default insurance
        form.findViewById(R.id.tour_bus_order_pay_bt).performClick();
        dialogWith("check", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        assertTrue(nextStarted("tour-bus order") instanceof TourBusOrderPayActivity);

        busForm("TB06");
        app.waitFor("sold out", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_text) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString()
                        .equals("该日班次已售完，请选择其他日期"));
    }

    /** Discover's spot list opens a spot from its row; a refund from the paid order's detail comes back to that detail. */
    @Test
    public void spotRowOpensTheSpotAndARefundReturnsToItsOrderDetail() {
        Activity home = app.home();
        home.findViewById(R.id.navigation_discover).performClick();
        app.idle(500);
        home.findViewById(R.id.fragment_discover_more_tourspot_tv).performClick();
        ListView spots = app.followNextStarted().findViewById(R.id.tour_listview);
        app.waitFor("spots", () -> spots.getAdapter() != null && spots.getAdapter().getCount() > 0);
        String name = titles(spots).get(0);
        spots.performItemClick(spots.getAdapter().getView(0, null, spots), 0, 0);
        Activity spot = nextStarted("the row's spot");
        assertTrue(spot instanceof TouristSpotDetailActivity);
        app.waitFor("spot detail", () -> text(spot, R.id.touristspot_name_tv).equals(name));
        app.idle(500);
        ExpandableListView tickets = spot.findViewById(R.id.tour_ticket_elv);
        tickets.getExpandableListAdapter().getChildView(0, 0, false, null, tickets)
                .findViewById(R.id.listitem_tourist_subscribe_bt).performClick();
        Activity form = app.followNextStarted();
        app.waitFor("order form", () -> text(form, R.id.tour_ticket_order_amount_price_tv).length() > 0);
        form.findViewById(R.id.tour_add_passenger_rl).performClick();
        pickRow(dialogWith("ticket holders", R.id.dialog_bottom_listview), 1);
        form.findViewById(R.id.tour_ticket_order_make_bt).performClick();
        Activity pay = nextStarted("pay screen");
        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.tour_ticket_pay_pay_bt).performClick();
        nextStarted("pay success").findViewById(R.id.tour_order_pay_success_check_order_bt).performClick();
        Activity detail = app.followNextStarted();
        assertTrue(detail instanceof TourOrderDetailActivity);
        app.waitFor("order detail", () -> detail.findViewById(R.id.tour_order_detail_refund_bt).isShown() && text(detail, R.id.tour_order_number_tv).length() > 0);
        detail.findViewById(R.id.tour_order_detail_refund_bt).performClick();
        Activity refund = app.followNextStarted();
        app.waitFor("refund quote", () -> text(refund, R.id.tour_refunds_actual_return_money_tv).length() > 0);
        refund.findViewById(R.id.btn_tour_refunds_confirm).performClick();
        dialogWith("confirm", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        refunded();
        assertEquals(detail, app.followNextStarted());
        assertTrue(refund.isDestroyed());
        app.waitFor("the refund in the detail", () -> AppDriver.shownTexts(detail.findViewById(R.id.tour_order_detail_refund_list_ll)).contains("已退票"));
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.tour_order_detail_refund_list_ll)).getChildCount());
    }

    /** A tour-bus seat booked from the ticket tab: the pay-success screen shows what was paid; a refund comes back to the order's detail. */
    @Test
    public void tourBusPaySuccessShowsThePaidTotalAndARefundReturnsToItsDetail() {
        Activity home = app.home();
        AppDriver.page(home, 0).findViewById(R.id.ticket_search_to_tour_bus).performClick();
        ListView buses = app.followNextStarted().findViewById(R.id.tour_bus_listview);
        app.waitFor("tour buses", () -> buses.getAdapter() != null && buses.getAdapter().getCount() > 0);
        buses.getAdapter().getView(0, null, buses).findViewById(R.id.tour_buy_btn).performClick();
        Activity product = app.followNextStarted();
        app.waitFor("tour-bus detail", () -> text(product, R.id.tour_bus_name_tv).length() > 0);
        app.idle(500);
        ExpandableListView products = product.findViewById(R.id.tour_ticket_elv);
        products.getExpandableListAdapter().getGroupView(0, false, null, products)
                .findViewById(R.id.listitem_tourist_bus_ticket_subscribe_bt).performClick();
        Activity form = app.followNextStarted();
        app.waitFor("order form", () -> app.served("/tourBusOrder/writerorder.htm"));
        app.settle(300);
        form.findViewById(R.id.tour_bus_order_passenger_add_tv).performClick();
        Dialog passengers = dialogWith("passengers", R.id.dialog_bottom_listview);
        pickRow(passengers, 1);
        passengers.findViewById(R.id.dialog_bottom_confirm).performClick();
        form.findViewById(R.id.tour_bus_order_pay_bt).performClick();
        dialogWith("check", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        Activity pay = nextStarted("tour-bus order");
        assertTrue(pay instanceof TourBusOrderPayActivity);
        app.settle(300);
        double paid = Double.parseDouble(text(pay, R.id.ticket_pay_amount_price_tv).substring(1));
        assertTrue(paid > 0);
        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.ticket_pay_pay_bt).performClick();
        Activity success = nextStarted("pay success");
        assertEquals("￥" + paid, text(success, R.id.tour_order_pay_success_ticket_totalprice_tv));

        success.findViewById(R.id.tour_order_pay_success_check_order_bt).performClick();
        Activity detail = app.followNextStarted();
        assertTrue(detail instanceof TourBusOrderDetailActivity);
        app.waitFor("order detail", () -> detail.findViewById(R.id.tb_order_detail_refund_bt).isShown() && text(detail, R.id.tb_order_detail_bill_no_tv).length() > 0);
        detail.findViewById(R.id.tb_order_detail_refund_bt).performClick();
        Activity refund = nextStarted("refund screen");
        dialogWith("the refund rules", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        app.settle(300);
        refund.findViewById(R.id.btn_refunds_confirm).performClick();
        dialogWith("confirm", R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        refunded();
        assertEquals(detail, app.followNextStarted());
        assertTrue(refund.isDestroyed());
        app.waitFor("the refund in the detail", () -> "已退票".equals(text(detail, R.id.tb_order_detail_refunds_status_tv))
                && detail.findViewById(R.id.tb_order_detail_refunds_status_tv).isShown());
    }

    /** Confirms the refund screen's success dialog. */
    private void refunded() {
        app.waitFor("the refund", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null
                && "申请退票成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }
}
