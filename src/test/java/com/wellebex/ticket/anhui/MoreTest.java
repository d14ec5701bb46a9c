/*
 * Drives the app end to end under Robolectric through the entries of the "my" tab. Each test opens
 * one screen through the shared AppDriver, then checks what the screen shows and what reached the
 * stub server. A fresh driver is built before each test and stopped after it, so no test sees
 * another test's sign-in, cache file or server data. Screen text is read by laying the window out
 * at a fixed size and collecting the shown strings, so alerts and replies can be checked as plain
 * text. Web screens are checked through the shadow WebView, calling its client callbacks by hand
 * to stand for page loads, titles and errors.
 */
package com.wellebex.ticket.anhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.stub.server.MoreApi;
import com.wellebex.ticket.anhui.activity.customer.CustomerServiceCenterActivity;
import com.wellebex.ticket.anhui.activity.guide.GuideImageActivity;
import com.wellebex.ticket.anhui.activity.more.AboutUsActivity;
import com.wellebex.ticket.anhui.activity.more.CompanyInfoActivity;
import com.wellebex.ticket.anhui.activity.more.FeedBackActivity;
import com.wellebex.ticket.anhui.activity.more.HelpActivity;
import com.wellebex.ticket.anhui.activity.more.RecommendAppActivity;
import com.wellebex.ticket.anhui.activity.more.SettingActivity;
import com.wellebex.ticket.anhui.activity.sign.UserSignActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.message.AppMessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings, feedback, about us, help, partner apps, customer service: the "my" tab's entries. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Per-test driver; its servers field holds the stub server's data, which the feedback test
     * reads back.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.idle(6000); // let the shown alerts end
        // Stopping comes only after the idle, so the driver is torn down once the delayed tasks
        // have had their time.
        app.stop();
    }

    /** Starts the app, goes home, opens the "my" tab and taps the entry; returns the screen it opens. */
    private Activity openFromMy(int entry) {
        return app.openFromMy(app.home(), entry);
    }

    private static List<String> texts(Activity a) {
        // Forces a measure and layout of the whole window at 480x800 before collecting texts, so
        // the views have sizes and positions when their shown state is read.
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // alertOnSubmit calls removeAll on the returned list, so it relies on this list being
        // modifiable.
        return AppDriver.shownTexts(decor);
    }

    private static String title(Activity a) {
        // Reads the navigation bar title; on a screen without that view, findViewById gives null
        // and getText throws.
        return ((TextView) a.findViewById(R.id.navigation_title)).getText().toString();
    }

    @Test
    public void settingsShowTheCacheSizeAndClearIt() throws Exception {
        // Writes 1,824,000 zero bytes into the cache dir, giving the settings screen a known size
        // to report: 1824000 / 1024 / 1024 ≈ 1.7395, shown rounded to two decimals as 1.74MB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1824000]);
        }
        // The cache file must exist before the screen opens, because the size label is filled when
        // the screen starts.
        Activity setting = openFromMy(R.id.setting_layout);
        assertTrue(setting instanceof SettingActivity);
        assertEquals("设置", title(setting));
        TextView size = setting.findViewById(R.id.setting_cache_num);
        assertEquals("1.74MB", size.getText().toString());
        // signed out: no password change, no sign-out
        assertFalse(setting.findViewById(R.id.setting_change_pwd_layout).isShown());
        assertFalse(setting.findViewById(R.id.btn_sign_out).isShown());

        // Clearing goes through a confirm dialog, and only the confirm button empties the cache.
        setting.findViewById(R.id.setting_clear_cache_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // After confirming, the same label drops to 0KB and the file is gone.
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void feedbackOfASignedInUserIsKeptByTheServer() throws Exception {
        Activity home = app.home();
        // Signing in on home first means the feedback screen has a user, so its submit goes to the
        // server instead of to sign-in.
        app.signIn(home);
        Activity feedback = app.openFromMy(home, R.id.feedback_rl);
        assertTrue(feedback instanceof FeedBackActivity);
        ((EditText) feedback.findViewById(R.id.feedback_title)).setText("班次太少");
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText(" 希望增加合肥到南京的晚班车 ");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("12345678");
        feedback.findViewById(R.id.feedback_submit_bt).performClick();

        // Submission is asynchronous, so waitFor keeps laying out and reading the screen's texts
        // until the success reply shows.
        app.waitFor("the reply", () -> texts(feedback).contains("意见反馈提交成功！"));
        List<JSONObject> kept = MoreApi.feedbacks(app.servers.data);
        // The stub server keeps each feedback as a JSON object, and exactly one must have been
        // stored.
        assertEquals(1, kept.size());
        JSONObject f = kept.get(0);
        assertEquals(AppDriver.SEED_USER, f.getInt("userId"));
        assertEquals("张三", f.getString("userName"));
        assertEquals("班次太少", f.getString("title"));
        // The content was typed with a space at each end and is stored without them, so the text
        // is trimmed before it is sent.
        assertEquals("希望增加合肥到南京的晚班车", f.getString("content"));
        assertEquals("12345678", f.getString("contact"));
        // comeFrom is not a form field; it is the application's located city.
        assertEquals(MainApplication.getInstance().getLocationCity(), f.getString("comeFrom"));
        // The screen closes itself a short while after the success reply, hence the one-second
        // idle before checking isFinishing.
        app.idle(1000);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackChecksEachFieldInTurnAndSendsNothingForASignedOutUser() {
        Activity feedback = openFromMy(R.id.feedback_rl);
        EditText title = feedback.findViewById(R.id.feedback_title);
        EditText content = feedback.findViewById(R.id.feedback_content);
        EditText contact = feedback.findViewById(R.id.feedback_contact);
        // Each submit fills one more field and gets the next field's alert, which shows the checks
        // run in the order title, content, contact. A title of only spaces counts as empty.
        title.setText("  ");
        assertEquals("请输入正确的标题！", alertOnSubmit(feedback));
        title.setText("建议");
        assertEquals("请输入正确的内容！", alertOnSubmit(feedback));
        content.setText("车站标识不清");
        assertEquals("请输入正确的联系方式", alertOnSubmit(feedback));
        // A contact that is neither digits nor an email is refused; 12345678 passed in the
        // signed-in test, so a plain number is accepted.
        contact.setText("qq12345");
        assertEquals("请输入正确的邮箱或QQ号码", alertOnSubmit(feedback));
        contact.setText("zhang@example.com");
        // With every field valid but no user signed in, no alert shows; the sign-in screen is
        // started instead.
        assertNull(alertOnSubmit(feedback));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserSignActivity.class.getName(), next.getComponent().getClassName());
        // After settling, the feedback path must still never have been served, so nothing was sent
        // without a user.
        app.settle(300);
        assertFalse(app.served("/user/addFeedback.htm"));
    }

    /** Taps submit; returns the alert it shows (null for none) and dismisses it. */
    private String alertOnSubmit(Activity feedback) {
        // Diffs the texts before and after the click, so only the newly shown text, the alert, is
        // left in after.
        List<String> before = texts(feedback);
        feedback.findViewById(R.id.feedback_submit_bt).performClick();
        List<String> after = texts(feedback);
        after.removeAll(before);
        // Cancelling the alerts keeps each alert out of the next call's before list, which would
        // otherwise hide a repeated alert.
        AppMessageUtils.cancelAll(feedback);
        return after.isEmpty() ? null : after.get(0);
    }

    @Test
    public void aboutUsShowsTheVersionOpensCompanyInfoAndReplaysTheGuide() throws Exception {
        Activity about = openFromMy(R.id.about_us_rl);
        assertTrue(about instanceof AboutUsActivity);
        // The version label is built from the app's version name with a fixed prefix.
        assertEquals("版本号 V 1.0.0", ((TextView) about.findViewById(R.id.about_us_appInfor)).getText().toString());
        about.findViewById(R.id.about_us_barcode).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the app's QR code
        ShadowDialog.getLatestDialog().dismiss();

        // The company info screen opens as a new activity, which followNextStarted picks up.
        about.findViewById(R.id.about_us_companyInfo).performClick();
        Activity company = app.followNextStarted();
        assertTrue(company instanceof CompanyInfoActivity);
        WebView web = company.findViewById(R.id.about_companyInfo_wv);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page is loaded from the test server's base address, with any path between the host
        // and the fixed suffix.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/") && url.endsWith("/sys/companyInfo.htm"));
        // Until onPageFinished is called by hand, the progress container is shown in place of the
        // page.
        assertTrue(company.findViewById(com.wellebex.core.R.id.progress_container).isShown());
        // The finish callback hides the progress container and shows the WebView.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(web.isShown());
        assertFalse(company.findViewById(com.wellebex.core.R.id.progress_container).isShown());

        app.backTo(about);
        // The guide can be replayed from the about screen, and its last-page button closes it.
        about.findViewById(R.id.about_us_guidePage).performClick();
        Activity guide = app.followNextStarted();
        assertTrue(guide instanceof GuideImageActivity);
        guide.findViewById(R.id.guide_switch_page_c).performClick();
        assertTrue(guide.isFinishing());
        // opened from the about page, the guide only closes: home is not opened again
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void helpCenterShowsTheServersGuideWithTheTitleOfEachPage() throws Exception {
        Activity help = openFromMy(R.id.help_rl);
        assertTrue(help instanceof HelpActivity);
        assertEquals("帮助中心", title(help));
        WebView web = help.findViewById(R.id.about_help_wv);
        String url = shadowOf(web).getLastLoadedUrl();
        // The help screen loads the server's guide list page.
        assertTrue(url, url.endsWith("/help/guideList.htm"));
        // a topic link opens inside the help screen, and the title follows the page
        String topic = url.replace("guideList.htm", "guideDetail.htm?id=2");
        // shouldOverrideUrlLoading returns true, so the client takes the link itself and loads it
        // into the same WebView, making the topic the last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, topic));
        assertEquals(topic, shadowOf(web).getLastLoadedUrl());
        // The title bar follows each page's title through the chrome client.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "如何退票");
        assertEquals("如何退票", title(help));
    }

    @Test
    public void partnerAppsAreListedAndAnInstalledOneOffersToOpen() throws Exception {
        // Registers one partner package as installed with the shadow package manager before the
        // screen opens, so its row can offer open instead of download.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "cn.partner.hsguide";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Activity apps = openFromMy(R.id.cooperative_apps_rl);
        assertTrue(apps instanceof RecommendAppActivity);
        ListView list = apps.findViewById(R.id.recommend_app_lv);
        // The list fills from a server reply, hence the wait for a non-empty adapter.
        app.waitFor("partner apps", () -> list.getAdapter().getCount() > 0);
        List<String> shown = texts(apps);
        // The shown texts are checked as a set and include row text besides app names, so the row
        // count is checked on its own below.
        assertTrue(shown.toString(), shown.containsAll(List.of("合肥公交", "实时公交到站查询", "安徽天气", "黄山导览")));
        assertEquals(3, list.getAdapter().getCount()); // the android ones only
        // Row 0 is not installed and offers download; row 2 matches the installed package and
        // offers open.
        assertEquals("下载", rowButton(list, 0).getText().toString());
        assertEquals("打开", rowButton(list, 2).getText().toString());

        // Tapping download starts a view intent for the market page of that row's package.
        rowButton(list, 0).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=cn.partner.hfbus", market.getDataString());
    }

    private static TextView rowButton(ListView list, int row) {
        // getChildAt returns only rows the list has laid out, and the texts call in the test
        // forced that layout.
        return ((ViewGroup) list.getChildAt(row)).findViewById(R.id.app_download_tv);
    }

    @Test
    public void customerServiceShowsTheOnlinePageAndDialsTheServicePhone() throws Exception {
        Activity service = openFromMy(R.id.customer_service_center_rl);
        assertTrue(service instanceof CustomerServiceCenterActivity);
        assertEquals("在线客服", title(service));
        WebView web = service.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The online service page is a fixed path on the test server.
        assertEquals("http://127.0.0.1:18080/app/v1/service/online.htm", url);

        ((ViewGroup) service.findViewById(R.id.function_menu)).getChildAt(0).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void aWebPageThatFailsShowsTheErrorAndATapLoadsItAgain() {
        Activity service = openFromMy(R.id.customer_service_center_rl);
        WebView web = service.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Calls the client's error callback by hand; -2 is the platform's host-lookup error code.
        // The screen hides the WebView and shows the description as the error hint.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "无法连接服务器", url);
        assertTrue(service.findViewById(R.id.progressError).isShown());
        assertFalse(web.isShown());
        assertEquals("无法连接服务器", ((TextView) service.findViewById(R.id.progressErrorHint)).getText().toString());

        // Tapping the error view reloads the same URL, and the error view stays until the page
        // finishes.
        service.findViewById(R.id.progressError).performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(web.isShown());
        assertFalse(service.findViewById(R.id.progressError).isShown());
    }
}
