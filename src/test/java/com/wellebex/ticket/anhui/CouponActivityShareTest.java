package com.wellebex.ticket.anhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.android.pc.util.Handler_Json;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.coupon.CouponListActivity;
import com.wellebex.ticket.anhui.activity.coupon.CouponRuleActivity;
import com.wellebex.ticket.anhui.activity.coupon.CouponWebViewActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.activity.more.ShareActivity;
import com.wellebex.ticket.anhui.activity.order.OrderListActivity;
import com.wellebex.ticket.anhui.base.InitializeData;
import com.wellebex.ticket.anhui.activity.search.BusTicketListActivity;
import com.wellebex.ticket.anhui.activity.webview.WebViewDetailActivity;
import com.wellebex.ticket.anhui.javascript.WebViewJavaScriptInterface;
import com.wellebex.ticket.anhui.object.UserData;
import com.wellebex.ticket.anhui.view.dialog.UpgradeDialog;
import com.umeng.socialize.controller.UMSocialService;
import com.wellebex.stub.server.BackendServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18 coupons, J26 activities and web detail, J29 invite friends, J34 upgrade check. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityShareTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // each test is a new process: the JS bridge's singleton from an earlier test's app is gone
        java.lang.reflect.Field bridge = WebViewJavaScriptInterface.class.getDeclaredField("instance");
        bridge.setAccessible(true);
        bridge.set(null, null);
    }

    @After
    public void tearDown() {
        UMSocialService.setShareStatus(UMSocialService.STATUS_CANCELLED);
        PayTask.setTestResultStatus(null);
        app.stop();
    }

    /** Signed in as UserSignActivity leaves it after a successful sign-in: the server's UserData kept. */
    private void signIn(int userId) throws Exception {
        UserData user = (UserData) Handler_Json.JsonToBean(UserData.class, post("/user/userInfoById.htm", new JSONObject().put("userId", userId)));
        MainApplication.getInstance().setUserData(user);
        MainApplication.getInstance().setAccount(user.getMobilePhone());
    }

    private Activity openFromMyTab(Activity home, int row) {
        home.findViewById(R.id.navigation_my).performClick();
        app.idle(300);
        home.findViewById(row).performClick();
        return app.followNextStarted();
    }

    @Test
    public void myCouponsListsTheUsersCouponsByStateUnfoldsOneAndOpensTheRules() throws Exception {
        signIn(10001);
        Activity list = openFromMyTab(app.home(), R.id.my_coupon_rl);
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

        pager.setCurrentItem(2);
        app.waitFor("expired coupons", () -> AppDriver.shownTexts(pager).contains("暑期学生红包"));

        list.findViewById(R.id.cupon_list_use_rule_rl).performClick();
        assertTrue(app.followNextStarted() instanceof CouponRuleActivity);
    }

    @Test
    public void theCashierTakesTheFirstUsableCouponLetsAnotherBeChosenUsesItAndOffersTheActivity() throws Exception {
        signIn(10001);
        JSONObject run = post("/ticket/busList.htm", new JSONObject().put("beginCityName", "合肥").put("endCityName", "南京")
                .put("leaveDate", LocalDate.now().plusDays(2).toString()).put("currentPage", 1).put("pageSize", 1))
                .getJSONArray("busList").getJSONObject(0);
        String billNo = post("/order/createorder.htm", new JSONObject(run.toString()).put("userId", 10001).put("userName", "张三")
                .put("passengerList", new JSONArray().put(new JSONObject().put("userName", "张三").put("idType", "1")
                        .put("idCode", "340102199001011234").put("hasChild", "0").put("ticketType", "1").put("ticketPrice", "68.00")))
                .put("contactMan", new JSONObject().put("contactName", "张三").put("contactIdType", "1")
                        .put("contactIdCode", "340102199001011234").put("contactPhone", "13800000001"))).getString("billNo");
        Intent orders = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        new InitializeData(orders, 693);
        ListView rows = app.start(OrderListActivity.class, orders).findViewById(R.id.order_list_lv);
        app.waitFor("the order", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.listitem_orderlist_pay_bt).performClick();
        app.waitFor("the cashier", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity pay = app.followNextStarted();
        TextView saving = pay.findViewById(R.id.ticket_pay_coupon_info_tv);
        TextView price = pay.findViewById(R.id.ticket_pay_amount_price_tv);
        assertEquals("省5元", saving.getText().toString());

        // 周末游红包 needs an order of 100 yuan: choosing it leaves the full price
        pay.findViewById(R.id.ticket_pay_coupon_select_rl).performClick();
        ListView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview);
        coupons.performItemClick(coupons.getAdapter().getView(1, null, coupons), 1, 1);
        assertEquals("￥68.00", price.getText().toString());
        pay.findViewById(R.id.ticket_pay_coupon_select_rl).performClick();
        ListView again = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_listview);
        again.performItemClick(again.getAdapter().getView(0, null, again), 0, 0);
        assertEquals("省5元", saving.getText().toString());
        assertEquals("￥63", price.getText().toString());

        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.ticket_pay_pay_bt).performClick();
        app.waitFor("paid", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        JSONObject used = post("/user/couponListById.htm", new JSONObject().put("userId", 10001).put("couponStatus", "2"))
                .getJSONArray("couponList").getJSONObject(0);
        assertEquals(List.of("新用户红包", billNo), List.of(used.getJSONObject("actCouponDetail").getString("couponName"), used.getString("billNo")));

        // the paid screen offers the running activity, whose page opens in the coupon web view
        Activity paid = app.followNextStarted();
        View activity = paid.findViewById(R.id.order_pay_success_activity_iv);
        app.waitFor("the activity", () -> activity.getVisibility() == View.VISIBLE);
        activity.performClick();
        Activity page = app.followNextStarted();
        assertTrue(String.valueOf(page), page instanceof CouponWebViewActivity);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.coupon_webview_wv)).getLastLoadedUrl().endsWith("/sys/noticeDetail.htm?noticeId=4"));
    }

    @Test
    public void activityAndBannerOpenTheirPagesWhoseBridgeLeadsToTheBusList() throws Exception {
        Activity home = app.home();
        FrameLayout banner = home.findViewById(R.id.banner_layout);
        // the banner is built again, over the first one, once the notices arrive (asked for after 1 s)
        app.idle(1500);
        app.waitFor("notices", () -> app.served("/sys/noticeList.htm {\"key\":\"noticeList\"}"));
        app.waitFor("banner of notices", () -> banner.getChildCount() > 1 && clickable((ViewGroup) banner.getChildAt(1)) != null);
        clickable((ViewGroup) banner.getChildAt(1)).performClick();
        Activity notice = app.followNextStarted();
        assertTrue(String.valueOf(notice), notice instanceof WebViewDetailActivity);
        String url = shadowOf((WebView) notice.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.matches("http://127.0.0.1:\\d+/sys/noticeDetail.htm\\?noticeId=[12]"));

        home.findViewById(R.id.navigation_activities).performClick();
        ListView list = home.findViewById(R.id.activities_listview);
        app.waitFor("activities", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(list, 1, 1);
        Activity detail = app.followNextStarted();
        assertTrue(AppDriver.shownTexts(detail.getWindow().getDecorView()).contains("周末游黄山"));
        WebView web = detail.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/sys/noticeDetail.htm?noticeId=5"));
        // a shareable activity: the title bar's 分享 shares it
        TextView share = (TextView) ((ViewGroup) detail.findViewById(R.id.function_menu)).getChildAt(0);
        assertEquals("分享", share.getText().toString());
        UMSocialService.setShareStatus(UMSocialService.STATUS_OK);
        share.performClick();
        app.idle(100);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // the page's script calls window.appPlatform.gotoBusList
        ((WebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("appPlatform")).gotoBusList("合肥", "黄山", "2030-05-01");
        app.idle(100);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BusTicketListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("黄山", next.getStringExtra("endCityName"));
        assertEquals("2030-05-01", new SimpleDateFormat("yyyy-MM-dd").format((Date) next.getSerializableExtra("leaveDate")));
    }

    @Test
    public void theActivitiesTabShowsAFailureWhileTheServerIsDownAndRetriesWhenTapped() throws Exception {
        Activity home = app.home();
        app.servers.backend.stop();
        home.findViewById(R.id.navigation_activities).performClick();
        View failed = home.findViewById(R.id.activities_list_net_failed);
        app.waitFor("the failure view", () -> failed.getVisibility() == View.VISIBLE);

        BackendServer again = new BackendServer(app.servers.data, app.servers.getHttpPort());
        try {
            failed.performClick();
            ListView list = home.findViewById(R.id.activities_listview);
            app.waitFor("activities", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            assertEquals(View.GONE, failed.getVisibility());
        } finally {
            again.stop();
        }
    }

    private static View clickable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView && child.isShown() && child.hasOnClickListeners()) {
                return child;
            }
            View found = child instanceof ViewGroup ? clickable((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void inviteFriendsShowsOwnCodeTakesAnInvitersCodeAndShares() throws Exception {
        int invitee = register("13800000002");
        signIn(invitee);
        Activity share = openFromMyTab(app.home(), R.id.invite_friend_rl);
        assertTrue(share instanceof ShareActivity);
        app.waitFor("invite count", () -> AppDriver.shownTexts(share.getWindow().getDecorView()).contains("已邀请0人"));
        assertTrue(AppDriver.shownTexts(share.getWindow().getDecorView()).contains("P" + invitee));

        ((EditText) share.findViewById(R.id.share_number_input_et)).setText("P10001");
        share.findViewById(R.id.share_number_confirm_btn).performClick();
        app.waitFor("invited", () -> "您已被成功邀请！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, MainApplication.getInstance().getUserData().getIsInvited());
        assertEquals(View.INVISIBLE, share.findViewById(R.id.share_number_input_layout).getVisibility());
        assertEquals(1, post("/user/getRecommendNum.htm", new JSONObject().put("userId", 10001)).getInt("recommendNum"));

        share.findViewById(R.id.btn_share_layout).performClick();
        app.idle(100);
        assertEquals("分享失败 : error code : 40000", ShadowToast.getTextOfLatestToast());
        UMSocialService.setShareStatus(UMSocialService.STATUS_OK);
        share.findViewById(R.id.btn_share_layout).performClick();
        app.idle(100);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInviteCodeOfOneselfOrOfNobodyIsRefusedWithTheServersReason() throws Exception {
        signIn(10001);
        Activity share = openFromMyTab(app.home(), R.id.invite_friend_rl);
        for (String[] code : new String[][] { { "P10001", "不能填写自己的邀请码" }, { "P99999", "邀请码不存在" } }) {
            ((EditText) share.findViewById(R.id.share_number_input_et)).setText(code[0]);
            share.findViewById(R.id.share_number_confirm_btn).performClick();
            app.waitFor(code[1], () -> AppDriver.shownTexts(share.getWindow().getDecorView()).contains(code[1]));
            app.idle(4000);
        }
    }

    @Test
    public void aNewerReleaseIsOfferedAtStartThenPutOffAndOfferedOnAboutUs() throws Exception {
        app.servers.data.addRelease("local", "1", 2, "修复已知问题", 0);
        Activity home = app.home();
        app.waitFor("upgrade dialog", () -> upgradeDialogs() == 1);
        Dialog upgrade = lastUpgradeDialog();
        assertEquals("修复已知问题", ((TextView) upgrade.findViewById(R.id.dialog_upgrade_remark_text)).getText().toString());
        upgrade.findViewById(R.id.dialog_upgrade_cancel_button).performClick();
        assertEquals(2f, MainApplication.getInstance().getServerVeision(), 0f);

        Activity about = openFromMyTab(home, R.id.about_us_rl);
        TextView hint = about.findViewById(R.id.about_us_upgrade_hint);
        app.waitFor("new version hint", () -> "有新版本".equals(hint.getText().toString()));
        about.findViewById(R.id.about_us_upgrade).performClick();
        app.waitFor("upgrade dialog again", () -> upgradeDialogs() == 2);
    }

    private static long upgradeDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog).count();
    }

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
        Activity about = openFromMyTab(app.home(), R.id.about_us_rl);
        TextView hint = about.findViewById(R.id.about_us_upgrade_hint);
        app.waitFor("latest hint", () -> "已经是最新版本".equals(hint.getText().toString()));
        about.findViewById(R.id.about_us_upgrade).performClick();
        // the tapped check tells it too, beside the hint
        app.waitFor("latest message", () -> Collections.frequency(AppDriver.shownTexts(about.getWindow().getDecorView()), "已经是最新版本") == 2);
        assertEquals(0, upgradeDialogs());
    }

    /** A user signed up through the server's own calls (texted code from its log); returns the id. */
    private int register(String mobile) throws Exception {
        post("/user/sendVerifyCode.htm", new JSONObject().put("mobileNum", mobile).put("flag", "1"));
        String code = null;
        for (String line : app.servers.data.getLog()) {
            if (line.startsWith("SMS " + mobile + " flag 1 code ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        post("/user/register.htm", new JSONObject().put("account", mobile).put("password", "654321")
                .put("verifyCode", code).put("registerType", "1"));
        return post("/user/login.htm", new JSONObject().put("account", mobile).put("password", "654321")).getInt("userId");
    }

    private JSONObject post(String path, JSONObject content) throws Exception {
        JSONObject reply = call(path, content);
        assertEquals(reply.toString(), "0000", reply.getString("returnNo"));
        return reply.optJSONObject("content");
    }

    private JSONObject call(String path, JSONObject content) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + app.servers.getHttpPort() + "/app/v1" + path).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(new JSONObject().put("content", content).put("common", new JSONObject().put("usId", content.optString("userId"))).toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
