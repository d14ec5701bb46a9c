/*
 * Robolectric tests drive the ticket app through an AppDriver against a local stub backend,
 * covering the coupon list, coupon choice at the cashier, notice and activity web pages with their
 * JavaScript bridge, invite codes and sharing, and the upgrade check. Each test builds a fresh
 * driver in setUp, which also clears the bridge's static singleton. tearDown returns the share and
 * payment stubs to their default results before stopping the driver, so no test sees another's
 * stubbed outcome. Private helpers read texts from pager fragments, find a clickable banner image
 * and count or pick shown upgrade dialogs.
 */
package com.wellebex.ticket.anhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.view.PullToRefreshView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.coupon.CouponListActivity;
import com.wellebex.ticket.anhui.activity.coupon.CouponRuleActivity;
import com.wellebex.ticket.anhui.activity.coupon.CouponWebViewActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.activity.more.ShareActivity;
import com.wellebex.ticket.anhui.activity.order.OrderPaySuccessActivity;
import com.wellebex.ticket.anhui.activity.search.BusTicketListActivity;
import com.wellebex.ticket.anhui.activity.webview.WebViewDetailActivity;
import com.wellebex.ticket.anhui.javascript.WebViewJavaScriptInterface;
import com.wellebex.ticket.anhui.object.BusTicketData;
import com.wellebex.ticket.anhui.view.dialog.UpgradeDialog;
import com.umeng.socialize.controller.UMSocialService;
import com.wellebex.stub.server.BackendServer;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Coupons, activities and web detail, invite friends, upgrade check. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityShareTest {

    /**
     * A new driver per test, created in setUp and stopped in tearDown.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // each test is a new process: the JS bridge's singleton from an earlier test's app is gone
        java.lang.reflect.Field bridge = WebViewJavaScriptInterface.class.getDeclaredField("instance");
        // getDeclaredField finds the field whatever its access, and setAccessible lets set write
        // it even if it is private.
        bridge.setAccessible(true);
        // The target is null because the field is static; a name that no longer exists makes
        // getDeclaredField throw NoSuchFieldException and fail setup.
        bridge.set(null, null);
    }

    @After
    public void tearDown() {
        // Share back to cancelled, the state the invite test relies on for its first share to fail
        // with error 40000.
        UMSocialService.setShareStatus(UMSocialService.STATUS_CANCELLED);
        PayTask.setTestResultStatus(null);
        // The driver stops last, after the static stubs are reset.
        app.stop();
    }

    /** Home, with the seed user signed in. */
    private Activity signedIn() {
        // Signs in on the home screen and returns that same home activity, so callers can open
        // screens from it.
        Activity home = app.home();
        app.signIn(home);
        return home;
    }

    @Test
    public void myCouponsListsTheUsersCouponsByStateUnfoldsOneAndOpensTheRules() throws Exception {
        Activity list = app.openFromMy(signedIn(), R.id.my_coupon_rl);
        assertTrue(list instanceof CouponListActivity);
        ViewPager pager = list.findViewById(R.id.coupon_list_vp);
        app.waitFor("usable coupons", () -> AppDriver.shownTexts(pager).contains("新用户红包"));
        List<String> usable = AppDriver.shownTexts(pager);
        assertTrue(usable.toString(), usable.containsAll(List.of("满30减5", "周末游红包", "满100减10", "(仅剩2天)")));
        assertTrue(usable.toString(), !usable.contains("暑期学生红包"));
        // a tap on a coupon unfolds its activity's description
        ListView shown = (pager.getChildAt(0).isShown() ? pager.getChildAt(0) : pager.getChildAt(1)).findViewById(R.id.coupon_list_lv);
        View first = shown.getChildAt(0);
        first.findViewById(R.id.listitem_cpupon_ll).performClick();
        TextView description = first.findViewById(R.id.listitem_coupon_detail_content_tv);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("注册即送5元乘车优惠券，满30元可用。", description.getText().toString());
        // both fit on the first page: pulling up for more says there is none
        ((PullToRefreshView) shown.getParent()).footerRefreshing();
        app.waitFor("no more", () -> AppDriver.shownTexts(list.getWindow().getDecorView()).contains("没有更多了"));

        // Page 2 is the expired page, which holds the summer student coupon that page 0 must not
        // show.
        pager.setCurrentItem(2);
        app.waitFor("expired coupons", () -> AppDriver.shownTexts(pager).contains("暑期学生红包"));

        list.findViewById(R.id.cupon_list_use_rule_rl).performClick();
        assertTrue(app.followNextStarted() instanceof CouponRuleActivity);
    }

    @Test
    public void theCashierTakesTheFirstUsableCouponLetsAnotherBeChosenUsesItAndOffersTheActivity() throws Exception {
        Activity home = signedIn();
        app.addPassengers(home, "李四|340102199202021234");
        // one ticket of 68 yuan with the default insurance of 2
        Activity pay = app.bookBus(home, "南京", 2, "06:30", 1);
        TextView saving = pay.findViewById(R.id.ticket_pay_coupon_info_tv);
        TextView price = pay.findViewById(R.id.ticket_pay_amount_price_tv);
        assertEquals("省5元", saving.getText().toString());

        // 周末游红包 needs an order of 100 yuan: choosing it leaves the full price
        pay.findViewById(R.id.ticket_pay_coupon_select_rl).performClick();
        ListView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview);
        // Item 1 is the coupon needing a 100 yuan order; 68 + 2 = 70 stays below it, so the price
        // stays at 70.0.
        coupons.performItemClick(coupons.getAdapter().getView(1, null, coupons), 1, 1);
        assertEquals("￥70.0", price.getText().toString());
        pay.findViewById(R.id.ticket_pay_coupon_select_rl).performClick();
        ListView again = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview);
        // Item 0 is the 5 yuan coupon with a 30 yuan minimum: 70 - 5 = 65, shown without a
        // decimal.
        again.performItemClick(again.getAdapter().getView(0, null, again), 0, 0);
        assertEquals("省5元", saving.getText().toString());
        assertEquals("￥65", price.getText().toString());

        // Status "9000" makes the stubbed payment report success, which leads to the paid screen.
        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.ticket_pay_pay_bt).performClick();
        // the paid screen offers the running activity, whose page opens in the coupon web view
        Activity paid = app.next(OrderPaySuccessActivity.class);
        View activity = paid.findViewById(R.id.order_pay_success_activity_iv);
        app.waitFor("the activity", () -> activity.getVisibility() == View.VISIBLE);
        activity.performClick();
        Activity page = app.followNextStarted();
        assertTrue(String.valueOf(page), page instanceof CouponWebViewActivity);
        WebView pageWeb = page.findViewById(R.id.coupon_webview_wv);
        // The activity's page is notice 4 on the stub server.
        assertTrue(shadowOf(pageWeb).getLastLoadedUrl().endsWith("/sys/noticeDetail.htm?noticeId=4"));
        // a link of another site opens in the browser, away from the app's interface
        assertTrue(shadowOf(pageWeb).getWebViewClient().shouldOverrideUrlLoading(pageWeb, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(pageWeb).getLastLoadedUrl().endsWith("/sys/noticeDetail.htm?noticeId=4"));

        // the coupon is used up: my coupons list it on their "used" page
        app.backTo(home);
        ViewPager pager = app.openFromMy(home, R.id.my_coupon_rl).findViewById(R.id.coupon_list_vp);
        // couponPage reads a page's fragment by tag, so it can check a page without it being the
        // current one.
        app.waitFor("usable coupons", () -> couponPage(pager, 0).contains("周末游红包"));
        // After payment the new-user coupon no longer counts as usable.
        assertTrue(!couponPage(pager, 0).contains("新用户红包"));
        pager.setCurrentItem(1);
        app.waitFor("used coupons", () -> couponPage(pager, 1).contains("新用户红包"));
    }

    /**
     * Returns the texts shown in one pager page, or an empty list while that page's fragment or
     * its view does not exist yet.
     */
    private static List<String> couponPage(ViewPager pager, int page) {
        // the page's fragment, under the tag that the pager's adapter gives it
        android.support.v4.app.Fragment fragment = ((android.support.v4.app.FragmentActivity) pager.getContext())
                .getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.coupon_list_vp + ":" + page);
        // The tag is the one FragmentPagerAdapter gives, "android:switcher:" then the pager id, a
        // colon and the page index; a null fragment or view gives an empty list so the wait can
        // keep polling.
        return fragment == null || fragment.getView() == null ? List.of() : AppDriver.shownTexts(fragment.getView());
    }

    @Test
    public void activityAndBannerOpenTheirPagesWhoseBridgeLeadsToTheBusList() throws Exception {
        Activity home = app.home();
        FrameLayout banner = home.findViewById(R.id.banner_layout);
        // the banner is built again, in place of the first one, once the notices arrive (asked for after 1 s);
        // a tap on it opens a notice once it is the banner of notices
        app.idle(1500);
        app.waitFor("notices", () -> app.served("/sys/noticeList.htm {\"key\":\"noticeList\"}"));
        app.waitFor("banner of notices", () -> {
            // The click happens inside the condition, only while the banner has one child and a
            // shown clickable image, so the tap lands on the rebuilt banner and not the first one.
            if (banner.getChildCount() == 1 && clickable(banner) != null) {
                clickable(banner).performClick();
            }
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Activity notice = app.followNextStarted();
        assertTrue(String.valueOf(notice), notice instanceof WebViewDetailActivity);
        String url = shadowOf((WebView) notice.findViewById(R.id.webview)).getLastLoadedUrl();
        // Either notice 1 or 2 passes, as the first clickable image found decides which notice
        // opens.
        assertTrue(url, url.matches("http://127.0.0.1:\\d+/sys/noticeDetail.htm\\?noticeId=[12]"));

        app.backTo(home);
        home.findViewById(R.id.navigation_activities).performClick();
        ListView list = home.findViewById(R.id.activities_listview);
        app.waitFor("activities", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Position 1 with id 1 picks the second row, the Huangshan weekend activity.
        list.performItemClick(list, 1, 1);
        Activity detail = app.followNextStarted();
        assertTrue(AppDriver.shownTexts(detail.getWindow().getDecorView()).contains("周末游黄山"));
        WebView web = detail.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/sys/noticeDetail.htm?noticeId=5"));
        // a link of the same site opens in the page; one of another site in the browser
        String rules = shadowOf(web).getLastLoadedUrl().replace("noticeId=5", "noticeId=2");
        // True here too, but the same-site link is loaded in place, as the next line shows, while
        // the foreign one goes to the browser and leaves the page unchanged.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, rules));
        assertEquals(rules, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(rules, shadowOf(web).getLastLoadedUrl());
        // a shareable activity: the title bar's 分享 shares it
        TextView share = (TextView) ((ViewGroup) detail.findViewById(R.id.function_menu)).getChildAt(0);
        assertEquals("分享", share.getText().toString());
        // Share stub set to succeed so the toast reads 分享成功.
        UMSocialService.setShareStatus(UMSocialService.STATUS_OK);
        share.performClick();
        app.idle(100);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // the page's script calls window.appPlatform.gotoBusList: the day's runs of 合肥旅游汽车站 to 黄山 (98 yuan, 6 a day)
        LocalDate day = LocalDate.now().plusDays(2);
        ((WebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("appPlatform")).gotoBusList("合肥", "黄山", day.toString());
        // gotoBusList is called straight on the registered bridge object, as the page's script
        // would call it.
        BusTicketListActivity buses = app.next(BusTicketListActivity.class);
        ListView runs = buses.findViewById(R.id.search_ticket_lv);
        app.waitFor("the runs", () -> runs.getAdapter() != null && runs.getAdapter().getCount() > 0);
        assertEquals("合肥-黄山", ((TextView) buses.findViewById(R.id.navigation_title)).getText().toString());
        assertTrue(((TextView) buses.findViewById(R.id.search_ticket_current_day_tv)).getText().toString()
                .startsWith(day.getMonthValue() + "月" + day.getDayOfMonth() + "日"));
        List<String> times = List.of("06:30", "08:50", "11:10", "13:30", "15:50", "18:10");
        assertEquals(times.size(), runs.getAdapter().getCount());
        for (int i = 0; i < times.size(); i++) {
            List<String> row = AppDriver.texts(runs.getAdapter().getView(i, null, runs));
            assertTrue(row.toString(), row.containsAll(List.of(times.get(i), "合肥旅游汽车站", "黄山汽车站", "￥98.00", "余45张")));
            // Each run's leave date matches the requested day's ISO string.
            assertEquals(day.toString(), ((BusTicketData) runs.getAdapter().getItem(i)).getLeaveDate());
        }
    }

    @Test
    public void theActivitiesTabShowsAFailureWhileTheServerIsDownAndRetriesWhenTapped() throws Exception {
        Activity home = app.home();
        // With the backend stopped, the activities tab's request fails and its failure view shows.
        app.servers.backend.stop();
        home.findViewById(R.id.navigation_activities).performClick();
        View failed = home.findViewById(R.id.activities_list_net_failed);
        app.waitFor("the failure view", () -> failed.getVisibility() == View.VISIBLE);

        // The restarted server reuses the same data and HTTP port, so the app's requests reach it
        // at the address it already uses.
        BackendServer again = new BackendServer(app.servers.data, app.servers.getHttpPort());
        try {
            failed.performClick();
            ListView list = home.findViewById(R.id.activities_listview);
            // The retry must yield exactly two activities and hide the failure view.
            app.waitFor("activities", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            assertEquals(View.GONE, failed.getVisibility());
        } finally {
            // The server is stopped in finally so it shuts down even when an assertion fails.
            again.stop();
        }
    }

    /**
     * Depth-first search of the group for the first shown ImageView that has a click listener;
     * returns null when none is found.
     */
    private static View clickable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView && child.isShown() && child.hasOnClickListeners()) {
                return child;
            }
            // Only ViewGroup children are searched further; a hit deeper in the tree ends the
            // search at once.
            View found = child instanceof ViewGroup ? clickable((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void inviteFriendsShowsOwnCodeTakesAnInvitersCodeAndShares() throws Exception {
        Activity home = app.home();
        // Registers a new user, who is then the invitee.
        app.register(home, "13800000002", "654321");
        app.next(CouponWebViewActivity.class); // the sign-up activity's page
        // The 4 s idle lets the sign-in screen close before going back home.
        app.idle(4000); // the sign-in screen closes; its message bar goes
        app.backTo(home);
        // The invitee's own code is "P" and its user id, checked on the share screen below.
        int invitee = MainApplication.getInstance().getUserData().getUserId();
        Activity share = app.openFromMy(home, R.id.invite_friend_rl);
        assertTrue(share instanceof ShareActivity);
        app.waitFor("invite count", () -> AppDriver.shownTexts(share.getWindow().getDecorView()).contains("已邀请0人"));
        assertTrue(AppDriver.shownTexts(share.getWindow().getDecorView()).contains("P" + invitee));

        ((EditText) share.findViewById(R.id.share_number_input_et)).setText("P" + AppDriver.SEED_USER);
        share.findViewById(R.id.share_number_confirm_btn).performClick();
        app.waitFor("invited", () -> "您已被成功邀请！".equals(ShadowToast.getTextOfLatestToast()));
        // Acceptance marks the user as invited, and the next line checks the code input is hidden.
        assertEquals(1, MainApplication.getInstance().getUserData().getIsInvited());
        assertEquals(View.INVISIBLE, share.findViewById(R.id.share_number_input_layout).getVisibility());

        share.findViewById(R.id.btn_share_layout).performClick();
        app.idle(100);
        // The share stub still returns the cancelled status from tearDown, so the first share
        // fails with error 40000.
        assertEquals("分享失败 : error code : 40000", ShadowToast.getTextOfLatestToast());
        UMSocialService.setShareStatus(UMSocialService.STATUS_OK);
        share.findViewById(R.id.btn_share_layout).performClick();
        app.idle(100);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // the inviter's own screen counts the invite
        app.backTo(home);
        app.signOut(home);
        // Signing in again after signing out switches to the seed user, the inviter, whose count
        // must now read 1.
        app.signIn(home);
        Activity inviter = app.openFromMy(home, R.id.invite_friend_rl);
        app.waitFor("the inviter's count", () -> AppDriver.shownTexts(inviter.getWindow().getDecorView()).contains("已邀请1人"));
    }

    @Test
    public void anInviteCodeOfOneselfOrOfNobodyIsRefusedWithTheServersReason() throws Exception {
        Activity share = app.openFromMy(signedIn(), R.id.invite_friend_rl);
        // Each pair holds a code and the server's reason expected on screen: one's own code, and a
        // code of no existing user.
        for (String[] code : new String[][] { { "P" + AppDriver.SEED_USER, "不能填写自己的邀请码" }, { "P99999", "邀请码不存在" } }) {
            ((EditText) share.findViewById(R.id.share_number_input_et)).setText(code[0]);
            share.findViewById(R.id.share_number_confirm_btn).performClick();
            app.waitFor(code[1], () -> AppDriver.shownTexts(share.getWindow().getDecorView()).contains(code[1]));
            // The 4 s idle lets the shown reason go before the next code is tried.
            app.idle(4000);
        }
    }

    @Test
    public void aNewerReleaseIsOfferedAtStartThenPutOffAndOfferedOnAboutUs() throws Exception {
        // A release numbered 2 is added before home starts, so the start-up check finds it.
        app.servers.data.addRelease("local", "1", 2, "修复已知问题", 0);
        Activity home = app.home();
        app.waitFor("upgrade dialog", () -> upgradeDialogs() == 1);
        Dialog upgrade = lastUpgradeDialog();
        assertEquals("修复已知问题", ((TextView) upgrade.findViewById(R.id.dialog_upgrade_remark_text)).getText().toString());
        upgrade.findViewById(R.id.dialog_upgrade_cancel_button).performClick();
        // Putting the upgrade off still records the server's version, 2, which makes About Us show
        // the new-version hint.
        assertEquals(2f, MainApplication.getInstance().getServerVeision(), 0f);

        Activity about = app.openFromMy(home, R.id.about_us_rl);
        TextView hint = about.findViewById(R.id.about_us_upgrade_hint);
        app.waitFor("new version hint", () -> "有新版本".equals(hint.getText().toString()));
        about.findViewById(R.id.about_us_upgrade).performClick();
        // A tap on the upgrade row opens a second upgrade dialog, so the count of shown ones rises
        // to 2.
        app.waitFor("upgrade dialog again", () -> upgradeDialogs() == 2);
    }

    @Test
    public void aForcedUpgradeWhoseDownloadFailsStaysOnScreenAndSaysSo() throws Exception {
        // External storage is reported mounted so the download is attempted instead of being
        // refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.servers.data.addRelease("local", "1", 2, "必须升级", 1);
        app.home();
        app.waitFor("upgrade dialog", () -> upgradeDialogs() == 1);
        Dialog upgrade = lastUpgradeDialog();
        upgrade.findViewById(R.id.dialog_upgrade_ok_button).performClick();
        app.waitFor("download failure", () -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed download the dialog is still shown and its OK button is enabled again,
        // so the user can retry.
        assertTrue(upgrade.isShowing());
        assertTrue(upgrade.findViewById(R.id.dialog_upgrade_ok_button).isEnabled());
    }

    /**
     * Counts every upgrade dialog shown so far, including ones already closed.
     */
    private static long upgradeDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog).count();
    }

    /**
     * Returns the last upgrade dialog in shown order, or null if none has been shown.
     */
    private static Dialog lastUpgradeDialog() {
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpgradeDialog) {
                last = d;
            }
        }
        return last;
    }

    @Test
    public void withoutANewerReleaseAboutUsSaysLatest() throws Exception {
        Activity about = app.openFromMy(app.home(), R.id.about_us_rl);
        TextView hint = about.findViewById(R.id.about_us_upgrade_hint);
        app.waitFor("latest hint", () -> "已经是最新版本".equals(hint.getText().toString()));
        about.findViewById(R.id.about_us_upgrade).performClick();
        // the tapped check tells it too, beside the hint
        app.waitFor("latest message", () -> Collections.frequency(AppDriver.shownTexts(about.getWindow().getDecorView()), "已经是最新版本") == 2);
        // No upgrade dialog is shown when there is no newer release.
        assertEquals(0, upgradeDialogs());
    }
}
