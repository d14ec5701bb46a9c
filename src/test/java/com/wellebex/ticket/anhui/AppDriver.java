package com.wellebex.ticket.anhui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.pc.ioc.internet.HttpRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.stub.server.StubServers;
import com.wellebex.ticket.anhui.activity.HomeActivity;
import com.wellebex.ticket.anhui.activity.order.OrderCreateActivity;
import com.wellebex.ticket.anhui.activity.order.OrderPayActivity;
import com.wellebex.ticket.anhui.activity.search.BusTicketListActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.object.BusTicketData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as Android would under Robolectric: the stand-in servers run on 127.0.0.1, the
 * launcher starts the start page, and each activity that a screen starts is created in turn.
 */
public final class AppDriver {

    /** The user id of the server stand-in's seed user. */
    public static final int SEED_USER = 10001;

    public final StubServers servers;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final FileLock portLock;

    public AppDriver() throws IOException {
        // the stand-ins' ports are fixed by the app's settings: runs on one machine take turns
        portLock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "stub-servers.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        servers = StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        // the app's own task is the one running in front
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.wellebex.ticket.anhui.activity.HomeActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // the phone is in Hefei
        BDLocation here = new BDLocation();
        here.setCity("合肥市");
        here.setLatitude(31.86);
        here.setLongitude(117.28);
        LocationClient.setTestLocation(here);
        // the user answers "allow" to the permission requests of the start page
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void stop() {
        try {
            cancelImageLoads();
            for (ActivityController<? extends Activity> c : controllers) {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
        } finally {
            servers.stop();
            // the app's HTTP client lives on; its pooled connections to this server must not
            // reach the next test's server
            HttpRequest.getHttpClient().getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
            LocationClient.setTestLocation(null);
            try {
                portLock.channel().close();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Drops the image loads still under way, so that none calls back into a screen of a later test. */
    private static void cancelImageLoads() {
        try {
            Picasso picasso = Picasso.with(RuntimeEnvironment.getApplication());
            Field field = Picasso.class.getDeclaredField("targetToAction");
            field.setAccessible(true);
            for (Object target : new ArrayList<>(((Map<?, ?>) field.get(picasso)).keySet())) {
                if (target instanceof ImageView) {
                    picasso.cancelRequest((ImageView) target);
                } else if (target instanceof Target) {
                    picasso.cancelRequest((Target) target);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts an activity with the given intent and brings it to the resumed state. */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Starts the launcher activity as the launcher does. */
    public Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            return start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Home as a later run reaches it: the start page runs, then opens home. */
    public Activity home() {
        MainApplication.getInstance().setFirstRun(false);
        launch();
        idle(1500);
        Activity home = followNextStarted();
        if (!(home instanceof HomeActivity)) {
            throw new AssertionError("the start page opened " + home);
        }
        return home;
    }

    /** The root view of home's tab page at the given index. */
    public static View page(Activity home, int index) {
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Opens the "my" tab and taps the entry; returns the screen it opens. */
    public Activity openFromMy(Activity home, int entry) {
        home.findViewById(R.id.navigation_my).performClick();
        idle(500);
        page(home, 3).findViewById(entry).performClick();
        return followNextStarted();
    }

    /** Signs the seed user (13800000001 / 123456, 张三) in on the sign-in screen that the "my" tab opens; home is in front again. */
    public void signIn(Activity home) {
        Activity sign = openFromMy(home, R.id.user_name);
        idle(1500);
        ((EditText) sign.findViewById(R.id.user_sigin_account)).setText("13800000001");
        ((EditText) sign.findViewById(R.id.user_sigin_password)).setText("123456");
        sign.findViewById(R.id.user_signin_load_btn).performClick();
        waitFor("sign-in", () -> MainApplication.getInstance().getUserData() != null);
        idle(1100); // the screen closes after 1 s
        resume(home);
    }

    /** Signs a new user up on the sign-in screen that the "my" tab opens, with the code the server texts; returns that screen once the new user is signed in. */
    public Activity register(Activity home, String mobile, String password) {
        Activity sign = openFromMy(home, R.id.user_name);
        sign.findViewById(R.id.user_goto_regist).performClick();
        idle(2000);
        ((EditText) sign.findViewById(R.id.user_signup_phone)).setText(mobile);
        sign.findViewById(R.id.user_signup_verify_btn).performClick();
        ((EditText) sign.findViewById(R.id.user_signup_verify)).setText(smsCode(mobile, "1"));
        sign.findViewById(R.id.user_verify_btn).performClick();
        waitFor("password panel", () -> sign.findViewById(R.id.pop_signup_password_layout).getVisibility() == View.VISIBLE);
        ((EditText) sign.findViewById(R.id.user_sigup_password)).setText(password);
        ((EditText) sign.findViewById(R.id.user_sigup_password_confirm)).setText(password);
        sign.findViewById(R.id.user_regist_btn).performClick();
        waitFor("sign-in", () -> MainApplication.getInstance().getUserData() != null);
        return sign;
    }

    /** Signs out on the settings screen that the "my" tab opens; home is in front again. */
    public void signOut(Activity home) {
        Activity settings = openFromMy(home, R.id.setting_layout);
        settings.findViewById(R.id.btn_sign_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor("sign-out", settings::isFinishing);
        resume(home);
    }

    /** Adds passengers ("name|ID card") on the "my" tab's passenger list, each through its add screen. */
    public void addPassengers(Activity home, String... passengers) {
        Activity list = openFromMy(home, R.id.my_passenger_rl);
        for (String passenger : passengers) {
            String[] f = passenger.split("\\|");
            list.findViewById(R.id.passenger_list_add_rl).performClick();
            Activity add = followNextStarted();
            waitFor("id types", () -> ((Spinner) add.findViewById(R.id.passenger_add_cert_type_sp)).getAdapter() != null);
            ((EditText) add.findViewById(R.id.passenger_add_username_et)).setText(f[0]);
            ((EditText) add.findViewById(R.id.passenger_add_cert_number_et)).setText(f[1]);
            ((EditText) add.findViewById(R.id.passenger_add_mobile_number_et)).setText("13900000002");
            add.findViewById(R.id.passenger_add_commit_bt).performClick();
            waitFor("passenger " + f[0], add::isFinishing);
            resume(list);
        }
        list.onBackPressed();
    }

    /** The bus list that the ticket tab opens: from the located city to the end city picked in its picker, days after the tab's date. */
    public BusTicketListActivity busList(Activity home, String endCity, int days) {
        View tab = page(home, 0);
        tab.findViewById(R.id.ticket_search_end_city).performClick();
        Activity picker = followNextStarted();
        waitFor("end cities", () -> ((ListView) picker.findViewById(R.id.city_select_plv)).getAdapter() != null);
        ((EditText) picker.findViewById(R.id.city_select_input_et)).setText(endCity);
        ListView found = picker.findViewById(R.id.city_select_filter_lv);
        waitFor(endCity + " found", () -> found.getVisibility() == View.VISIBLE);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        returnResult(home, picker);
        for (int i = 0; i < days; i++) {
            tab.findViewById(R.id.ticket_search_date_next_day_iv).performClick();
        }
        tab.findViewById(R.id.ticket_search_bt).performClick();
        return (BusTicketListActivity) followNextStarted();
    }

    /** Books the run at the time for the first passengers of the user's list: bus list → 预订 → order screen → cashier. */
    public OrderPayActivity bookBus(Activity home, String endCity, int days, String time, int passengers) {
        ListView runs = busList(home, endCity, days).findViewById(R.id.search_ticket_lv);
        waitFor("runs", () -> runs.getAdapter() != null && runs.getAdapter().getCount() > 0);
        for (int i = 0; i < runs.getAdapter().getCount(); i++) {
            if (((BusTicketData) runs.getAdapter().getItem(i)).getLeaveTime().equals(time)) {
                runs.getAdapter().getView(i, null, runs).findViewById(R.id.listitem_search_ticket_bottom_relayout).performClick();
            }
        }
        OrderCreateActivity create = next(OrderCreateActivity.class);
        waitFor("the order's run", () -> ((TextView) create.findViewById(R.id.ticket_order_ticket_price_tv)).length() > 1);
        choosePassengers(create, passengers);
        create.findViewById(R.id.ticket_order_pay_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        return next(OrderPayActivity.class);
    }

    /** Picks the first passengers of the user's list in the order screen's passenger dialog (row 0 adds one). */
    public void choosePassengers(OrderCreateActivity create, int count) {
        create.findViewById(R.id.ticket_order_passenger_add_tv).performClick();
        waitFor("passenger list", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview)).getCount() > count);
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView friends = pick.findViewById(R.id.dialog_bottom_listview);
        for (int i = 1; i <= count; i++) {
            friends.performItemClick(friends.getAdapter().getView(i, null, friends), i, i);
        }
        pick.findViewById(R.id.dialog_bottom_confirm).performClick();
    }

    /** The rows of the order list that the "my" tab's 我的订单 opens (bus tickets), once it shows orders. */
    public ListView orderList(Activity home) {
        return orderList(home, R.id.item_order_list_bus_ticket_rb);
    }

    /** The rows of the "my" tab's order list switched to a type in its title's popup (the type's button), once it shows orders of the type. */
    public ListView orderList(Activity home, int type) {
        int logged = servers.data.getLog().size();
        Activity orders = openFromMy(home, R.id.my_order_rl);
        ListView rows = orders.findViewById(R.id.order_list_lv);
        String[] label = { "汽车票订单" };
        if (type != R.id.item_order_list_bus_ticket_rb) {
            // the bus-ticket orders load first (this list's own request, not an earlier list's); a
            // reply that came after the switch would fill the list of the other type
            waitFor("bus-ticket orders", () -> servers.data.getLog().stream().skip(logged).anyMatch(line -> line.contains("/order/billListByType.htm")));
            awaitRequests();
            orders.findViewById(R.id.order_list_title_tv).performClick();
            TextView button = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(type);
            label[0] = button.getText().toString();
            button.performClick();
        }
        waitFor(label[0], () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0 && label[0].equals(
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.listitem_orderlist_ticket_number_tv)).getText() + "订单"));
        return rows;
    }

    /** Lets the main looper run for the given time (delayed posts included). */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while replies arrive from the servers. */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets replies from the servers (and image loads) arrive on the main looper for the given real time. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the dialog whose view reads the text, then taps its confirm button. */
    public void confirmDialog(int viewId, String text) {
        waitFor("the dialog " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(viewId)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    /** The text of the message bar that the screen shows; it is then let go. */
    public String alert(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView[] message = new TextView[1];
        waitFor("message bar", () -> (message[0] = content.findViewById(android.R.id.message)) != null);
        String text = message[0].getText().toString();
        idle(3500);
        return text;
    }

    /** Waits until none of the app's requests is under way; their replies then wait on the main looper. */
    public void awaitRequests() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpRequest.getHttpClient().getThreadPool();
        waitFor("the app's requests", () -> requests.getActiveCount() == 0);
    }

    /** The day cells of a calendar month row that take a tap. */
    static void collectDays(View v, List<View> days) {
        if (v.getTag() instanceof Calendar && v.hasOnClickListeners()) {
            days.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectDays(((ViewGroup) v).getChildAt(i), days);
            }
        }
    }

    /** True once the server stand-in has answered a request whose path ends with the given path. */
    public boolean served(String path) {
        for (String line : servers.data.getLog()) {
            if (line.contains(path)) {
                return true;
            }
        }
        return false;
    }

    /** The code that the server texted last to the number for the purpose (flag), read from its log. */
    public String smsCode(String mobile, String flag) {
        Pattern sms = Pattern.compile("SMS " + mobile + " flag " + flag + " code (\\d{6})");
        String[] code = new String[1];
        waitFor("SMS code", () -> {
            for (String line : servers.data.getLog()) {
                Matcher m = sms.matcher(line);
                if (m.find()) {
                    code[0] = m.group(1);
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** The activity that the app started last, created and resumed; null when none was started. */
    public Activity followNextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Activity top = clearTop(next);
        if (top != null) {
            return top;
        }
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * As Android delivers CLEAR_TOP to a singleTop screen already running: the screens above it
     * close and it takes the intent (onNewIntent), then comes back (onRestart). Null otherwise.
     */
    private Activity clearTop(Intent next) {
        try {
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0 || RuntimeEnvironment.getApplication()
                    .getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            if (!c.get().isFinishing() && !c.get().isDestroyed() && c.get().getClass().getName().equals(next.getComponent().getClassName())) {
                for (ActivityController<? extends Activity> above : controllers.subList(i + 1, controllers.size())) {
                    if (!above.get().isDestroyed()) {
                        above.get().finish();
                        above.pause().stop().destroy();
                    }
                }
                c.pause().stop().newIntent(next).restart().resume();
                return c.get();
            }
        }
        return null;
    }

    /** Waits for the screen that the app starts next, follows it and checks its class. */
    public <T extends Activity> T next(Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity next = followNextStarted();
        if (!cls.isInstance(next)) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", the app opened " + next);
        }
        return cls.cast(next);
    }

    /** Brings a screen back to the front (paused, then resumed), as when a screen it opened closes. */
    public void resume(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                c.pause().resume();
            }
        }
    }

    /** Rebuilds a screen as Android does when a system setting changes, its fragments restored from its saved state; returns the new screen. */
    public Activity recreate(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                c.recreate();
                return c.get();
            }
        }
        throw new AssertionError(activity + " is not running");
    }

    /** Goes back to the screen as a user does: back on each screen above it, top first, leaving where one asks first; the screen then comes back as on a phone (onRestart, where the order list and details reload) and has the replies. */
    public void backTo(Activity screen) {
        int i = controllers.size() - 1;
        for (; controllers.get(i).get() != screen; i--) {
            ActivityController<? extends Activity> above = controllers.get(i);
            if (!above.get().isFinishing()) {
                Dialog before = ShadowDialog.getLatestDialog();
                above.get().onBackPressed();
                if (!above.get().isFinishing() && ShadowDialog.getLatestDialog() != before) {
                    ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // 退出, 退出支付
                }
                if (!above.get().isFinishing()) {
                    throw new AssertionError(above.get() + " stays after back");
                }
            }
            if (!above.get().isDestroyed()) {
                above.pause().stop().destroy();
            }
        }
        controllers.get(i).pause().stop().restart().resume();
        waitFor("the replies to " + screen, () -> !loading(screen.getWindow().getDecorView()));
    }

    /** True while the view shows a request's loading layer, which the request's reply takes away. */
    private static boolean loading(View v) {
        if (v.getId() == com.wellebex.core.R.id.loading && v.findViewById(com.wellebex.core.R.id.progress_container).isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (loading(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands the result that a finished screen set to the screen that started it for a result. */
    public void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The texts of the shown TextViews (buttons too) under the view, in layout order. */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The texts of the TextViews of a list row that the list's adapter made, shown or not. */
    public static List<String> texts(View row) {
        List<String> texts = new ArrayList<>();
        if (row instanceof TextView) {
            texts.add(((TextView) row).getText().toString());
        } else if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) row).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The lowest contrast ratio (1 to 21), on the colour of the background view, of the texts' colours (coloured parts included) and the further colours. */
    public static double contrast(View background, List<TextView> texts, int... further) {
        List<Integer> colours = new ArrayList<>();
        for (int colour : further) {
            colours.add(colour);
        }
        for (TextView text : texts) {
            colours.add(text.getCurrentTextColor());
            if (text.getText() instanceof Spanned) {
                for (ForegroundColorSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class)) {
                    colours.add(span.getForegroundColor());
                }
            }
        }
        double bg = Color.luminance(((ColorDrawable) background.getBackground()).getColor()) + 0.05;
        double lowest = 21;
        for (int colour : colours) {
            double fg = Color.luminance(colour) + 0.05;
            lowest = Math.min(lowest, Math.max(fg, bg) / Math.min(fg, bg));
        }
        return lowest;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** Lays the window out at 480x800 and saves a PNG of it. */
    public static void savePng(Activity activity, String path) throws IOException {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
