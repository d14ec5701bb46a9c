/*
 * End-to-end tests of custom-line orders, stations, the discover tab's city switch, the hire-bus
 * form and the push message center, each driven through the app's screens by a fresh AppDriver.
 * Tests reach a screen by clicking and then take the next started activity with followNextStarted
 * or next(Class). They wait on rendered texts or on the server log read through
 * servers.data.getLog(), then assert on what is shown. What the server did is checked through
 * lastLog, the last log line with a given prefix, or servedWith, any line holding both a path and
 * a text. tearDown resets the Alipay result and the PoiSearch test places before stopping the
 * driver, since both are set through static calls and would carry into the next test.
 */
package com.wellebex.ticket.anhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.customline.CustomLineOrderDetailActivity;
import com.wellebex.ticket.anhui.activity.customline.CustomLineOrderPayActivity;
import com.wellebex.ticket.anhui.activity.customline.CustomLineOrderPaySuccessActivity;
import com.wellebex.ticket.anhui.activity.hirebus.HireBusActivity;
import com.wellebex.ticket.anhui.activity.map.CustomLineMapActivity;
import com.wellebex.ticket.anhui.activity.more.LocationSelectActivity;
import com.wellebex.ticket.anhui.activity.push.MessageListActivity;
import com.wellebex.ticket.anhui.activity.push.PushDetailActivity;
import com.wellebex.ticket.anhui.activity.station.StationDetailActivity;
import com.wellebex.ticket.anhui.activity.station.StationListActivity;
import com.wellebex.ticket.anhui.activity.station.StationMapActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.object.OrderListData;
import com.wellebex.ticket.anhui.object.StationData;
import com.wellebex.ticket.anhui.push.DBManager;
import com.wellebex.ticket.anhui.push.PushService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Custom-line orders, hire bus, messages, stations and the discover tab. */
@RunWith(RobolectricTestRunner.class)
public class StationMessageTest {

