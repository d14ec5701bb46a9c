/*
 * Exercises the account screens end to end through AppDriver, which starts the servers, the
 * launcher and each activity that a screen opens, so every test begins at home and acts as a user
 * would. Results are read the way a user sees them: message bars through alert, refusal texts on
 * the progress button, the signed-in user kept by MainApplication, and the requests the server
 * logged. Replies come back on real threads, so waits use waitFor on a condition, while idle is
 * used only for delays the app posts itself. setUp gives each test a fresh driver, and tearDown
 * undoes the shared state before the next test starts.
 */
package com.wellebex.ticket.anhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ui.widget.view.button.CircularProgressButton;
import com.umeng.socialize.controller.UMSocialService;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.coupon.CouponWebViewActivity;
import com.wellebex.ticket.anhui.activity.more.SettingActivity;
import com.wellebex.ticket.anhui.activity.sign.UserSignActivity;
import com.wellebex.ticket.anhui.activity.user.UserContactUpdateActivity;
import com.wellebex.ticket.anhui.activity.user.UserCredentialsEditActivity;
import com.wellebex.ticket.anhui.activity.user.UserDetailActivity;
import com.wellebex.ticket.anhui.activity.user.UserDetailEditActivity;
import com.wellebex.ticket.anhui.activity.user.UserPasswordChangeActivity;
import com.wellebex.ticket.anhui.application.MainApplication;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in (password, texted code, QQ/WeChat), register, reset, change password, sign-out, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The seed user's number, the same one AppDriver.signIn types with password 123456 and name
     * 张三. Tests that need an unknown or new number use other numbers.
     */
    private static final String PHONE = "13800000001";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        MainApplication.getInstance().setFirstRun(false);
    }

    @After
    public void tearDown() {
        // Runs before stop so that a bar still on screen lapses now and does not hide the first
        // bar of the next test.
        app.idle(3500); // lets a shown message bar go, so the next test's bars show
        // A static answer set by the third-party sign-in test would otherwise still be in place
        // for later tests.
        UMSocialService.setSigninAnswer(null, null);
        app.stop();
    }

    @Test
    public void signInWithPasswordFromTheMyTab() {
        Activity home = app.home();
        UserSignActivity sign = openSignIn(home);
        // With both fields empty, the account is checked first, so this message names the user
        // name and not the password.
        click(sign, R.id.user_signin_load_btn);
        assertEquals("请输入正确的用户名", app.alert(sign));
        type(sign, R.id.user_sigin_account, PHONE);
        type(sign, R.id.user_sigin_password, "654321");
        // A refusal leaves the button at progress -1 with the server's message as its text, so the
        // test waits on the progress and then reads the text.
        CircularProgressButton button = sign.findViewById(R.id.user_signin_load_btn);
        button.performClick();
        app.waitFor("refusal", () -> button.getProgress() == -1);
        assertEquals("用户名或密码错误", button.getText().toString());
        assertNull(MainApplication.getInstance().getUserData());

        type(sign, R.id.user_sigin_password, "123456");
        button.performClick();
        app.waitFor("sign-in", () -> MainApplication.getInstance().getUserData() != null);
        // The sign-in screen closes about a second after success, so idling 1.1 s lets finish run
        // before isFinishing is checked.
        app.idle(1100);
        assertTrue(sign.isFinishing());
        assertEquals("张三", MainApplication.getInstance().getUserData().getUserName());
        assertEquals(PHONE, MainApplication.getInstance().getAccount());
        // Resuming home makes the "my" tab, which is page 3 of the pager, show the newly signed-in
        // name.
        app.resume(home);
        assertTrue(AppDriver.shownTexts(AppDriver.page(home, 3)).contains("张三"));
    }

    @Test
    public void signInWithATextedCode() {
        Activity home = app.home();
        UserSignActivity sign = openSignIn(home);
        click(sign, R.id.user_sign_dynamic);
        type(sign, R.id.user_signin_dynamic_phone, PHONE);
        click(sign, R.id.user_signin_dynamic_verify_btn);
        // Reads the six-digit code from the server's log for this number and flag "5", the flag
        // that sign-in codes use in these tests.
        String code = app.smsCode(PHONE, "5");
        TextView send = sign.findViewById(R.id.user_signin_dynamic_verify_btn);
        // The countdown text shows that the send was accepted. The button stays disabled until the
        // countdown ends, which stops a second code request.
        app.waitFor("countdown", () -> send.getText().toString().startsWith("再次获取"));
        assertTrue(!send.isEnabled());

        type(sign, R.id.user_signin_dynamic_verify, code);
        click(sign, R.id.user_signin_load_btn);
        app.waitFor("sign-in", () -> MainApplication.getInstance().getUserData() != null);
        assertEquals("张三", MainApplication.getInstance().getUserData().getUserName());
        // a code serves once
        app.idle(1100);
        app.signOut(home);
        UserSignActivity again = openSignIn(home);
        click(again, R.id.user_sign_dynamic);
        type(again, R.id.user_signin_dynamic_phone, PHONE);
        // The same code that already signed the user in is reused, and the server refuses it as
        // expired.
        type(again, R.id.user_signin_dynamic_verify, code);
        CircularProgressButton button = again.findViewById(R.id.user_signin_load_btn);
        button.performClick();
        app.waitFor("refusal", () -> button.getProgress() == -1);
        assertEquals("验证码已失效，请重新获取", button.getText().toString());
    }

    @Test
    public void qqCancelledThenWeChatBoundToTheAccount() {
        Activity home = app.home();
        UserSignActivity sign = openSignIn(home);
        // No answer has been set yet, so the QQ flow reports a cancel as a toast and the loading
        // layer must be hidden again.
        click(sign, R.id.third_signin_qq);
        app.idle(100);
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, sign.findViewById(R.id.user_sign_loading).getVisibility());
        assertNull(MainApplication.getInstance().getUserData());
        // authorised, but the profile is not given: the wait ends as well
        Bundle qq = new Bundle();
        qq.putString("openid", "qq-openid-1");
        // An authorisation bundle with a null profile: the flow still has to end its wait without
        // signing anyone in.
        UMSocialService.setSigninAnswer(qq, null);
        click(sign, R.id.third_signin_qq);
        app.idle(100);
        assertEquals(View.GONE, sign.findViewById(R.id.user_sign_loading).getVisibility());
        assertNull(MainApplication.getInstance().getUserData());

        Bundle auth = new Bundle();
        auth.putString("openid", "wx-openid-1");
        // Authorisation plus a profile signs in a new user named by the nickname, and then the
        // panel to bind a phone account appears.
        UMSocialService.setSigninAnswer(auth, Map.of("openid", "wx-openid-1", "nickname", "小张"));
        click(sign, R.id.third_signin_weixin);
        app.waitFor("bind panel", () -> sign.findViewById(R.id.user_third_sign_main_layout).getVisibility() == View.VISIBLE);
        assertEquals("小张", MainApplication.getInstance().getUserData().getUserName());
        assertEquals("登录成功", app.alert(sign));

        type(sign, R.id.user_third_bind_account, PHONE);
        type(sign, R.id.user_third_bind_password, "12345");
        CircularProgressButton bind = sign.findViewById(R.id.user_third_bind_load_btn);
        bind.performClick();
        app.waitFor("refusal", () -> bind.getProgress() == -1);
        // A wrong password for the bind is refused on the bind button, and the WeChat user stays
        // signed in.
        assertEquals("用户名或密码错误", bind.getText().toString());
        type(sign, R.id.user_third_bind_password, "123456");
        bind.performClick();
        // After a successful bind, the signed-in user becomes the seed user 张三, replacing 小张.
        app.waitFor("bound", () -> "张三".equals(MainApplication.getInstance().getUserData().getUserName()));
        app.idle(1100);
        assertTrue(sign.isFinishing());

        // the next WeChat sign-in goes straight to the bound account
        app.signOut(home);
        UserSignActivity again = openSignIn(home);
        // The answer with openid wx-openid-1 is still set, so this sign-in needs no form and lands
        // directly on the bound phone account.
        click(again, R.id.third_signin_weixin);
        app.waitFor("sign-in", () -> MainApplication.getInstance().getUserData() != null);
        assertEquals(PHONE, MainApplication.getInstance().getUserData().getMobilePhone());
        assertTrue(again.isFinishing());
    }

    @Test
    public void registerANewAccount() {
        // AppDriver.register fills in the code texted with flag "1", sets the password twice, and
        // returns once the new user is signed in.
        Activity sign = app.register(app.home(), "13900000002", "abc123");
        assertEquals("注册成功", app.alert(sign));
        assertEquals("13900000002", MainApplication.getInstance().getUserData().getMobilePhone());
        // the running "register" activity opens its page
        Activity page = app.next(CouponWebViewActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.coupon_webview_wv)).getLastLoadedUrl().endsWith("/sys/noticeDetail.htm?noticeId=4"));
    }

    @Test
    public void resetAForgottenPasswordThenSignIn() {
        UserSignActivity sign = openSignIn(app.home());
        click(sign, R.id.user_forget_password);
        app.idle(1500);
        type(sign, R.id.user_forget_pwd_phone, PHONE);
        click(sign, R.id.user_forget_pwd_verify_btn);
        // The reset code is read with flag "2", after the send button has asked the server for it.
        type(sign, R.id.user_forget_pwd_verify, app.smsCode(PHONE, "2"));
        click(sign, R.id.user_forget_pwd_btn);
        app.waitFor("new password panel", () -> sign.findViewById(R.id.pop_set_new_password_layout).getVisibility() == View.VISIBLE);
        type(sign, R.id.user_set_new_password, "new654");
        type(sign, R.id.user_set_new_password_confirm, "new654");
        click(sign, R.id.user_set_new_btn);
        assertEquals("重置密码成功，请登录", app.alert(sign));
        // After a reset, the screen goes back to the password sign-in panel instead of signing in,
        // so the test signs in there with the new password.
        assertEquals(View.VISIBLE, sign.findViewById(R.id.pop_signin_input_layout).getVisibility());

        type(sign, R.id.user_sigin_account, PHONE);
        type(sign, R.id.user_sigin_password, "new654");
        click(sign, R.id.user_signin_load_btn);
        app.waitFor("sign-in", () -> MainApplication.getInstance().getUserData() != null);
    }

    @Test
    public void changePasswordSignsOutAndOpensSignIn() {
        Activity home = app.home();
        app.signIn(home);
        SettingActivity settings = (SettingActivity) app.openFromMy(home, R.id.setting_layout);
        click(settings, R.id.setting_change_pwd_layout);
        // followNextStarted builds and resumes the activity that the click asked Android to start.
        UserPasswordChangeActivity change = (UserPasswordChangeActivity) app.followNextStarted();
        type(change, R.id.user_password_old, "999999");
        type(change, R.id.user_password_new, "abc123");
        type(change, R.id.user_password_confirm, "abc123");
        save(change);
        // The old password is checked by the server, so a wrong one keeps the screen open with
        // this message.
        assertEquals("原密码错误", app.alert(change));
        type(change, R.id.user_password_old, "123456");
        save(change);
        app.waitFor("sign-out", () -> change.isFinishing());
        assertNull(MainApplication.getInstance().getUserData());
        // Success signs the user out both locally and on the server. served checks the server log
        // for the sign-out path.
        assertTrue(app.served("/user/loginOut.htm"));

        // Settings receives the finished screen's result only through returnResult. It then closes
        // itself and starts the sign-in screen that is followed below.
        app.returnResult(settings, change);
        assertTrue(settings.isFinishing());
        // the server holds the new password
        UserSignActivity sign = (UserSignActivity) app.followNextStarted();
        app.idle(1500);
        type(sign, R.id.user_sigin_account, PHONE);
        type(sign, R.id.user_sigin_password, "abc123");
        click(sign, R.id.user_signin_load_btn);
        app.waitFor("sign-in", () -> MainApplication.getInstance().getUserData() != null);
    }

    @Test
    public void signOutFromSettings() {
        Activity home = app.home();
        app.signIn(home);
        SettingActivity settings = (SettingActivity) app.openFromMy(home, R.id.setting_layout);
        click(settings, R.id.btn_sign_out);
        // Sign-out asks first in a dialog, and only its confirm button goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        app.waitFor("sign-out", () -> settings.isFinishing());
        assertNull(MainApplication.getInstance().getUserData());
        app.resume(home);
        // my_unsign is the text the "my" tab shows for a signed-out user.
        assertTrue(AppDriver.shownTexts(AppDriver.page(home, 3)).contains(settings.getString(R.string.my_unsign)));
    }

    @Test
    public void editTheNameFromTheProfile() {
        Activity home = app.home();
        app.signIn(home);
        UserDetailActivity detail = openDetail(home);
        // The profile shows the seed user's name, gender and ID type as the server returns them.
        assertEquals(List.of("张三", "男", "身份证"), List.of(text(detail, R.id.user_detail_name),
                text(detail, R.id.user_detail_gender), text(detail, R.id.user_detail_idType)));
        click(detail, R.id.user_detail_name_layout);
        UserDetailEditActivity edit = (UserDetailEditActivity) app.followNextStarted();
        save(edit);
        // An empty name is refused on the screen before any request is sent.
        assertEquals("请输入姓名", app.alert(edit));
        type(edit, R.id.user_detail_edit_text, "李四");
        save(edit);
        app.waitFor("saved", () -> edit.isFinishing());
        app.resume(detail);
        // Resuming the profile requests it again, and the reply arrives later, so the test waits
        // for the new name.
        app.waitFor("profile again", () -> "李四".equals(text(detail, R.id.user_detail_name)));
        app.backTo(home);
        // backTo closes each screen above home, and the "my" tab then shows the edited name.
        assertTrue(AppDriver.shownTexts(AppDriver.page(home, 3)).contains("李四"));
    }

    /* ---------------------------------- rules ---------------------------------- */

    @Test
    public void signInFormChecksBeforeAndAfterTheServer() {
        UserSignActivity sign = openSignIn(app.home());
        type(sign, R.id.user_sigin_account, PHONE);
        click(sign, R.id.user_signin_load_btn);
        // The account alone is not enough: the password check comes next.
        assertEquals("请输入正确的密码！", app.alert(sign));
        click(sign, R.id.user_sign_dynamic);
        click(sign, R.id.user_signin_dynamic_verify_btn);
        // In code mode, the phone number is checked before a code can be sent.
        assertEquals("请输入正确的手机号！", app.alert(sign));
        type(sign, R.id.user_signin_dynamic_phone, "13911112222");
        click(sign, R.id.user_signin_load_btn);
        // A number that looks valid but has no code typed stops at the code check, before the
        // server is asked.
        assertEquals("请输入验证码！", app.alert(sign));
        // a code is texted only to a registered number for a sign-in
        click(sign, R.id.user_signin_dynamic_verify_btn);
        // The server refuses to text a sign-in code to a number it does not know.
        assertEquals("该手机号未注册", app.alert(sign));
        type(sign, R.id.user_signin_dynamic_phone, PHONE);
        click(sign, R.id.user_signin_dynamic_verify_btn);
        app.smsCode(PHONE, "5");
        // A wrong code passes the form checks, so the refusal comes from the server and shows on
        // the progress button.
        type(sign, R.id.user_signin_dynamic_verify, "000000");
        CircularProgressButton button = sign.findViewById(R.id.user_signin_load_btn);
        button.performClick();
        app.waitFor("refusal", () -> button.getProgress() == -1);
        assertEquals("验证码错误", button.getText().toString());
        assertNull(MainApplication.getInstance().getUserData());
    }

    @Test
    public void registerRefusesATakenNumberAndUnequalPasswords() {
        UserSignActivity sign = openSignIn(app.home());
        click(sign, R.id.user_goto_regist);
        app.idle(2000);
        click(sign, R.id.user_verify_btn);
        // Verifying before any code was requested asks the user to fetch a code first.
        assertEquals("请重新获取验证码！", app.alert(sign));
        type(sign, R.id.user_signup_phone, PHONE);
        click(sign, R.id.user_signup_verify_btn);
        // The seed user's number is already taken, so no code is sent to it.
        assertEquals("该手机号已注册", app.alert(sign));
        type(sign, R.id.user_signup_phone, "13900000003");
        click(sign, R.id.user_signup_verify_btn);
        String code = app.smsCode("13900000003", "1");
        // Types a six-digit entry that is sure to differ from the texted code: 999998 if the code
        // is 999999, otherwise 999999.
        type(sign, R.id.user_signup_verify, code.equals("999999") ? "999998" : "999999");
        click(sign, R.id.user_verify_btn);
        assertEquals("验证码错误", app.alert(sign));
        type(sign, R.id.user_signup_verify, code);
        click(sign, R.id.user_verify_btn);
        app.waitFor("password panel", () -> sign.findViewById(R.id.pop_signup_password_layout).getVisibility() == View.VISIBLE);
        type(sign, R.id.user_sigup_password, "abc123");
        click(sign, R.id.user_regist_btn);
        // The password checks run in order: confirmation present, then equal entries, then length.
        // Here the confirmation is empty.
        assertEquals("请再次输入密码！", app.alert(sign));
        type(sign, R.id.user_sigup_password_confirm, "abc124");
        click(sign, R.id.user_regist_btn);
        assertEquals("两次输入的密码不一致！", app.alert(sign));
        type(sign, R.id.user_sigup_password, "abc");
        type(sign, R.id.user_sigup_password_confirm, "abc");
        click(sign, R.id.user_regist_btn);
        // Equal three-character entries reach the length rule, which requires at least six
        // characters.
        assertEquals("密码至少6位", app.alert(sign));
        // None of the refusals registered anyone, so no user is signed in.
        assertNull(MainApplication.getInstance().getUserData());
    }

    @Test
    public void passwordChangeChecksItsEntries() {
        Activity home = app.home();
        app.signIn(home);
        SettingActivity settings = (SettingActivity) app.openFromMy(home, R.id.setting_layout);
        click(settings, R.id.setting_change_pwd_layout);
        UserPasswordChangeActivity change = (UserPasswordChangeActivity) app.followNextStarted();
        save(change);
        // Each save fills one more field to reach the next check: old, new, confirm, then
        // equality.
        assertEquals("请输入旧密码", app.alert(change));
        type(change, R.id.user_password_old, "123456");
        save(change);
        assertEquals("请输入新密码", app.alert(change));
        type(change, R.id.user_password_new, "abc123");
        save(change);
        assertEquals("请确认密码", app.alert(change));
        type(change, R.id.user_password_confirm, "abc124");
        save(change);
        assertEquals("两次密码输入不同，请重新确认密码", app.alert(change));
        // All checks are local, so the user is still signed in.
        assertNotNull(MainApplication.getInstance().getUserData());
    }

    @Test
    public void profileFieldsAreCheckedByTheServer() {
        Activity home = app.home();
        app.signIn(home);
        UserDetailActivity detail = openDetail(home);
        // Kept so that, after the server refuses a new ID number, the profile can be shown to
        // still hold the old one.
        String shownId = text(detail, R.id.user_detail_idCode);
        // gender from the dictionary list
        click(detail, R.id.user_detail_gender_layout);
        UserDetailEditActivity gender = (UserDetailEditActivity) app.followNextStarted();
        ListView genders = gender.findViewById(R.id.user_detail_edit_listview);
        // The gender choices come from a server dictionary, and the list is used only once its
        // three entries are there.
        app.waitFor("genders", () -> genders.getAdapter() != null && genders.getAdapter().getCount() == 3);
        save(gender);
        assertEquals("请选择性别", app.alert(gender));
        // ListView creates row views only during layout, so it is measured and laid out at 480
        // wide so that getChildAt(0) returns a row to click.
        genders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        genders.layout(0, 0, 480, 800);
        genders.performItemClick(genders.getChildAt(0), 0, 0);
        save(gender);
        app.waitFor("saved", () -> gender.isFinishing());
        // e-mail format
        click(detail, R.id.user_detail_email_layout);
        UserDetailEditActivity email = (UserDetailEditActivity) app.followNextStarted();
        // Without an @ sign, the address is refused before any request is sent.
        type(email, R.id.user_detail_edit_text, "zhang.example.com");
        save(email);
        assertEquals("邮箱地址有误", app.alert(email));
        app.backTo(detail);
        // an ID card number has 18 characters
        click(detail, R.id.user_detail_idCode_layout);
        UserCredentialsEditActivity cert = (UserCredentialsEditActivity) app.followNextStarted();
        // The edit screen asks for ID types and fills in the current number from the server, so
        // the test waits for that number.
        app.waitFor("id types", () -> "340102199001011234".equals(text(cert, R.id.user_idcode_edit_cert_number_et)));
        // only the ID type and number: no name field, no phone row
        assertTrue(!cert.findViewById(R.id.user_idcode_edit_username_et).isShown() && !cert.findViewById(R.id.user_idcode_edit_phone_ll).isShown());
        type(cert, R.id.user_idcode_edit_cert_number_et, "");
        click(cert, R.id.user_idcode_edit_commit_bt);
        // An empty number is refused on the screen.
        assertEquals("证件信息必填", app.alert(cert));
        // Seventeen characters, one short of the eighteen an ID card number has, so the server
        // refuses it.
        type(cert, R.id.user_idcode_edit_cert_number_et, "34010219900101123");
        click(cert, R.id.user_idcode_edit_commit_bt);
        // the refusal shows in an error dialog after the progress one
        TextView[] title = new TextView[1];
        app.waitFor("refusal", () -> (title[0] = ShadowDialog.getLatestDialog().findViewById(R.id.title_text)) != null
                && !"请稍候...".contentEquals(title[0].getText()));
        assertEquals("证件号码有误", title[0].getText().toString());

        app.backTo(detail);
        // The profile after reload shows 女, the gender saved from row 0. The ID number is
        // unchanged because that change was refused.
        app.waitFor("profile again", () -> "女".equals(text(detail, R.id.user_detail_gender)));
        assertEquals(shownId, text(detail, R.id.user_detail_idCode));
    }

    @Test
    public void changeTheContactNumberWithATextedCode() {
        Activity home = app.home();
        app.signIn(home);
        UserDetailActivity detail = openDetail(home);
        click(detail, R.id.user_detail_mobilePhone_layout);
        UserContactUpdateActivity contact = (UserContactUpdateActivity) app.followNextStarted();
        // The screen's own commit button is hidden, so save taps the title bar's button instead.
        assertTrue(!contact.findViewById(R.id.user_contact_edit_commit_bt).isShown()); // the title bar's 完成 commits
        View send = contact.findViewById(R.id.user_contact_edit_verify_bt);
        // The send button starts disabled while the number field is empty.
        assertTrue(!send.isEnabled());
        type(contact, R.id.user_contact_edit_phone_et, "1390000000");
        save(contact);
        // A ten-digit number is refused as incomplete.
        assertEquals("输入信息不完整，请检查。", app.alert(contact));
        type(contact, R.id.user_contact_edit_phone_et, "13900000009");
        send.performClick();
        // The code for the new number is read with flag "4".
        String code = app.smsCode("13900000009", "4");
        type(contact, R.id.user_contact_edit_code_et, code);
        save(contact);
        app.waitFor("changed", () -> contact.isFinishing());
        // The screen hands the new number back in its result under the key "phone".
        assertEquals("13900000009", shadowOf(contact).getResultIntent().getStringExtra("phone"));
        app.resume(detail);
        // The profile masks the middle four digits, so 13900000009 shows as 139****0009.
        app.waitFor("profile again", () -> "139****0009".equals(text(detail, R.id.user_detail_mobilePhone)));
    }

    /* ---------------------------------- helpers ---------------------------------- */

    /** The sign-in screen as the "my" tab opens it for a signed-out user. */
    private UserSignActivity openSignIn(Activity home) {
        // For a signed-out user, user_name opens sign-in. The 1.5 s idle before typing is the same
        // one AppDriver.signIn uses.
        UserSignActivity sign = (UserSignActivity) app.openFromMy(home, R.id.user_name);
        app.idle(1500);
        return sign;
    }

    /** The profile screen as the "my" tab opens it for a signed-in user. */
    private UserDetailActivity openDetail(Activity home) {
        UserDetailActivity detail = (UserDetailActivity) app.openFromMy(home, R.id.user_name);
        // The phone row is empty until the profile reply arrives, so non-empty text marks a loaded
        // screen.
        app.waitFor("profile", () -> text(detail, R.id.user_detail_mobilePhone).length() > 0);
        return detail;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title bar's own button (保存, 确认, 完成). */
    private static void save(Activity activity) {
        ViewGroup menu = activity.findViewById(R.id.function_menu);
        // The title bar's button is the last child of function_menu. An empty menu would make the
        // index -1 and fail.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
    }
}
