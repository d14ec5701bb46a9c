/*
 * Covers passenger management from the "my" tab and the ticket tab's start city, end city, airport
 * and date pickers, each test on a fresh AppDriver that is stopped afterwards. Picker screens are
 * started from the home activity and driven through their lists. Their result is then fed back to
 * home with returnResult, and the tab's labels are checked. List rows are built by calling the
 * adapter's getView directly, so the checks don't depend on which rows the ListView has laid out.
 * Server-backed steps such as id types, saves and city lists are awaited with waitFor, and served
 * tells whether a request reached the stub server.
 */
package com.wellebex.ticket.anhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.CityData;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Manage passengers; pick start and end city, and the date. */
@RunWith(RobolectricTestRunner.class)
public class PassengerCityTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row view of a list item, as the list's adapter binds it. */
    private static View row(ListView list, int position) {
        // Passing null as the convertView makes the adapter inflate a new row on every call, so
        // the view reflects the adapter's current data and is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> cityNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A CityData item gives its name directly; an item of any other type is read from the
            // bound row's filter text view.
            Object item = list.getAdapter().getItem(i);
            names.add(item instanceof CityData ? ((CityData) item).getCityName() : text(row(list, i), R.id.item_city_filter_tv));
        }
        return names;
    }

    private static void clickItem(ListView list, int position) {
        // The freshly bound row is passed with the position used both as position and as id, so
        // the list's item listener runs as it would for a tap.
        list.performItemClick(row(list, position), position, position);
    }

    @Test
    public void managePassengersFromTheMyTab() throws Exception {
        Activity home = app.home();
        app.signIn(home);
        Activity list = app.openFromMy(home, R.id.my_passenger_rl);
        ListView rows = list.findViewById(R.id.passenger_list_lv);

        // add: the id types come from the server's dictionary
        list.findViewById(R.id.passenger_list_add_rl).performClick();
        Activity add = app.followNextStarted();
        Spinner types = add.findViewById(R.id.passenger_add_cert_type_sp);
        // The spinner has no adapter until the id-type dictionary arrives from the server; four
        // types come back, and the ID card is selected first.
        app.waitFor("id types", () -> types.getAdapter() != null);
        assertEquals(4, types.getAdapter().getCount());
        assertEquals("身份证", types.getSelectedItem());
        type(add, R.id.passenger_add_username_et, "李四");
        // The ID is typed with a lowercase x. The list later shows it uppercased and masked,
        // keeping the first three and last four characters: 18 characters give 340, eleven stars,
        // 123X.
        type(add, R.id.passenger_add_cert_number_et, "34010219850505123x");
        type(add, R.id.passenger_add_mobile_number_et, "13900000002");
        add.findViewById(R.id.passenger_add_commit_bt).performClick();
        // The add screen finishes itself on success; resuming the list makes it reload and show
        // the one new row.
        app.waitFor("added", add::isFinishing);
        assertEquals("添加旅客成功", ShadowToast.getTextOfLatestToast());
        app.resume(list);
        app.waitFor("new row", () -> rows.getAdapter().getCount() == 1);
        View row = row(rows, 0);
        assertEquals("李四", text(row, R.id.listitem_passenger_list_name_tv));
        assertEquals("身份证：", text(row, R.id.listitem_passenger_list_idtype_tv));
        assertEquals("340***********123X", text(row, R.id.listitem_passenger_list_idcard_tv));
        // The mobile is masked the same way, keeping three and four digits: 13900000002 becomes
        // 139****0002.
        assertEquals("139****0002", text(row, R.id.listitem_passenger_list_mobile_tv));

        // edit: the id stays locked, the name and mobile change
        row.findViewById(R.id.listitem_passenger_list_edit_bt).performClick();
        // The edit button opens the same form prefilled, and waiting for the name to appear
        // confirms the load.
        Activity edit = app.followNextStarted();
        EditText name = edit.findViewById(R.id.passenger_add_username_et);
        app.waitFor("form filled", () -> name.getText().length() > 0);
        // The ID field is disabled on edit, so only the name and mobile can change.
        assertFalse(edit.findViewById(R.id.passenger_add_cert_number_et).isEnabled());
        type(edit, R.id.passenger_add_username_et, "李思");
        type(edit, R.id.passenger_add_mobile_number_et, "13900000003");
        edit.findViewById(R.id.passenger_add_commit_bt).performClick();
        app.waitFor("edited", edit::isFinishing);
        app.resume(list);
        // The list reloads on resume, so the wait polls a freshly bound row until the new name
        // shows.
        app.waitFor("edited row", () -> text(row(rows, 0), R.id.listitem_passenger_list_name_tv).equals("李思"));
        assertEquals("139****0003", text(row(rows, 0), R.id.listitem_passenger_list_mobile_tv));

        // delete: the title button turns on delete mode, the row's delete asks first
        ViewGroup menu = list.findViewById(R.id.function_menu);
        assertEquals("删除", ((Button) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        View deletable = row(rows, 0);
        // In delete mode each row's delete icon is visible; row() rebinds, so it sees the mode set
        // by the menu tap.
        assertEquals(View.VISIBLE, deletable.findViewById(R.id.listitem_passenger_list_delete_iv).getVisibility());
        deletable.findViewById(R.id.listitem_passenger_list_delete_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The toast and the empty adapter are awaited separately, since both follow the server's
        // reply to the delete.
        app.waitFor("deleted", () -> "删除旅客成功".equals(ShadowToast.getTextOfLatestToast()));
        app.waitFor("empty list", () -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void addScreenStopsAnIncompleteFormAndShowsTheServersRefusal() throws Exception {
        Activity home = app.home();
        app.signIn(home);
        app.openFromMy(home, R.id.my_passenger_rl).findViewById(R.id.passenger_list_add_rl).performClick();
        Activity add = app.followNextStarted();
        app.waitFor("id types", () -> ((Spinner) add.findViewById(R.id.passenger_add_cert_type_sp)).getAdapter() != null);
        View commit = add.findViewById(R.id.passenger_add_commit_bt);
        // Each step fills one more field, and the toast names the first field still missing or
        // wrong. The last mobile has ten digits, one short of eleven, so the length check trips.
        String[][] steps = { { "", "", "", "姓名不能为空" }, { "李四", "", "", "证件号码不能为空" },
                { "李四", "340102198505051238", "", "手机号码不能为空" },
                { "李四", "340102198505051238", "1390000000", "所输手机号位数有误，请检查。" } };
        for (String[] step : steps) {
            type(add, R.id.passenger_add_username_et, step[0]);
            type(add, R.id.passenger_add_cert_number_et, step[1]);
            type(add, R.id.passenger_add_mobile_number_et, step[2]);
            commit.performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // None of these attempts sent a request to the server.
        assertFalse(app.served("/user/addFriend.htm"));

        // the server checks what the screen does not: an ID card of 18 characters
        type(add, R.id.passenger_add_mobile_number_et, "13900000002");
        // A ten-character ID passes the screen's checks; the server's refusal shows as an alert,
        // and the add screen stays open.
        type(add, R.id.passenger_add_cert_number_et, "3401021985");
        commit.performClick();
        app.waitFor("refusal", () -> AppDriver.shownTexts(add.getWindow().getDecorView()).contains("证件号码有误"));
        assertFalse(add.isFinishing());
    }

    @Test
    public void pickStartAndEndCityAndDateOnTheTicketTab() {
        Activity home = app.home();
        // Page 0 of home is the ticket tab.
        View ticket = AppDriver.page(home, 0);

        // start: located city, then the hot cities by sales, then every city with departures by letter
        ticket.findViewById(R.id.ticket_search_start_city).performClick();
        Activity start = app.followNextStarted();
        ListView startList = start.findViewById(R.id.city_select_plv);
        // The wait ends once the located city has replaced the location-failed placeholder at
        // index 0.
        app.waitFor("start cities and the located one", () -> startList.getAdapter() != null
                && !"定位失败".equals(cityNames(startList).get(0)));
        // The ten entries are the located city (1), the hot cities (5) and the lettered list (3+1
        // shown); index 2 is the second hot city, which the tab then shows.
        assertEquals(List.of("合肥", "合肥", "芜湖", "黄山", "安庆", "蚌埠", "阜阳", "合肥", "黄山", "芜湖"), cityNames(startList));
        clickItem(startList, 2);
        // returnResult delivers the finished picker's result to home, which writes the chosen city
        // into the tab.
        app.returnResult(home, start);
        assertEquals("芜湖", text(ticket, R.id.ticket_search_start_city));

        // end: only what 芜湖 reaches; typing initials filters them
        ticket.findViewById(R.id.ticket_search_end_city).performClick();
        Activity end = app.followNextStarted();
        ListView endList = end.findViewById(R.id.city_select_plv);
        app.waitFor("end cities", () -> endList.getAdapter() != null);
        // The end list holds only cities reached from the chosen start, so a city not reached from
        // it is absent.
        assertTrue(cityNames(endList).containsAll(List.of("合肥", "南京", "杭州")));
        assertFalse(cityNames(endList).contains("上海"));
        // Typing initials shows a separate filter list holding just the match, next to the full
        // list.
        type(end, R.id.city_select_input_et, "nj");
        ListView filtered = end.findViewById(R.id.city_select_filter_lv);
        app.waitFor("filtered", () -> filtered.getVisibility() == View.VISIBLE);
        assertEquals(List.of("南京"), cityNames(filtered));
        clickItem(filtered, 0);
        app.returnResult(home, end);
        assertEquals("南京", text(ticket, R.id.ticket_search_end_city));

        // date: a day picked in the calendar shows on the tab
        ticket.findViewById(R.id.ticket_search_date_ll).performClick();
        Activity calendar = app.followNextStarted();
        ListView months = calendar.findViewById(R.id.calendar_pick_view);
        List<View> days = new ArrayList<>();
        // Day views of the first month are gathered from a freshly bound month row; the last one
        // is picked.
        AppDriver.collectDays(row(months, 0), days);
        View day = days.get(days.size() - 1);
        day.performClick();
        app.returnResult(home, calendar);
        // The picked day's Calendar tag, formatted as month-day, is what the tab must show.
        assertEquals(new SimpleDateFormat("MM-dd", Locale.getDefault()).format(((Calendar) day.getTag()).getTime()),
                text(ticket, R.id.ticket_search_date_month_tv));
    }

    /** Opens the start-city picker from the bus tab, once its list is shown. */
    private ListView openStartPicker(Activity home) {
        AppDriver.page(home, 0).findViewById(R.id.ticket_search_start_city).performClick();
        Activity start = app.followNextStarted();
        ListView list = start.findViewById(R.id.city_select_plv);
        app.waitFor("start cities", () -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void startPickerKeepsTheLastThreePicksAndRefusesAFailedLocation() {
        // A null test location makes locating fail, so the picker's first row shows the failure
        // text instead of a city.
        LocationClient.setTestLocation(null);
        Activity home = app.home();
        for (String city : List.of("安庆", "蚌埠", "阜阳", "芜湖")) {
            ListView list = openStartPicker(home);
            // lastIndexOf picks the city's last row, which comes after any recent or hot entries
            // for the same name; each pick closes the picker.
            clickItem(list, cityNames(list).lastIndexOf(city));
            assertTrue(((Activity) list.getContext()).isFinishing());
            app.returnResult(home, (Activity) list.getContext());
        }
        ListView list = openStartPicker(home);
        // newest first, before the hot cities; the oldest pick has dropped out
        assertEquals(List.of("定位失败", "芜湖", "阜阳", "蚌埠", "合肥", "芜湖", "黄山"), cityNames(list).subList(0, 7));
        // Tapping the failed-location row is refused, and the picker stays open.
        clickItem(list, 0);
        assertFalse(((Activity) list.getContext()).isFinishing());
    }

    @Test
    public void ticketTabKeepsTheDateWithinTheSaleWindow() {
        Activity home = app.home();
        View ticket = AppDriver.page(home, 0);
        String today = text(ticket, R.id.ticket_search_date_month_tv);
        // Stepping back from today is refused with an alert, and the date stays unchanged.
        ticket.findViewById(R.id.ticket_search_date_last_day_iv).performClick();
        app.idle(100);
        assertTrue(AppDriver.shownTexts(home.getWindow().getDecorView()).contains("日期不能小于今天"));
        assertEquals(today, text(ticket, R.id.ticket_search_date_month_tv));

        // Sixty taps forward stop at today plus 59 days, so the sale window is 60 days counting
        // today; the last tap is refused with an alert.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_YEAR, 59);
        for (int i = 0; i < 60; i++) {
            ticket.findViewById(R.id.ticket_search_date_next_day_iv).performClick();
        }
        app.idle(4000); // after the first alert's 3 s
        assertTrue(AppDriver.shownTexts(home.getWindow().getDecorView()).contains("已经是最大可选日期了"));
        assertEquals(new SimpleDateFormat("MM-dd", Locale.getDefault()).format(last.getTime()),
                text(ticket, R.id.ticket_search_date_month_tv));
    }

    @Test
    public void airportTabPicksAnAirportTheCitysBusesReachAndSearchesItsRuns() {
        Activity home = app.home();
        View ticket = AppDriver.page(home, 0);
        // The airport tab has its own end picker and search button, which the rest of the test
        // uses.
        ticket.findViewById(R.id.ticket_search_tab_airport).performClick();
        // from the located city: the airports its buses reach, no plain cities
        ticket.findViewById(R.id.ticket_airport_search_end_city).performClick();
        Activity end = app.followNextStarted();
        ListView airports = end.findViewById(R.id.city_select_plv);
        app.waitFor("airports", () -> airports.getAdapter() != null);
        // The airport picker lists the airports that the located city's buses reach, and no plain
        // cities.
        assertTrue(cityNames(airports).toString(), cityNames(airports).containsAll(List.of("合肥新桥机场", "南京禄口机场")));
        assertFalse(cityNames(airports).contains("南京"));
        clickItem(airports, cityNames(airports).lastIndexOf("南京禄口机场"));
        app.returnResult(home, end);
        assertEquals("南京禄口机场", text(ticket, R.id.ticket_airport_search_end_city));

        // Searching opens the run list; the wait ends when the airport name appears in its texts,
        // and then a station and a fare are checked.
        ticket.findViewById(R.id.ticket_airport_search_bt).performClick();
        Activity list = app.followNextStarted();
        ListView runs = list.findViewById(R.id.search_ticket_lv);
        app.waitFor("the airport bus runs", () -> AppDriver.shownTexts(runs).contains("南京禄口机场"));
        assertTrue(AppDriver.shownTexts(runs).toString(), AppDriver.shownTexts(runs).containsAll(List.of("合肥汽车客运总站", "￥70.00")));
    }
}