    /**
     * Replaced in setUp for every test.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Set through static calls by customLineOrderIsPaid and stationListDetailAndMap; cleared
        // here so that whatever a test left does not change the next test's outcome.
        PayTask.setTestResultStatus(null);
        PoiSearch.setTestPlaces();
        app.stop();
    }

    private static List<String> shown(Activity a) {
        return AppDriver.shownTexts(a.getWindow().getDecorView());
    }

    /**
     * The loop condition checks the adapter on every pass, so a list with no adapter yet gives an
     * empty list instead of failing. Every item is cast to StationData.
     */
    private static List<String> stationNames(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            names.add(((StationData) lv.getAdapter().getItem(i)).getDepotName());
        }
        return names;
    }

    /**
     * Items of other types are skipped. openCustomLineOrder turns an index here into a row
     * position by adding the header count, which holds only while every adapter item is an order.
     */
    private static List<String> orderNumbers(ListView lv) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof OrderListData) {
                numbers.add(((OrderListData) item).getOrderNo());
            }
        }
        return numbers;
    }

    /** My orders → the custom-line type → an unpaid order's detail → cancel; the server holds it cancelled. */
    @Test
    public void customLineOrderIsShownAndCancelled() throws Exception {
        // Signing in first makes the my tab's order list hold this user's orders.
        Activity home = app.home();
        app.signIn(home);
        ListView lv = customLineOrders(home);
        // the user's orders only
        assertEquals(List.of("CL1001", "CL1002", "CL1003", "CL1004"), orderNumbers(lv));

        // CL1001 is the unpaid order; its detail must show the passengers, the 90 yuan price and
        // the boarding place.
        Activity detail = openCustomLineOrder(lv, "CL1001");
        List<String> texts = shown(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("待支付", "张三", "李四", "￥90.00", "合肥市瑶海区明光路")));
        // An unpaid order offers no ticket check.
        assertFalse(texts.contains("验票"));

        detail.findViewById(R.id.order_detail_cancel_bt).performClick();
        // The cancel button opens a confirmation dialog; its confirm button sends the cancel, and
        // the detail switches to 已取消 once the answer arrives.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        app.waitFor("cancelled", () -> shown(detail).contains("已取消"));
        // After cancelling, the pay button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_pay_bt).getVisibility());
        // lastLog gives "" when no line has the prefix, so a non-empty result means the server
        // logged the revoke.
        assertFalse(lastLog("custom-line order CL1001 revoked").isEmpty());
    }

    /** Pay from the detail: Alipay answers cancelled and the order stays unpaid; paid, the server issues the tickets. */
    @Test
    public void customLineOrderIsPaid() throws Exception {
        Activity home = app.home();
        app.signIn(home);
        Activity detail = openCustomLineOrder(customLineOrders(home), "CL1001");
        detail.findViewById(R.id.order_detail_pay_bt).performClick();
        // The pay button opens the custom-line cashier.
        Activity cashier = app.followNextStarted();
        assertTrue(cashier instanceof CustomLineOrderPayActivity);
        // the first usable coupon (新用户红包, 5 yuan off from 30) is taken off the 90 yuan
        assertTrue(shown(cashier).toString(), shown(cashier).containsAll(List.of("省5元", "￥85")));
        // only coupons whose text names 定制巴士 are offered, so not 周末游红包 (精品巴士、汽车票通用)
        cashier.findViewById(R.id.cus_line_pay_coupon_select_rl).performClick();
        // The coupon picker is a dialog. Each row's view is built from the adapter with no
        // recycled view and its texts collected, so the names are read even if the list was never
        // laid out.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview);
        List<String> coupons = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            coupons.addAll(AppDriver.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(coupons.toString(), coupons.contains("新用户红包") && !coupons.contains("周末游红包"));
        ShadowDialog.getLatestDialog().dismiss();
        // No test status has been set on PayTask yet, and Alipay's answer to this attempt is the
        // user-cancelled toast.
        cashier.findViewById(R.id.cus_line_pay_pay_bt).performClick();
        app.waitFor("Alipay's answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        // the payment left, the order opened again is still unpaid and is paid from there
        app.backTo(home);
        Activity unpaid = openCustomLineOrder(customLineOrders(home), "CL1001");
        assertTrue(shown(unpaid).contains("待支付"));

        // With the status set to 9000, the second attempt succeeds, and the server logs the order
        // as paid.
        PayTask.setTestResultStatus("9000");
        unpaid.findViewById(R.id.order_detail_pay_bt).performClick();
        // next(Class) takes the cashier started by the pay button.
        app.next(CustomLineOrderPayActivity.class).findViewById(R.id.cus_line_pay_pay_bt).performClick();
        app.waitFor("paid", () -> !lastLog("custom-line order CL1001 paid").isEmpty());
        // the success screen shows the amount paid, less the coupon
        TextView amount = app.next(CustomLineOrderPaySuccessActivity.class).findViewById(R.id.order_pay_success_price_tv);
        // 90 yuan less the 5 yuan coupon is 85, shown as a double with one decimal followed by 元.
        assertEquals("85.0元", amount.getText().toString());
        app.backTo(home);
        List<String> paid = shown(openCustomLineOrder(customLineOrders(home), "CL1001"));
        // The reopened detail shows the ticketed state and the paid amount with two decimals,
        // ￥85.00.
        assertTrue(paid.toString(), paid.containsAll(List.of("已出票", "￥85.00")));
    }

    /** A paid order shows its ticket check and no pay or cancel; an unpaid one past its 15 minutes has expired. */
    @Test
    public void customLineOrderStates() throws Exception {
        Activity home = app.home();
        app.signIn(home);
        ListView lv = customLineOrders(home);
        // CL1002 is paid, so its detail shows the flight, ticket, plate and seat texts and no
        // cancel button.
        Activity paidOrder = openCustomLineOrder(lv, "CL1002");
        List<String> paid = shown(paidOrder);
        assertTrue(paid.toString(), paid.containsAll(List.of("已出票", "F1002", "100288", "皖A·D1002", "座位号 5")));
        assertFalse(paid.contains("取消订单"));
        // the ticket check shows each ticket's boarding code from the server
        paidOrder.findViewById(R.id.cus_line_order_detail_check_ticket_iv).performClick();
        // The ticket check opens a screen listing one boarding code per ticket.
        ListView codes = app.followNextStarted().findViewById(R.id.order_scancode_listview);
        // The first row's view is built from the adapter. Its code image becomes visible only once
        // the code is loaded, so the wait watches its visibility.
        ImageView code = codes.getAdapter().getView(0, null, codes).findViewById(R.id.order_ticket_scan_code_ticketcode_iv);
        app.waitFor("the boarding code", () -> code.getVisibility() == View.VISIBLE);
        // The list's context is the activity holding it, so backTo returns there and the same list
        // is used to open another order.
        app.backTo((Activity) lv.getContext());
        List<String> expired = shown(openCustomLineOrder(lv, "CL1003"));
        assertTrue(expired.toString(), expired.contains("已失效"));
        assertFalse(expired.contains("去支付"));
    }

    /** "车辆位置" of a paid order: a bus on the road is marked on the map; one not yet left has no position. */
    @Test
    public void customLineBusPosition() throws Exception {
        Activity home = app.home();
        app.signIn(home);
        ListView lv = customLineOrders(home);
        // CL1004 is the paid order whose bus is on the road.
        Activity onTheRoad = openCustomLineOrder(lv, "CL1004");
        onTheRoad.findViewById(R.id.cus_line_order_detail_car_location_tv).performClick();
        Activity map = app.followNextStarted();
        assertTrue(map instanceof CustomLineMapActivity);
        app.waitFor("position", () -> ShadowToast.getLatestToast() != null);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // the bus's marker takes the place of the one the order gave: one marker on the map
        assertEquals(List.of("车辆位置"), AppDriver.shownTexts(map.findViewById(R.id.custom_line_map_mv)));

        // Reset so that the next wait sees only the second lookup's toast, not the 更新成功 left by
        // the first.
        ShadowToast.reset();
        app.backTo((Activity) lv.getContext());
        // CL1002 is paid, but its bus has not left, so the map gets no position.
        openCustomLineOrder(lv, "CL1002").findViewById(R.id.cus_line_order_detail_car_location_tv).performClick();
        app.followNextStarted();
        app.waitFor("answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("车辆未发车或地址获取失败", ShadowToast.getTextOfLatestToast());
    }

    /** The custom-line orders of the "my" tab's order list. */
    private ListView customLineOrders(Activity home) {
        return app.orderList(home, R.id.item_order_list_custom_line_rb);
    }

    /** The detail that the order's row opens. */
    private Activity openCustomLineOrder(ListView lv, String orderNo) {
        // The row position is the header count plus the order's index among the order items. An
        // orderNo that is not in the list gives indexOf -1, and so the row just before the first
        // order.
        lv.performItemClick(null, lv.getHeaderViewsCount() + orderNumbers(lv).indexOf(orderNo), 0);
        Activity detail = app.next(CustomLineOrderDetailActivity.class);
        // Waiting for the order number on screen makes sure the detail's data has loaded before
        // the caller reads it.
        app.waitFor("detail " + orderNo, () -> shown(detail).contains(orderNo));
        return detail;
    }

    /** Discover's "more stations" → the city's stations → another city from the grid → detail → map, whose nearby search marks what it finds; "buy tickets here" closes them. */
    @Test
    public void stationListDetailAndMap() {
        Activity home = app.home();
        home.findViewById(R.id.navigation_discover).performClick();
        app.waitFor("discover", () -> shown(home).contains("合肥汽车客运总站"));
        home.findViewById(R.id.fragment_discover_more_station_tv).performClick();
        Activity list = app.followNextStarted();
        assertTrue(list instanceof StationListActivity);
        ListView lv = list.findViewById(R.id.station_list_lv);
        // The list first loads Hefei's three stations, in the server's order.
        app.waitFor("Hefei stations", () -> stationNames(lv).size() == 3);
        assertEquals(List.of("合肥汽车客运总站", "合肥旅游汽车站", "合肥汽车西站"), stationNames(lv));

        list.findViewById(R.id.station_list_choose_city).performClick();
        AdapterView<?> cities = list.findViewById(R.id.station_city_list_gv);
        // Grid position 1 is the second city; the test expects it to be Wuhu, after which the list
        // reloads with its one station.
        cities.performItemClick(null, 1, 1);
        app.waitFor("Wuhu stations", () -> stationNames(lv).equals(List.of("芜湖汽车站")));
        // the row shows where the station's buses go
        List<String> row = AppDriver.texts(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv));
        assertTrue(row.toString(), row.contains("发往合肥、南京、杭州"));

        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Activity detail = app.followNextStarted();
        assertTrue(detail instanceof StationDetailActivity);
        app.waitFor("detail", () -> shown(detail).contains("芜湖市镜湖区北京中路"));
        assertTrue(shown(detail).toString(), shown(detail).containsAll(List.of("芜湖汽车站", "0553-60000001", "发往合肥、南京、杭州", "预售60天")));

        // button finds the detail's 周边 entry in its function menu by text.
        button(detail, "周边").performClick();
        Activity map = app.followNextStarted();
        assertTrue(map instanceof StationMapActivity);
        // nearby: the places found around the station are marked on the map by name; none found is said
        MapView mapView = map.findViewById(R.id.mMapView);
        // The nearby search marks each place found on the map by name.
        map.findViewById(R.id.btn_map_around).performClick();
        app.waitFor("food nearby", () -> AppDriver.shownTexts(mapView).contains("北京中路美食城"));
        // Reset so that the wait below sees only the toast of the bus search.
        ShadowToast.reset();
        map.findViewById(R.id.btn_map_around_bus).performClick();
        app.waitFor("none found", () -> ShadowToast.getLatestToast() != null);
        assertEquals("周边暂无公交信息", ShadowToast.getTextOfLatestToast());
        // After the empty bus search, only the destination marker is left, so the earlier food
        // markers are gone too.
        assertEquals(List.of("目的地"), AppDriver.shownTexts(mapView));
        PoiInfo stop = new PoiInfo();
        stop.name = "北京中路公交站";
        stop.location = new LatLng(31.3463, 118.3766);
        stop.address = "芜湖市镜湖区北京中路";
        // With one PoiInfo set, the next bus search finds this stop; tearDown clears the places
        // with no arguments.
        PoiSearch.setTestPlaces(stop);
        map.findViewById(R.id.btn_map_around_bus).performClick();
        app.waitFor("the stop", () -> AppDriver.shownTexts(mapView).contains("北京中路公交站"));

        // "buy tickets here" closes the detail and the list, back to home
        app.backTo(detail);
        detail.findViewById(R.id.station_detail_goto_busticket).performClick();
        assertTrue(detail.isFinishing());
        // returnResult passes the finished detail's result to the list, and the list finishing in
        // response is what is asserted.
        app.returnResult(list, detail);
        assertTrue(list.isFinishing());
    }

    /** "nearby" without the detail (the server is down) warns instead of opening the map. */
    @Test
    public void nearbyBeforeTheDetailArrivesWarns() {
        Activity home = app.home();
        home.findViewById(R.id.navigation_discover).performClick();
        app.waitFor("discover", () -> shown(home).contains("合肥汽车客运总站"));
        home.findViewById(R.id.fragment_discover_more_station_tv).performClick();
        ListView lv = app.next(StationListActivity.class).findViewById(R.id.station_list_lv);
        app.waitFor("Hefei stations", () -> stationNames(lv).size() == 3);
        // The backend is stopped only after the station list has loaded, so only the detail's
        // request fails.
        app.servers.backend.stop();
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Activity detail = app.next(StationDetailActivity.class);
        app.awaitRequests(); // the detail's request gives up
        app.idle(3500); // its failure's message shows and goes
        // With no detail loaded, 周边 shows the failure message again and starts nothing, so the
        // next started activity is null.
        button(detail, "周边").performClick();
        app.idle(100);
        assertTrue(shown(detail).toString(), shown(detail).contains("网络请求失败，请检查网络"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The discover tab's city is switched through the city picker; its sections and weather follow. */
    @Test
    public void discoverSwitchesCity() {
        Activity home = app.home();
        home.findViewById(R.id.navigation_discover).performClick();
        app.waitFor("discover", () -> shown(home).contains("合肥汽车客运总站"));
        assertTrue(shown(home).containsAll(List.of("合肥", "合肥-三河古镇精品巴士")));
        home.findViewById(R.id.fragment_discover_city_tv).performClick();
        Activity picker = app.followNextStarted();
        assertTrue(picker instanceof LocationSelectActivity);
        ((EditText) picker.findViewById(R.id.location_input_et)).setText("芜湖");
        ListView filtered = picker.findViewById(R.id.location_filter_lv);
        // The first filtered row is chosen; the picker finishes itself, and returnResult delivers
        // the choice to home.
        filtered.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        app.returnResult(home, picker);

        app.waitFor("Wuhu", () -> shown(home).contains("芜湖汽车站"));
        List<String> texts = shown(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("芜湖", "芜湖-黄山风景区精品巴士", "芜湖-合肥")));
        assertFalse(texts.contains("合肥汽车客运总站"));
        // The chosen city is also stored in MainApplication as the tour-bus search city.
        assertEquals("芜湖", MainApplication.getInstance().getTourBusSearchCity());
        // servedWith matches the weather path and the city name on the same log line.
        app.waitFor("weather", () -> servedWith("/weather", "芜湖"));
    }

    /**
     * True when any log line holds both the path and the text.
     */
    private boolean servedWith(String path, String text) {
        for (String line : app.servers.data.getLog()) {
            if (line.contains(path) && line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The ticket tab's 包车 → the form, filled through its pickers → the server holds the request. */
    @Test
    public void hireBusRequestIsSubmitted() {
        Activity home = app.home();
        home.findViewById(R.id.ticket_search_to_hire_bus).performClick();
        Activity hire = app.followNextStarted();
        assertTrue(hire instanceof HireBusActivity);
        app.idle(100);
        // The phone given here is one the server accepts, unlike the short one in
        // hireBusChecksAndServerRefusal.
        fillHireForm(hire, "13900001111");
        ((RadioGroup) hire.findViewById(R.id.hirebus_type_rg)).getChildAt(1).performClick();
        hire.findViewById(R.id.hirebus_submit_bt).performClick();
        app.waitFor("success", () -> shown(ShadowDialog.getLatestDialog()).contains("申请包车成功"));
        // lastLog picks the latest hire request line, which holds the request's JSON.
        String held = lastLog("hire request");
        // Tomorrow as yyyy-MM-dd: fillHireForm picks day +1 at 09:30, and 86400000 ms is one day.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        // Each JSON fragment must appear in the logged request. The start place holds the district
        // plus the typed 明光路, while the end place also carries the province and city, separated by
        // spaces.
        for (String part : List.of("\"rentCarType\":2", "\"beginDate\":\"" + day + " 09:30:00\"", "\"province\":\"安徽省\"",
                "\"city\":\"合肥市\"", "\"fromLocation\":\"瑶海区明光路\"", "\"toLocation\":\"安徽省 合肥市 瑶海区黄山风景区\"",
                "\"adultNumber\":\"30\"", "\"telphone\":\"13900001111\"")) {
            assertTrue(held, held.contains(part));
        }
    }

    /** The form's checks, in order, and the server's refusal of a malformed phone. */
    @Test
    public void hireBusChecksAndServerRefusal() {
        app.home().findViewById(R.id.ticket_search_to_hire_bus).performClick();
        Activity hire = app.next(HireBusActivity.class);
        app.idle(100);
        View submit = hire.findViewById(R.id.hirebus_submit_bt);
        submit.performClick();
        // Each submit stops at the first check that fails, so the checks are met one by one: the
        // start time comes first.
        assertEquals("请设置起始时间", app.alert(hire));
        pickTime(hire, R.id.hirebus_start_date_et, 2, 9);
        // An end one day before the start fails the ordering check. An end on day 3 then passes
        // it, and the place check fails because no place is set yet.
        pickTime(hire, R.id.hirebus_end_date_et, 1, 9);
        submit.performClick();
        assertEquals("起始时间不能大于结束时间，请检查！", app.alert(hire));
        pickTime(hire, R.id.hirebus_end_date_et, 3, 9);
        submit.performClick();
        assertEquals("用车地点信息不完整，请检查！", app.alert(hire));

        // 1390000 passes the form's own checks, so the refusal must come from the server.
        fillHireForm(hire, "1390000");
        ((EditText) hire.findViewById(R.id.hirebus_adult_number_et)).setText("0");
        submit.performClick();
        assertEquals("成人人数不能为0，请检查！", app.alert(hire));
        ((EditText) hire.findViewById(R.id.hirebus_adult_number_et)).setText("2");
        submit.performClick();
        app.waitFor("the server's refusal", () -> shown(hire).contains("联系人电话有误"));
        // The refused request left no hire request line, so lastLog gives "".
        assertEquals("", lastLog("hire request"));

        // a picker open while the screen is rebuilt (a system setting changed) closes; the field opens it again
        hire.findViewById(R.id.hirebus_start_date_et).performClick();
        app.idle(100);
        Activity rebuilt = app.recreate(hire);
        app.idle(100);
        // The latest dialog is the picker opened before recreation; it must no longer show over
        // the rebuilt screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Picking on the rebuilt screen shows that its field opens a working picker again.
        pickTime(rebuilt, R.id.hirebus_start_date_et, 1, 9);
    }

    /**
     * Fills every field with valid values except the phone, which the caller gives: start day +1
     * at 09:30, end day +2 at 18:30. Each place picker is confirmed with whatever it preselects.
     */
    private void fillHireForm(Activity hire, String phone) {
        pickTime(hire, R.id.hirebus_start_date_et, 1, 9);
        pickTime(hire, R.id.hirebus_end_date_et, 2, 18);
        hire.findViewById(R.id.hirebus_pick_start_place_et).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        hire.findViewById(R.id.hirebus_pick_end_place_et).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ((EditText) hire.findViewById(R.id.hirebus_start_location_et)).setText("明光路");
        ((EditText) hire.findViewById(R.id.hirebus_end_location_et)).setText("黄山风景区");
        ((EditText) hire.findViewById(R.id.hirebus_adult_number_et)).setText("30");
        ((EditText) hire.findViewById(R.id.hirebus_child_number_et)).setText("2");
        ((EditText) hire.findViewById(R.id.hirebus_username_et)).setText("张三");
        ((EditText) hire.findViewById(R.id.hirebus_phone_et)).setText(phone);
    }

    /** Picks a day from today and an hour (minute 30) in the date-time picker the field opens. */
    private void pickTime(Activity hire, int field, int days, int hour) {
        // idle lets the dialog show. The latest dialog is cast to AlertDialog, and its DatePicker
        // and TimePicker are found by searching its window.
        hire.findViewById(field).performClick();
        app.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year, so 3 days from the 30th of a 30-day month gives
        // the 3rd of the next month.
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePicker date = find(dialog.getWindow().getDecorView(), DatePicker.class);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(30);
        // The positive button commits the chosen date and time to the field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle(100);
    }

    /**
     * Depth-first and pre-order: returns v itself if it matches, otherwise the first match among
     * its children in index order, or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A dialog has its own window, so its texts are read from the dialog's decor view, not the
     * activity's.
     */
    private static List<String> shown(Dialog d) {
        return AppDriver.shownTexts(d.getWindow().getDecorView());
    }

    /**
     * Scans the whole log and overwrites on each match, so the latest matching line wins; it gives
     * "" when nothing matches.
     */
    private String lastLog(String prefix) {
        String last = "";
        for (String line : app.servers.data.getLog()) {
            if (line.startsWith(prefix)) {
                last = line;
            }
        }
        return last;
    }

    /** Home's online broadcast starts the push service; a push is pulled, stored, listed under 我的消息 and read. */
    @Test
    public void pushedMessageShowsInTheMessageCenter() {
        Activity home = app.home();
        // Robolectric records started services without running them. The start intent that home
        // sent is read here, and the service is then built and started with it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        app.waitFor("push register", () -> !app.servers.push.registeredKeys().isEmpty());
        String key = app.servers.push.registeredKeys().get(0);
        assertTrue(key, key.endsWith("_0"));

        assertEquals(1, app.servers.push.push(key, "PUSH_NOTICE", "班次调整通知", "合肥至南京07:30班次改为08:00发车。", 1,
                "3", "详见车站公告"));
        // After storing the push, the app calls deletePushInfo; only then is the unread count of
        // one checked.
        app.waitFor("ack", () -> app.served("/push/deletePushInfo.htm"));
        assertEquals(1, DBManager.getInstance().getMsgPushNoReadCount(home));
        Activity messages = app.openFromMy(home, R.id.my_message_rl);
        assertTrue(messages instanceof MessageListActivity);
        assertTrue(shown(messages).toString(), shown(messages).containsAll(List.of("班次调整通知", "合肥至南京07:30班次改为08:00发车。")));

        ListView lv = messages.findViewById(R.id.message_lv);
        // Opening the row marks the message read on the server through updatePush and locally,
        // bringing the unread count to zero.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        app.waitFor("read", () -> app.served("/push/updatePush.htm"));
        assertEquals(0, DBManager.getInstance().getMsgPushNoReadCount(messages));
        Activity detail = app.followNextStarted();
        assertTrue(detail instanceof PushDetailActivity);
        app.idle(100);
        assertTrue(shown(detail).toString(), shown(detail).contains("合肥至南京07:30班次改为08:00发车。"));

        // a pushed link opens its page in the message; a link there to another site opens in the browser
        String page = "http://127.0.0.1:18080/sys/noticeDetail.htm?noticeId=2";
        assertEquals(1, app.servers.push.push(key, "PUSH_NOTICE", "网上购票须知", "点击查看", 0, "2", page));
        // The first message was already read, so an unread count of one means the second push has
        // been stored.
        app.waitFor("the link", () -> DBManager.getInstance().getMsgPushNoReadCount(detail) == 1);
        app.backTo(messages);
        // The new message's row is found by its title, since its position depends on the list's
        // order.
        int row = 0;
        while (!AppDriver.texts(lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv)).contains("网上购票须知")) {
            row++;
        }
        lv.performItemClick(null, lv.getHeaderViewsCount() + row, 0);
        WebView web = app.next(PushDetailActivity.class).findViewById(R.id.webview_message);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // shouldOverrideUrlLoading returns true for the outside link and starts a viewing intent
        // with it, so the WebView keeps the pushed page as its last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    /** With nothing new on the server, tapping the empty list pulls and says so. */
    @Test
    public void emptyMessageCenterPullsAndSaysNoMore() {
        Activity messages = app.openFromMy(app.home(), R.id.my_message_rl);
        assertTrue(messages instanceof MessageListActivity);
        // Tapping the empty-list view asks the server for messages, and with none there it shows
        // 没有更多消息.
        messages.findViewById(R.id.message_list_empty).performClick();
        app.waitFor("no more", () -> shown(messages).contains("没有更多消息"));
        assertTrue(app.served("/push/getPushInfo.htm"));
    }

    /**
     * Matches a TextView child of function_menu by its exact text. It throws AssertionError, so a
     * missing button fails the test with its name.
     */
    private static View button(Activity a, String text) {
        ViewGroup menu = a.findViewById(R.id.function_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no " + text + " button");
    }
}
