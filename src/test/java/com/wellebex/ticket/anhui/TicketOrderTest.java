package com.wellebex.ticket.anhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.HomeActivity;
import com.wellebex.ticket.anhui.activity.more.EndCityListActivity;
import com.wellebex.ticket.anhui.activity.order.BusOrderDetailActivity;
import com.wellebex.ticket.anhui.activity.order.OrderCreateActivity;
import com.wellebex.ticket.anhui.activity.order.OrderListActivity;
import com.wellebex.ticket.anhui.activity.order.OrderPayActivity;
import com.wellebex.ticket.anhui.activity.order.OrderPaySuccessActivity;
import com.wellebex.ticket.anhui.activity.order.OrderScanCodeActivity;
import com.wellebex.ticket.anhui.activity.refunds.RefundsActivity;
import com.wellebex.ticket.anhui.activity.search.BusTicketListActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.InitializeData;
import com.wellebex.ticket.anhui.object.BusTicketData;
import com.wellebex.ticket.anhui.object.CityData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12-J17: search bus tickets, create, pay, list, cancel and refund an order, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TicketOrderTest {

    /** The seed user of the server stand-in (13800000001, 张三). */
    private static final int USER = 10001;
    private static final String ME = "张三|340102199001011234";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        PayTask.setTestResultStatus(null);
        app.stop();
    }

    @Test
    public void searchFromTheTicketTabListsTheDaysRunsThenSortsAndFilters() {
        MainApplication.getInstance().setFirstRun(false);
        app.launch();
        app.idle(1500);
        HomeActivity home = (HomeActivity) app.followNextStarted();
        View tab = page(home);
        // the end city comes back from the city picker as the picker returns it
        tab.findViewById(R.id.ticket_search_end_city).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(EndCityListActivity.class.getName(), picker.intent.getComponent().getClassName());
        CityData nanjing = new CityData();
        nanjing.setCityName("南京");
        nanjing.setCityId("320100");
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("city", nanjing));
        tab.findViewById(R.id.ticket_search_bt).performClick();
        BusTicketListActivity list = (BusTicketListActivity) app.followNextStarted();
        ListView lv = list.findViewById(R.id.search_ticket_lv);

        list.findViewById(R.id.search_ticket_next_day_tv).performClick();
        String tomorrow = LocalDate.now().plusDays(1).toString();
        app.waitFor("tomorrow's runs", () -> runs(lv).size() == 7 && runs(lv).get(0).getLeaveDate().equals(tomorrow));
        assertEquals(List.of("06:30", "08:30", "10:30", "12:30", "14:30", "16:30", "18:30"), times(lv));
        List<String> row = texts(lv.getAdapter().getView(0, null, lv));
        assertTrue(row.toString(), row.containsAll(List.of("06:30", "合肥汽车客运总站", "南京汽车站", "￥68.00", "余45张")));

        list.findViewById(R.id.search_ticket_departure_timeorder_ib).performClick();
        app.waitFor("latest first", () -> times(lv).get(0).equals("18:30"));

        list.findViewById(R.id.search_ticket_departure_times_ib).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ListView options = filter.findViewById(R.id.dialog_bottom_listview);
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1); // 上午
        filter.findViewById(R.id.dialog_bottom_confirm).performClick();
        app.waitFor("morning runs", () -> times(lv).equals(List.of("10:30", "08:30", "06:30")));
    }

    @Test
    public void orderScreenTakesPassengersWithInsuranceAndCreatesTheOrder() throws Exception {
        AppDriver.signInSeedUser();
        addFriend("李四", "340102199202021234");
        addFriend("王五", "340102199303031234");
        OrderCreateActivity create = openOrderCreate();
        TextView total = create.findViewById(R.id.ticket_order_amount_price_tv);
        choosePassengers(create, 2);
        // two full tickets of 25.00 and the default insurance of 2 each; 李四 (the first) fetches the tickets
        assertEquals("￥54", total.getText().toString());
        assertEquals("李四", text(create, R.id.ticket_order_ticket_holder_name_et));
        // 王五 (the second row, after a divider) buys no insurance
        android.view.ViewGroup rows = create.findViewById(R.id.ticket_order_passenger_ll);
        rows.getChildAt(2).findViewById(R.id.item_passenger_insurance_type_rl).performClick();
        ListView insurances = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview);
        assertEquals(3, insurances.getCount());
        insurances.performItemClick(insurances.getAdapter().getView(2, null, insurances), 2, 2); // 不购买保险
        assertEquals("￥52", total.getText().toString());

        create.findViewById(R.id.ticket_order_pay_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        next(OrderPayActivity.class);
        JSONObject order = api("/order/billListByType.htm", new JSONObject().put("userId", USER).put("queryType", "1"))
                .getJSONObject("content").getJSONArray("billList").getJSONObject(0);
        assertEquals("52.00", order.getString("billAmount"));
        JSONArray tickets = detail(order.getString("billNo")).getJSONArray("ticketList");
        assertEquals(List.of("李四", "王五"), List.of(tickets.getJSONObject(0).getString("passenger"), tickets.getJSONObject(1).getString("passenger")));
        assertEquals("INS01", tickets.getJSONObject(0).getJSONObject("insurance").getString("insuranceId"));
        assertTrue(!tickets.getJSONObject(1).has("insurance"));
        assertEquals("31", api("/ticket/busList.htm", search("六安", 1)).getJSONObject("content").getJSONArray("busList").getJSONObject(0).getString("remainCount"));
    }

    @Test
    public void orderScreenRefusesNoPassengerAHalfTicketWhereNoneIsSoldAndAShortMobile() throws Exception {
        AppDriver.signInSeedUser();
        addFriend("李四", "340102199202021234");
        OrderCreateActivity create = openOrderCreate();
        create.findViewById(R.id.ticket_order_pay_bt).performClick();
        assertEquals("至少选择一位旅客", alert(create));

        choosePassengers(create, 1);
        create.findViewById(R.id.item_passenger_ticket_type_bt).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview);
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1); // 半票 at 合肥汽车西站
        assertEquals("此车站不设半票", ShadowToast.getTextOfLatestToast());
        assertEquals("全票", text(create, R.id.item_passenger_ticket_type_bt));

        ((TextView) create.findViewById(R.id.ticket_order_ticket_holder_mobile_et)).setText("1390000000");
        create.findViewById(R.id.ticket_order_pay_bt).performClick();
        assertEquals("取票人手机号位数有误，请检查。", alert(create));
        assertTrue(!app.served("/order/createorder.htm"));
    }

    @Test
    public void payingLeavesTheOrderUnpaidUntilAlipayAnswersPaid() throws Exception {
        AppDriver.signInSeedUser();
        String billNo = book(1, "06:30", ME).getString("billNo");
        ListView rows = openOrderList();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.listitem_orderlist_pay_bt).performClick();
        OrderPayActivity pay = (OrderPayActivity) next(OrderPayActivity.class);

        pay.findViewById(R.id.ticket_pay_pay_bt).performClick();
        app.waitFor("Alipay's answer", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待支付", detail(billNo).getString("billStateValue"));

        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.ticket_pay_pay_bt).performClick();
        Activity success = next(OrderPaySuccessActivity.class);
        List<String> shown = AppDriver.shownTexts(success.getWindow().getDecorView());
        // the new user's 5 yuan coupon is taken by default
        assertTrue(shown.toString(), shown.contains("63元"));
        JSONObject paid = detail(billNo);
        assertEquals("已支付", paid.getString("billStateValue"));
        assertEquals("1", paid.getJSONArray("ticketList").getJSONObject(0).getString("ticketSeat"));

        success.findViewById(R.id.order_pay_success_check_order_bt).performClick();
        BusOrderDetailActivity detail = (BusOrderDetailActivity) next(BusOrderDetailActivity.class);
        app.waitFor("the paid order", () -> text(detail, R.id.order_detail_bill_no_tv).equals(billNo));
        assertTrue(AppDriver.shownTexts(detail.getWindow().getDecorView()).contains(paid.getString("fetchTicketNo")));
        // the detail shows what was paid, the coupon taken off
        assertEquals("实付金额", text(detail, R.id.order_detail_total_price_title));
        assertEquals("￥63.00 (红包抵扣5元)", text(detail, R.id.order_detail_total_price_tv));
    }

    @Test
    public void orderListShowsTheUsersOrdersAndOpensTheDetail() throws Exception {
        AppDriver.signInSeedUser();
        String paid = pay(book(3, "06:30", ME, "李四|340102199202021234").getString("billNo"));
        MainApplication.getInstance().setFirstRun(false);
        app.launch();
        app.idle(1500);
        HomeActivity home = (HomeActivity) app.followNextStarted();
        home.findViewById(R.id.navigation_my).performClick();
        app.idle(500);
        home.findViewById(R.id.my_order_rl).performClick();
        OrderListActivity orders = (OrderListActivity) next(OrderListActivity.class);
        ListView rows = orders.findViewById(R.id.order_list_lv);
        app.waitFor("the order", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        List<String> row = texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row.toString(), row.containsAll(List.of("已支付", "合肥汽车客运总站-南京汽车站")));

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        BusOrderDetailActivity detail = (BusOrderDetailActivity) next(BusOrderDetailActivity.class);
        app.waitFor("the detail", () -> text(detail, R.id.order_detail_bill_no_tv).equals(paid));
        List<String> shown = AppDriver.shownTexts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("张三", "李四", detail(paid).getString("fetchTicketNo"))));

        // each issued ticket's boarding code comes from the server
        detail.findViewById(R.id.ticket_detail_barcode_tv).performClick();
        ListView codes = next(OrderScanCodeActivity.class).findViewById(R.id.order_scancode_listview);
        assertEquals(2, codes.getAdapter().getCount());
        android.widget.ImageView code = codes.getAdapter().getView(0, null, codes).findViewById(R.id.order_ticket_scan_code_ticketcode_iv);
        app.waitFor("the boarding code", () -> code.getDrawable() != null);
    }

    @Test
    public void cancellingAnUnpaidOrderFromTheListReleasesItsSeats() throws Exception {
        AppDriver.signInSeedUser();
        String billNo = book(2, "06:30", ME, "李四|340102199202021234").getString("billNo");
        assertEquals("43", remain(2));
        ListView rows = openOrderList();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.listitem_orderlist_cancel_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        app.waitFor("the cancel", () -> {
            try {
                return detail(billNo).getString("billStateValue").equals("已取消");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("45", remain(2));
    }

    @Test
    public void refundQuotesTheFeeThenRefundsEveryTicket() throws Exception {
        AppDriver.signInSeedUser();
        // three days ahead: more than 48 hours before departure, 5 % a ticket
        String billNo = pay(book(3, "06:30", ME, "李四|340102199202021234").getString("billNo"));
        BusOrderDetailActivity detail = openDetail(billNo);
        app.waitFor("the detail", () -> text(detail, R.id.order_detail_bill_no_tv).equals(billNo));
        assertTrue(detail.findViewById(R.id.order_detail_refund_bt).isShown());
        detail.findViewById(R.id.order_detail_refund_bt).performClick();
        RefundsActivity refunds = (RefundsActivity) next(RefundsActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // the refund rules
        app.waitFor("the fee", () -> text(refunds, R.id.refunds_cancelFeeSum).equals("￥129.20"));
        assertEquals("￥136.00", text(refunds, R.id.refunds_ticketPriceSum));
        assertEquals("￥6.80", text(refunds, R.id.refunds_cancelChargeSum));

        refunds.findViewById(R.id.btn_refunds_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        app.waitFor("the refund", () -> {
            try {
                return detail(billNo).getString("billStateValue").equals("已退票");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        app.waitFor("the success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null
                && "申请退票成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString()));
        JSONObject done = detail(billNo);
        assertEquals("129.20", done.getString("refundAmount"));
        assertEquals("45", remain(3));
    }

    @Test
    public void createOrderChecksTicketsPricesAndAnOpenUnpaidOrder() throws Exception {
        AppDriver.signInSeedUser();
        JSONObject run = firstRun("六安", 1); // 合肥汽车西站 sells no half tickets
        assertEquals("此车站不设半票", api("/order/createorder.htm", order(run, "2", "12.50", ME)).getString("returnInfo"));
        assertEquals("票价有变动，请重新购票", api("/order/createorder.htm", order(run, "1", "20.00", ME)).getString("returnInfo"));
        String[] six = new String[6];
        for (int i = 0; i < 6; i++) {
            six[i] = "旅客" + i + "|34010219900101000" + i;
        }
        assertEquals("最多能购5张", api("/order/createorder.htm", order(run, "1", "25.00", six)).getString("returnInfo"));

        JSONObject nanjing = firstRun("南京", 1); // half tickets allowed: 68.00 / 2
        assertEquals("0000", api("/order/createorder.htm", order(nanjing, "2", "34.00", ME)).getString("returnNo"));
        assertEquals("0057", api("/order/createorder.htm", order(run, "1", "25.00", ME)).getString("returnNo"));
        assertEquals("44", remain(1));
    }

    @Test
    public void onlyUnpaidOrdersCancelAndPaidOnesRefundAtTheirTimeBand() throws Exception {
        AppDriver.signInSeedUser();
        // a run 25 to 47 hours away: 10 % a ticket
        LocalDateTime now = LocalDateTime.now();
        String date = null, time = null;
        for (int day = 1; day <= 2 && time == null; day++) {
            for (String t : List.of("06:30", "08:30", "10:30", "12:30", "14:30", "16:30", "18:30")) {
                long hours = Duration.between(now, LocalDate.now().plusDays(day).atTime(LocalTime.parse(t))).toHours();
                if (time == null && hours >= 25 && hours < 47) {
                    date = String.valueOf(day);
                    time = t;
                }
            }
        }
        String billNo = book(Integer.parseInt(date), time, ME).getString("billNo");
        JSONObject ids = new JSONObject().put("userId", USER).put("billNo", billNo);
        assertEquals("订单待支付，不能退票", api("/order/returncharge.htm", ids).getString("returnInfo"));
        // a notice for another amount pays nothing
        assertEquals("fail", get("/pay/alipayNotify.htm?out_trade_no=" + billNo + "&total_fee=1.00&trade_status=TRADE_SUCCESS"));
        pay(billNo);
        assertEquals("订单已支付，不能取消", api("/order/cancelorder.htm", ids).getString("returnInfo"));
        String ticketId = detail(billNo).getJSONArray("ticketList").getJSONObject(0).getString("ticketId");
        ids.put("ticketIdList", new JSONArray().put(new JSONObject().put("ticketId", ticketId)));
        JSONObject quote = api("/order/returncharge.htm", ids).getJSONObject("content");
        assertEquals("6.80", quote.getString("cancelChargeSum"));
        assertEquals("61.20", quote.getString("cancelFeeSum"));
    }

    @Test
    public void busListKeepsToThePresaleWindowTheCitiesAndTheChosenStations() throws Exception {
        assertEquals(0, runs(search("南京", -1)).length());
        assertEquals(7, runs(search("南京", 59)).length());
        assertEquals(0, runs(search("南京", 60)).length());
        // a city id picks the line by id, the located city ("location") by its name
        assertEquals(7, runs(search("南京", 1).put("endCityId", "320100").put("endCityName", "别处")).length());
        assertEquals(7, runs(search("南京", 1).put("beginCityId", "location").put("beginCityName", "合肥市")).length());
        assertEquals(0, runs(search("南京", 1).put("stationFilterList", new JSONArray().put("HF02"))).length());
        JSONObject afternoon = api("/ticket/busList.htm", search("南京", 1).put("pageSize", 2).put("currentPage", 2)
                .put("timeTypeFilterList", new JSONArray().put("下午(12:00-18:00)"))).getJSONObject("content");
        assertEquals(3, afternoon.getInt("totalItem"));
        assertEquals("16:30", afternoon.getJSONArray("busList").getJSONObject(0).getString("leaveTime"));
        assertEquals("合肥汽车客运总站", afternoon.getJSONArray("depotList").getJSONObject(0).getString("depotName"));
        // today's runs: departed ones sell nothing ("0"), those within the hour sell with a warning ("2")
        JSONArray today = runs(search("南京", 0));
        for (int i = 0; i < today.length(); i++) {
            JSONObject run = today.getJSONObject(i);
            long minutes = Duration.between(LocalDateTime.now(), LocalDate.now().atTime(LocalTime.parse(run.getString("leaveTime")))).toMinutes();
            if (Math.abs(minutes) > 1 && Math.abs(minutes - 60) > 1) { // clear of the edges
                assertEquals(run.toString(), minutes < 0 ? "0" : minutes < 60 ? "2" : "1", run.getString("allowTicket"));
            }
        }
    }

    /* ---------------------------------------------- helpers ---------------------------------------------- */

    private JSONArray runs(JSONObject search) throws Exception {
        return api("/ticket/busList.htm", search).getJSONObject("content").getJSONArray("busList");
    }

    /** Signed in as UserSignActivity leaves it after the seed user's sign-in. */
    private static View page(HomeActivity home) {
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.home_view_pager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    private Activity next(Class<? extends Activity> cls) {
        app.waitFor(cls.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity next = app.followNextStarted();
        assertEquals(cls, next.getClass());
        return next;
    }

    /** The texts of the TextViews of a list row made by the list's adapter. */
    private static List<String> texts(View row) {
        List<String> texts = new ArrayList<>();
        if (row instanceof TextView) {
            texts.add(((TextView) row).getText().toString());
        } else if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) row).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<BusTicketData> runs(ListView lv) {
        List<BusTicketData> runs = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            runs.add((BusTicketData) lv.getAdapter().getItem(i));
        }
        return runs;
    }

    private static List<String> times(ListView lv) {
        List<String> times = new ArrayList<>();
        for (BusTicketData run : runs(lv)) {
            times.add(run.getLeaveTime());
        }
        return times;
    }

    /** The bus list as the ticket tab opens it, from 合肥 to the city, days from today. */
    private BusTicketListActivity openBusList(String endCity, int days) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusTicketListActivity.class);
        new InitializeData(intent, new JSONObject().put("beginCityName", "合肥").put("endCityName", endCity)
                .put("beginCityId", "").put("endCityId", "")
                .put("leaveDate", new Date(java.sql.Date.valueOf(LocalDate.now().plusDays(days)).getTime())));
        return app.start(BusTicketListActivity.class, intent);
    }

    /** The order screen of the first 合肥-六安 run tomorrow, from the bus list's row. */
    private OrderCreateActivity openOrderCreate() throws Exception {
        BusTicketListActivity list = openBusList("六安", 1);
        ListView lv = list.findViewById(R.id.search_ticket_lv);
        app.waitFor("runs", () -> runs(lv).size() == 4);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.listitem_search_ticket_bottom_relayout).performClick();
        OrderCreateActivity create = (OrderCreateActivity) next(OrderCreateActivity.class);
        app.waitFor("the order's run", () -> text(create, R.id.ticket_order_ticket_price_tv).equals("￥25.00"));
        return create;
    }

    /** Picks the first passengers of the user's list in the order screen's passenger dialog. */
    private void choosePassengers(OrderCreateActivity create, int count) {
        create.findViewById(R.id.ticket_order_passenger_add_tv).performClick();
        app.waitFor("passenger list", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview)).getCount() > count);
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView friends = pick.findViewById(R.id.dialog_bottom_listview);
        for (int i = 1; i <= count; i++) { // row 0 adds a passenger
            friends.performItemClick(friends.getAdapter().getView(i, null, friends), i, i);
        }
        pick.findViewById(R.id.dialog_bottom_confirm).performClick();
    }

    /** The text of the message bar (AppMsg) the screen shows; waits until it is gone. */
    private String alert(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        TextView[] message = new TextView[1];
        app.waitFor("message bar", () -> (message[0] = content.findViewById(android.R.id.message)) != null);
        String text = message[0].getText().toString();
        app.idle(3500);
        return text;
    }

    /** The bus order list as the My tab opens it. */
    private ListView openOrderList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        new InitializeData(intent, 693);
        ListView rows = app.start(OrderListActivity.class, intent).findViewById(R.id.order_list_lv);
        app.waitFor("orders", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return rows;
    }

    /** The order detail as a row of the order list opens it. */
    private BusOrderDetailActivity openDetail(String billNo) {
        ListView rows = openOrderList();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (((com.wellebex.ticket.anhui.object.BusOrderListData) row).getBillNo().equals(billNo)) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        return (BusOrderDetailActivity) next(BusOrderDetailActivity.class);
    }

    /* ------------------------------- the server stand-in, asked as the app asks it ------------------------------- */

    private JSONObject api(String path, JSONObject content) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + app.servers.getHttpPort() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        JSONObject body = new JSONObject().put("content", content).put("common", new JSONObject().put("usId", String.valueOf(USER)));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + app.servers.getHttpPort() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void addFriend(String name, String idCode) throws Exception {
        api("/user/addFriend.htm", new JSONObject().put("userId", USER).put("name", name).put("idType", "1")
                .put("idCode", idCode).put("mobilePhone", "13900000002"));
    }

    private static JSONObject search(String endCity, int days) throws Exception {
        return new JSONObject().put("beginCityName", "合肥").put("endCityName", endCity).put("beginCityId", "")
                .put("endCityId", "").put("leaveDate", LocalDate.now().plusDays(days).toString())
                .put("currentPage", 1).put("pageSize", 20);
    }

    private JSONObject firstRun(String endCity, int days) throws Exception {
        return api("/ticket/busList.htm", search(endCity, days)).getJSONObject("content").getJSONArray("busList").getJSONObject(0);
    }

    private String remain(int days) throws Exception {
        return firstRun("南京", days).getString("remainCount");
    }

    /** A createorder request for the run, one ticket of the type and price per passenger (name|idCode). */
    private static JSONObject order(JSONObject run, String ticketType, String price, String... passengers) throws Exception {
        JSONArray list = new JSONArray();
        for (String p : passengers) {
            String[] f = p.split("\\|");
            list.put(new JSONObject().put("userName", f[0]).put("idType", "1").put("idCode", f[1]).put("hasChild", "0")
                    .put("ticketType", ticketType).put("ticketPrice", price));
        }
        return new JSONObject(run.toString()).put("userId", USER).put("userName", "张三").put("passengerList", list)
                .put("contactMan", new JSONObject().put("contactName", "张三").put("contactIdType", "1")
                        .put("contactIdCode", "340102199001011234").put("contactPhone", "13800000001"));
    }

    /** An unpaid order of full tickets on the 合肥-南京 run at the time, days from today. */
    private JSONObject book(int days, String time, String... passengers) throws Exception {
        JSONArray runs = api("/ticket/busList.htm", search("南京", days)).getJSONObject("content").getJSONArray("busList");
        for (int i = 0; i < runs.length(); i++) {
            if (runs.getJSONObject(i).getString("leaveTime").equals(time)) {
                JSONObject reply = api("/order/createorder.htm", order(runs.getJSONObject(i), "1", "68.00", passengers));
                assertEquals(reply.toString(), "0000", reply.getString("returnNo"));
                return reply.getJSONObject("content");
            }
        }
        throw new AssertionError("no run at " + time);
    }

    /** Pays the order with Alipay: the pay order's notice, as Alipay sends it once paid. */
    private String pay(String billNo) throws Exception {
        String info = api("/order/payorder.htm", new JSONObject().put("userId", USER).put("billNo", billNo).put("bankNo", "1"))
                .getJSONObject("content").getString("payContent");
        Matcher fee = Pattern.compile("total_fee=\"([^\"]*)\"").matcher(info);
        assertTrue(fee.find());
        assertEquals("success", get("/pay/alipayNotify.htm?out_trade_no=" + billNo + "&total_fee=" + fee.group(1)
                + "&trade_status=TRADE_SUCCESS"));
        return billNo;
    }

    private JSONObject detail(String billNo) throws Exception {
        return api("/order/billById.htm", new JSONObject().put("userId", USER).put("billNo", billNo)).getJSONObject("content");
    }

    /** The ticket tab shows one search form at a time; a refund from the detail comes back to that same detail. */
    @Test
    public void ticketTabShowsOneFormAndARefundReturnsToItsDetail() throws Exception {
        AppDriver.signInSeedUser();
        HomeActivity home = (HomeActivity) app.home();
        View tab = AppDriver.page(home, 0);
        int[] clicks = {R.id.ticket_search_tab_tour, R.id.ticket_search_tab_ticket, R.id.ticket_search_tab_tour, R.id.ticket_search_tab_airport, R.id.ticket_search_tab_ticket};
        int[] shown = {R.id.ticket_tour_search_layout, R.id.ticket_search_layout, R.id.ticket_tour_search_layout, R.id.ticket_airport_search_layout, R.id.ticket_search_layout};
        for (int i = 0; i < clicks.length; i++) {
            tab.findViewById(clicks[i]).performClick();
            assertEquals(shown[i], formOnTop(tab));
        }
        // tomorrow's first run of the first hot route
        tab.findViewById(R.id.ticket_search_date_next_day_iv).performClick();
        app.waitFor("hot routes", () -> text(tab, R.id.ticket_search_route1).length() > 0);
        tab.findViewById(R.id.ticket_search_route1).performClick();
        ListView lv = next(BusTicketListActivity.class).findViewById(R.id.search_ticket_lv);
        app.waitFor("runs", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.listitem_search_ticket_bottom_relayout).performClick();
        OrderCreateActivity create = (OrderCreateActivity) next(OrderCreateActivity.class);
        // a new passenger from the passenger dialog's first row
        create.findViewById(R.id.ticket_order_passenger_add_tv).performClick();
        app.waitFor("passenger dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview) != null);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.listitem_passenger_add_layout).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        Activity add = next(com.wellebex.ticket.anhui.activity.user.PassengerAddActivity.class);
        app.waitFor("id types", () -> ((android.widget.Spinner) add.findViewById(R.id.passenger_add_cert_type_sp)).getAdapter() != null);
        ((TextView) add.findViewById(R.id.passenger_add_username_et)).setText("李四");
        ((TextView) add.findViewById(R.id.passenger_add_cert_number_et)).setText("340102199202021234");
        ((TextView) add.findViewById(R.id.passenger_add_mobile_number_et)).setText("13900000002");
        add.findViewById(R.id.passenger_add_commit_bt).performClick();
        app.waitFor("added", add::isFinishing);
        app.resume(create);
        choosePassengers(create, 1);
        create.findViewById(R.id.ticket_order_pay_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        OrderPayActivity pay = (OrderPayActivity) next(OrderPayActivity.class);
        // the coupon dialog's last row leaves the coupon unused
        app.waitFor("coupons", () -> text(pay, R.id.ticket_pay_amount_price_tv).length() > 0);
        pay.findViewById(R.id.ticket_pay_coupon_select_rl).performClick();
        ListView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview);
        View none = coupons.getAdapter().getView(coupons.getCount() - 1, null, coupons);
        assertEquals("不使用红包", ((TextView) none.findViewById(R.id.listitem_coupon_unuse_tv)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.ticket_pay_pay_bt).performClick();
        next(OrderPaySuccessActivity.class).findViewById(R.id.order_pay_success_check_order_bt).performClick();
        BusOrderDetailActivity detail = (BusOrderDetailActivity) next(BusOrderDetailActivity.class);
        app.waitFor("the detail", () -> text(detail, R.id.order_detail_bill_no_tv).length() > 0);
        detail.findViewById(R.id.order_detail_refund_bt).performClick();
        RefundsActivity refunds = (RefundsActivity) next(RefundsActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // the refund rules
        app.waitFor("the fee", () -> text(refunds, R.id.refunds_cancelFeeSum).length() > 0);
        refunds.findViewById(R.id.btn_refunds_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        app.waitFor("the success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null
                && "申请退票成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(detail, next(BusOrderDetailActivity.class));
        assertTrue(refunds.isDestroyed());
        app.waitFor("the refunded order", () -> detail.findViewById(R.id.order_detail_refunds_status).isShown()
                && text(detail, R.id.order_detail_refunds_status).equals("已退票"));
    }

    /** The id of the search form on top of the ticket tab; any other form still visible lies beneath it, covered. */
    private static int formOnTop(View tab) {
        tab.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tab.layout(0, 0, 480, 800);
        android.view.ViewGroup frame = (android.view.ViewGroup) tab.findViewById(R.id.ticket_search_layout).getParent();
        View top = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            View form = frame.getChildAt(i);
            if (form.getVisibility() == View.VISIBLE) {
                assertTrue(top == null || form.getBackground() != null && form.getTop() <= top.getTop() && form.getBottom() >= top.getBottom());
                top = form;
            }
        }
        return top.getId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
