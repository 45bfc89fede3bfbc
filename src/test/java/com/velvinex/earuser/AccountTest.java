/*
 * Exercises sign-in, registration, password reset and change, and WeChat and QQ binding under
 * Robolectric. Each test fills real screens through type and tap, checks the toast text each tap
 * yields, then checks the BackendServer's state. tap is the common step: it clicks, runs the main
 * looper until a new toast appears or the activity finishes, and returns the toast text or null,
 * so null means the action went through without a message. wechat and qq replay the round trips
 * through those apps and return whatever screen the login activity opens next. register and
 * registerForm build fresh accounts on random numbers so tests do not reuse the seeded user.
 */
package com.velvinex.earuser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velvinex.earuser.model.QQUserInfo;
import com.velvinex.earuser.model.WxUserInfo;
import com.velvinex.earuser.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    @Test
    public void loginWithMobileAndPassword() throws Exception {
        // setup runs the whole lifecycle up to resumed, so the views are live before typing.
        LoginActivity a = build(LoginActivity.class, new Intent());
        type(a, R.id.username, "13800000001", R.id.password, "123456");
        // A null result means no toast appeared and the wait ended because the screen finished,
        // which is how a successful login shows here.
        assertNull(tap(a, R.id.email_sign_in_button));
        assertTrue(a.isFinishing());
        // The seeded number belongs to userid 1, and the token the app stored must map back to
        // that very user object in the server's token table.
        assertEquals(1, EarApplication.getInstance().getUserid());
        assertSame(server.user("13800000001"), server.tokens.get(EarApplication.getInstance().getToken()));
    }

    @Test // empty user, short password, wrong password
    public void loginChecksAndRefusal() throws Exception {
        LoginActivity a = build(LoginActivity.class, new Intent());
        // Only the password is set, so the username check is the one that fires.
        type(a, R.id.password, "123456");
        assertEquals("请填写用户名", tap(a, R.id.email_sign_in_button));
        // A five-character password gets the same message as an empty one, while the six-character
        // password used elsewhere is accepted, so the form enforces a minimum length.
        type(a, R.id.username, "13800000001", R.id.password, "12345");
        assertEquals("请填写密码", tap(a, R.id.email_sign_in_button));
        type(a, R.id.password, "654321");
        assertEquals("手机号或密码错误", tap(a, R.id.email_sign_in_button));
        // None of the three refusals stored a user; userid stays 0, as loggedOut left it by
        // clearing the user.
        assertEquals(0, EarApplication.getInstance().getUserid());
    }

    @Test // WeChat's and QQ's replies lead an unbound identity to the bind screen; QQ must be installed, its cancel is told
    public void wechatAndQqLogin() throws Exception {
        // A freshly random code has no account bound to it, so the flow ends on the bind screen
        // instead of logging in.
        Intent bind = wechat("wx-" + newMobile());
        assertEquals(BangdingZhanghaoActivity.class.getName(), bind.getComponent().getClassName());
        // bangdingtype 1 marks a WeChat bind here and 2 a QQ bind below.
        assertEquals(1, bind.getIntExtra("bangdingtype", 0));
        assertNotNull(((WxUserInfo) bind.getSerializableExtra("mWxUserInfo")).getOpenid());
        LoginActivity a = build(LoginActivity.class, new Intent());
        // This must run before qq() installs the QQ package: without it the QQ button only reports
        // that QQ is not installed.
        assertEquals("手机未安装QQ", tap(a, R.id.login_qq));
        String openid = "qq-" + newMobile();
        bind = qq(openid, Activity.RESULT_OK);
        assertEquals(2, bind.getIntExtra("bangdingtype", 0));
        assertEquals(openid, ((QQUserInfo) bind.getSerializableExtra("mQQUserInfo")).getOpenid());
        // A cancelled result opens no screen, so qq returns null, and the cancel message must be
        // the latest toast.
        assertNull(qq("qq-cancel", Activity.RESULT_CANCELED));
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void register() throws Exception {
        String mobile = newMobile();
        RegisterActivity a = registerForm(mobile, "abcdef");
        // The code button's label turning into a countdown ending in the seconds suffix shows the
        // SMS request succeeded; the button stays disabled while it counts.
        waitFor(() -> ((TextView) a.findViewById(R.id.getcode)).getText().toString().endsWith("秒"));
        assertFalse(a.findViewById(R.id.getcode).isEnabled());
        // The agreement link is checked through its intent only: it must start WebviewActivity
        // with the user-agreement title.
        a.findViewById(R.id.xieyi).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户协议", page.getStringExtra("title"));
        // Success finishes the screen without a toast; the account then exists with the nickname
        // typed by registerForm and the app is logged in as it.
        assertNull(tap(a, R.id.submit));
        assertEquals("张三", server.user(mobile).nickname);
        assertEquals(server.user(mobile).userid, EarApplication.getInstance().getUserid());
    }

    @Test // form checks, number taken, wrong code
    public void registerChecksAndRefusals() throws Exception {
        RegisterActivity a = build(RegisterActivity.class, new Intent());
        // With the number field empty, the code button refuses before anything else.
        assertEquals("请填写手机号码", tap(a, R.id.getcode));
        type(a, R.id.mobile, "13800000001");
        // The seeded number is already registered, so requesting a code for it is refused.
        assertEquals("该手机号已注册", tap(a, R.id.getcode));
        String mobile = newMobile();
        // registerForm has already fetched and typed a real SMS code, so each check below fails on
        // the one field it changes, not on the code.
        a = registerForm(mobile, "abcdef");
        type(a, R.id.confirm_password, "abcdeg");
        assertEquals("两次密码不一致", tap(a, R.id.submit));
        type(a, R.id.confirm_password, "abcdef");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(false);
        assertEquals("继续注册必须同意协议", tap(a, R.id.submit));
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        // A code the server did not send is refused, and after all these refusals no account
        // exists for the number.
        type(a, R.id.code, "1234567");
        assertEquals("验证码错误", tap(a, R.id.submit));
        assertNull(server.user(mobile));
    }

    @Test // a used code is refused afterwards
    public void forgottenPassword() throws Exception {
        String mobile = register("abcdef");
        // register leaves the new account logged in; clearing the user makes the reset run as a
        // logged-out visitor.
        EarApplication.setUserinfo(null);
        RememberPasswordActivity a = build(RememberPasswordActivity.class, new Intent());
        type(a, R.id.mobile, mobile);
        assertEquals("验证码已发送", tap(a, R.id.getcode));
        // lastSmsCode reads the code the BackendServer recorded for this number, standing in for
        // the user reading the SMS.
        String code = server.lastSmsCode(mobile);
        type(a, R.id.code, code, R.id.user_pass, "newpass", R.id.confirm_password, "newpass");
        assertEquals("操作成功", tap(a, R.id.submit));
        assertTrue(a.isFinishing());
        // logsIn signs in on a fresh login screen, so this proves the new password is what the
        // server now checks.
        assertTrue(logsIn(mobile, "newpass"));
        a = build(RememberPasswordActivity.class, new Intent());
        // A new form reusing the code already consumed by the successful reset must be refused.
        type(a, R.id.mobile, mobile, R.id.code, code, R.id.user_pass, "other1", R.id.confirm_password, "other1");
        assertEquals("验证码错误", tap(a, R.id.submit));
    }

    @Test // unknown number, passwords that differ, wrong code
    public void passwordFormRefusals() throws Exception {
        RememberPasswordActivity a = build(RememberPasswordActivity.class, new Intent());
        type(a, R.id.mobile, newMobile());
        // A number that was never registered cannot get a reset code.
        assertEquals("该手机号未注册", tap(a, R.id.getcode));
        String mobile = register("abcdef");
        // Unlike the reset form, EditpassActivity is built while the newly registered account is
        // still logged in.
        EditpassActivity e = build(EditpassActivity.class, new Intent());
        type(e, R.id.code, "1234567", R.id.user_pass, "newpass", R.id.confirm_password, "newpas");
        assertEquals("两次密码不一致", tap(e, R.id.submit));
        type(e, R.id.confirm_password, "newpass");
        assertEquals("验证码错误", tap(e, R.id.submit));
        // After both refusals the stored password is still the one set at registration.
        assertEquals("abcdef", server.user(mobile).password);
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        String mobile = register("abcdef");
        ShezhiActivity s = build(ShezhiActivity.class, new Intent());
        s.findViewById(R.id.xiugaimima).performClick();
        // The intent the settings entry started is used to build the edit screen, so its extras
        // reach it as they would in the app.
        EditpassActivity a = build(EditpassActivity.class, shadowOf(s).getNextStartedActivity());
        // The number is shown already filled from the logged-in account, not typed by the test.
        assertEquals(mobile, ((TextView) a.findViewById(R.id.mobile)).getText().toString());
        assertEquals("验证码已发送", tap(a, R.id.getcode));
        type(a, R.id.code, server.lastSmsCode(mobile), R.id.user_pass, "newpass", R.id.confirm_password, "newpass");
        assertEquals("密码设置成功", tap(a, R.id.submit));
        assertTrue(a.isFinishing());
        // Logging out first makes logsIn a real sign-in with the new password rather than a check
        // of the existing session.
        EarApplication.setUserinfo(null);
        assertTrue(logsIn(mobile, "newpass"));
    }

    @Test // WeChat (wrong password refused), then QQ (number must have 11 digits); each next sign-in logs in; no type closes
    public void bindWechatAndQq() throws Exception {
        String mobile = register("abcdef");
        EarApplication.setUserinfo(null);
        // For a code with no bound account, wechat returns the bind screen's intent, which builds
        // the bind screen here.
        BangdingZhanghaoActivity a = build(BangdingZhanghaoActivity.class, wechat("wx" + mobile));
        type(a, R.id.mobile, mobile, R.id.user_pass, "abcdeg");
        assertEquals("手机号或密码错误", tap(a, R.id.submit));
        type(a, R.id.user_pass, "abcdef");
        assertNull(tap(a, R.id.submit));
        // The openid the bind screen received in its extras is the one now stored on the account.
        assertEquals(((WxUserInfo) a.getIntent().getSerializableExtra("mWxUserInfo")).getOpenid(), server.user(mobile).wx_openid);
        EarApplication.setUserinfo(null);
        // With the openid bound, the same WeChat sign-in logs straight in and opens no bind
        // screen, so wechat returns null.
        assertNull(wechat("wx" + mobile));
        assertEquals(server.user(mobile).userid, EarApplication.getInstance().getUserid());
        EarApplication.setUserinfo(null);
        a = build(BangdingZhanghaoActivity.class, qq("qq" + mobile, Activity.RESULT_OK));
        // Dropping the first digit leaves ten digits, which the bind form refuses with the
        // phone-number message even though the password is filled.
        type(a, R.id.mobile, mobile.substring(1), R.id.user_pass, "abcdef");
        assertEquals("请填写手机号码", tap(a, R.id.submit));
        type(a, R.id.mobile, mobile);
        assertNull(tap(a, R.id.submit));
        assertEquals("qq" + mobile, server.user(mobile).qq_openid);
        EarApplication.setUserinfo(null);
        assertNull(qq("qq" + mobile, Activity.RESULT_OK));
        assertEquals(server.user(mobile).userid, EarApplication.getInstance().getUserid());
        // A bind screen started with no bind type in its intent finishes itself at once.
        assertTrue(build(BangdingZhanghaoActivity.class, new Intent()).isFinishing());
    }

    /** Signs in with WeChat from the login screen, WeChat's app answering with the code; returns the screen opened next, if any. */
    private static Intent wechat(String code) throws InterruptedException {
        // The controller is kept, not only the activity, so the login screen can be paused and
        // resumed after WeChat answers.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        c.get().findViewById(R.id.login_weixin).performClick();
        // The click must first show the progress dialog announcing the WeChat authorization.
        assertEquals("正在拉起微信授权", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        Intent req = shadowOf(c.get()).getNextStartedActivity();
        // The intent bound for WeChat must ask for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle extras = new Bundle();
        // The response is written in the SDK's extras form and merged into a copy of the outgoing
        // request, together with wx_token_key, so WXEntryActivity receives it as a WeChat reply.
        resp.toBundle(extras);
        build(WXEntryActivity.class, new Intent(req).putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
        // Pausing and resuming the login screen mimics coming back from WeChat, which is when it
        // is expected to act on the code WXEntryActivity stored.
        c.pause().resume();
        // peekNextStartedActivity leaves the intent in place, so the return line below can still
        // take it.
        waitFor(() -> c.get().isFinishing() || shadowOf(c.get()).peekNextStartedActivity() != null);
        return shadowOf(c.get()).getNextStartedActivity();
    }

    /** Signs in with QQ, installed, from the login screen, QQ's app answering with the openid; returns the screen opened next, if any. */
    private static Intent qq(String openid, int result) throws InterruptedException {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package with QQ's name makes the QQ button start QQ's intent instead of
        // showing the not-installed message.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity a = build(LoginActivity.class, new Intent());
        // The toast count is taken before the click, so the wait below only reacts to a toast this
        // sign-in shows.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.login_qq).performClick();
        Intent req = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", req.getPackage());
        // receiveResult delivers the activity result with the given code; the access token is
        // built from the openid, so each test openid gets its own token.
        shadowOf(a).receiveResult(req, result, new Intent().putExtra("openid", openid).putExtra("access_token", "t" + openid).putExtra("expires_in", "7776000"));
        waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts || shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static final Random RND = new Random();

    private static String newMobile() {
        // The fixed prefix 1362 plus seven zero-padded random digits always gives 11 digits; for
        // example nextInt returning 42 gives 13620000042.
        return String.format("1362%07d", RND.nextInt(10000000));
    }

    private static <T extends Activity> T build(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void type(Activity a, Object... idsAndTexts) {
        // Arguments come in pairs, each view id followed by the text to type; for example type(a,
        // id1, "x", id2, "y") fills two fields.
        for (int i = 0; i < idsAndTexts.length; i += 2) ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    /** Opens the register form, gets an SMS code and fills the form with it. */
    private static RegisterActivity registerForm(String mobile, String pass) throws InterruptedException {
        RegisterActivity a = build(RegisterActivity.class, new Intent());
        type(a, R.id.mobile, mobile);
        assertEquals("验证码已发送", tap(a, R.id.getcode));
        // The SMS code the server recorded is typed in, so a submit after this passes the code
        // check unless a test changes the field.
        type(a, R.id.code, server.lastSmsCode(mobile), R.id.user_pass, pass, R.id.confirm_password, pass, R.id.user_nickname, "张三", R.id.shenfenzheng, "110101199001011234");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        return a;
    }

    /** Registers a new account through the app (it is then logged in); returns its number. */
    private static String register(String pass) throws InterruptedException {
        String mobile = newMobile();
        // A null tap result means the submit finished the screen without any refusal.
        assertNull(tap(registerForm(mobile, pass), R.id.submit));
        return mobile;
    }

    private static boolean logsIn(String mobile, String pass) throws InterruptedException {
        LoginActivity a = build(LoginActivity.class, new Intent());
        type(a, R.id.username, mobile, R.id.password, pass);
        tap(a, R.id.email_sign_in_button);
        // Both conditions must hold: a refused login leaves the screen open, and then the
        // short-circuit returns false without reading the user, which is still null.
        return a.isFinishing() && EarApplication.getUserinfo().getMobile().equals(mobile);
    }

    /** Clicks a view and waits for a new toast or the screen closing; returns the new toast's text. */
    private static String tap(Activity a, int id) throws InterruptedException {
        int n = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        // waitFor fails the test as timed out if neither happens within ten seconds.
        waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > n);
        // The count is compared again instead of the text, since a repeated message would match an
        // earlier toast's text.
        return ShadowToast.shownToastCount() > n ? ShadowToast.getTextOfLatestToast() : null;
    }
}
