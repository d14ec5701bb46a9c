package com.wellebex.ticket.anhui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.pc.ioc.internet.HttpRequest;
import com.android.pc.util.Handler_Json;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.stub.server.StubServers;
import com.wellebex.ticket.anhui.activity.HomeActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.object.UserData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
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

    /** Signs the server's seed user (13800000001, 张三) in the way UserSignActivity stores a successful sign-in. */
    public static void signInSeedUser() throws JSONException {
        UserData user = (UserData) Handler_Json.JsonToBean(UserData.class, new JSONObject().put("userId", SEED_USER)
                .put("userName", "张三").put("mobilePhone", "13800000001").put("idType", "1")
                .put("idTypeValue", "身份证").put("idCode", "340102199001011234"));
        MainApplication.getInstance().setUserData(user);
        MainApplication.getInstance().setAccount(user.getMobilePhone());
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

    /** True once the server stand-in has answered a request whose path ends with the given path. */
    public boolean served(String path) {
        for (String line : servers.data.getLog()) {
            if (line.contains(path)) {
                return true;
            }
        }
        return false;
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

    /** Brings a screen back to the front (paused, then resumed), as when a screen it opened closes. */
    public void resume(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                c.pause().resume();
            }
        }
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
