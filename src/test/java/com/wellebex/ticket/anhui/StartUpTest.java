/*
 * Drives the app from its launcher entry through the start page to either the guide or home. Each
 * test gets its own AppDriver, created before it and stopped after it. startPageThenNext launches
 * the app, checks that the start page came up, lets 1.5 s pass and returns the activity the start
 * page started. The two tests differ only in the first-run flag of MainApplication, set before
 * that call. The second test then opens each of home's four tabs through its navigation button and
 * reads the texts of that tab's page. It then recreates home and checks back-key handling on the
 * rebuilt instance.
 */
package com.wellebex.ticket.anhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;

import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.HomeActivity;
import com.wellebex.ticket.anhui.activity.StartPageActivity;
import com.wellebex.ticket.anhui.activity.guide.GuideImageActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.object.ActivitiesData;
import com.wellebex.ticket.anhui.object.NoticeData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher starts the start page, which leads to the guide or to home with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Shared opening of both tests: the launched activity must be the start page. Idling 1500 ms
     * lets it move on, and followNextStarted returns the activity it started, whose type the
     * caller checks.
     */
    private Activity startPageThenNext() {
        Activity start = app.launch();
        assertTrue(start instanceof StartPageActivity);
        app.idle(1500);
        return app.followNextStarted();
    }

    @Test
    public void firstRunLeadsToTheGuide() {
        // Nothing sets the flag before this test, so getFirstRun must report true by default and
        // the start page must open the guide.
        assertTrue(MainApplication.getInstance().getFirstRun());
        assertTrue(startPageThenNext() instanceof GuideImageActivity);
    }

    @Test
    public void laterRunLeadsHomeWithTheServersDataOnEveryTab() {
        // Cleared before launch, because the start page's choice between guide and home is what
        // this test needs to go home.
        MainApplication.getInstance().setFirstRun(false);
        Activity home = startPageThenNext();
        assertTrue(home instanceof HomeActivity);

        // ticket tab: hot lines, then notices after 1 s and tour buses after 2 s
        app.idle(2500);
        // idle(2500) covers the notices' 1 s and the tour buses' 2 s delays; waitFor then holds
        // until the Jiuhuashan tour bus text is rendered on page 0.
        app.waitFor("tour buses", () -> AppDriver.shownTexts(AppDriver.page(home, 0)).contains("合肥-九华山精品巴士"));
        List<String> ticket = AppDriver.shownTexts(AppDriver.page(home, 0));
        // The message of each assertion is the full text list, so a failure shows what page 0
        // actually rendered.
        assertTrue(ticket.toString(), ticket.containsAll(List.of("合肥-南京", "合肥-上海", "合肥-黄山")));
        assertTrue(ticket.toString(), ticket.containsAll(List.of("合肥-黄山风景区精品巴士", "合肥-三河古镇精品巴士", "合肥-天堂寨精品巴士")));
        assertFalse("a tour bus of another city", ticket.contains("芜湖-黄山风景区精品巴士"));
        // Notices are read from MainApplication rather than the screen; titles are compared as a
        // list, so both order and count matter.
        app.waitFor("notices", () -> MainApplication.getInstance().getNoticeList() != null);
        List<String> notices = new ArrayList<>();
        for (NoticeData n : MainApplication.getInstance().getNoticeList()) {
            notices.add(n.getTitle());
        }
        assertEquals(List.of("合肥至南京班次加密", "网上购票须知"), notices);

        home.findViewById(R.id.navigation_activities).performClick();
        // Page 1 is looked up after the tab click. Its adapter can still be null until the
        // activities arrive, hence the null check before getCount.
        ListView activities = AppDriver.page(home, 1).findViewById(R.id.activities_listview);
        app.waitFor("activities", () -> activities.getAdapter() != null && activities.getAdapter().getCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activities.getAdapter().getCount(); i++) {
            titles.add(((ActivitiesData) activities.getAdapter().getItem(i)).getTitle());
        }
        // an ended activity and one not yet started are left out
        assertEquals(List.of("新用户注册送优惠券", "周末游黄山"), titles);

        home.findViewById(R.id.navigation_discover).performClick();
        // Page 2 is the discover tab; its Hefei station text shows its data has loaded.
        app.waitFor("discover", () -> AppDriver.shownTexts(AppDriver.page(home, 2)).contains("合肥汽车客运总站"));

        home.findViewById(R.id.navigation_my).performClick();
        app.idle(500);
        // The my tab offers 点击登录 because this test never signs in.
        assertTrue(AppDriver.shownTexts(AppDriver.page(home, 3)).contains("点击登录"));

        // rebuilt by the system (a setting changed), home builds its pages and loads them again
        Activity rebuilt = app.recreate(home);
        // The rebuilt instance is a new activity whose pages start empty, so the same 2.5 s of
        // delayed loads are waited out again before reading them.
        app.idle(2500);
        app.waitFor("tour buses again", () -> AppDriver.shownTexts(AppDriver.page(rebuilt, 0)).contains("合肥-九华山精品巴士"));
        rebuilt.findViewById(R.id.navigation_discover).performClick();
        app.waitFor("discover again", () -> AppDriver.shownTexts(AppDriver.page(rebuilt, 2)).contains("合肥汽车客运总站"));

        // back once shows the hint; the second press within 2 s sends the app to the background
        rebuilt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first press only shows this toast and keeps the activity.
        assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast());
        rebuilt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(rebuilt.isFinishing());
        // other keys, such as the volume keys, are left to the system
        assertFalse(rebuilt.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

}
