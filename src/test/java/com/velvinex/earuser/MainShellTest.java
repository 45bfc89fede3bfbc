/*
 * Checks MainActivity's shell: the launcher chain into it, the tab bar for patient and staff
 * users, the update dialog and download service, the permission warning, the share menu and
 * sending the device token at login. Users are registered through the backend's HTTP API, and
 * server objects are changed under synchronized(server), because the server thread reads them too.
 * Dialogs are found by title with waitFor, and buttons are pressed with the main looper idled
 * afterwards. MainActivity offers an update at startup, so shell() declines that offer first and
 * later dialog lookups see only the test's own.
 */
package com.velvinex.earuser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.velvinex.earuser.fragment.MyOrdersFragment;
import com.velvinex.earuser.fragment.WorkFragment;
import com.velvinex.earuser.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import server.BackendServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends AppTest {
    /**
     * These are granted or denied as one set; the warning toast names the same groups.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** Registers a new user through the backend's own code path and logs it in. */
    static User newUser() throws Exception {
        // nextInt(89999999) yields 0 to 89999998, so the suffix runs from 10000000 to 99999998,
        // always eight digits.
        String mobile = "137" + (10000000 + new Random().nextInt(89999999));
        post("getregcode", "mobile=" + mobile);
        // The code sent by getregcode is read back from the server to complete registration.
        String reply = post("register", "mobile=" + mobile + "&code=" + server.lastSmsCode(mobile) + "&user_pass=abc123&confirm_password=abc123&user_nickname=t1");
        // The reply's data object becomes the app's User and is set as the logged-in user without
        // going through LoginActivity.
        User user = new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().get("data"), User.class);
        EarApplication.setUserinfo(user);
        return user;
    }

    static String post(String api, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/Api/App/" + api).openConnection();
        // Enabling output makes HttpURLConnection send a POST; the form string goes as the body
        // without any encoding of its values.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(UTF_8));
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads byte by byte until read() returns -1, then decodes the whole reply as UTF-8.
            for (int b; (b = in.read()) >= 0; ) out.write(b);
            return out.toString("UTF-8");
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Main with its update offer declined, so later dialogs are the test's own. */
    static MainActivity shell(MainActivity main) throws InterruptedException {
        // The negative button declines the offer.
        press(dialog("软件更新"), AlertDialog.BUTTON_NEGATIVE);
        return main;
    }

    static boolean shows(MainActivity main, Class<?> fragment) {
        // fm_content holds the fragment of the current tab.
        return fragment.isInstance(main.getFragmentManager().findFragmentById(R.id.fm_content));
    }

    /** Waits for a tab's list request, whose late reply would close a dialog in a later test. */
    static void settled() throws InterruptedException {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static ViewGroup bar(Activity a) {
        return a.findViewById(R.id.navigation);
    }

    /** The tab titles and badges as shown. */
    static List<String> tabs(View view, List<String> out) {
        // Only visible text views are collected, so hidden badges are left out, and the
        // depth-first walk keeps the bar's left-to-right order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tabs(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    static AlertDialog dialog(String title) throws InterruptedException {
        // Only the latest dialog is checked, so this waits until one with the title is both on top
        // and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted, such as dismissing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int icon(ImageView view) {
        // Returns the resource id the icon's drawable was created from, for comparing with an
        // R.mipmap value.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    // launcher chain, patient tabs, backend counts on badge and message icon.
    @Test
    public void launcherOpensMainWithTabsAndCounts() throws Exception {
        User user = newUser();
        BackendServer.Order order = new BackendServer.Order();
        // An order carrying only the user's id is enough for the orders badge to show "1".
        order.userid = user.getUserid();
        synchronized (server) {
            server.orders.add(order);
        }
        Activity a = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
        Intent splash = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashAcitvity.class.getName(), splash.getComponent().getClassName());
        a = Robolectric.buildActivity(SplashAcitvity.class, splash).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ImageView message = main.findViewById(R.id.message_icon);
        // Waits until the badges and the message icon reflect the backend's counts for this user.
        waitFor(() -> tabs(bar(main), new ArrayList<>()).equals(asList("首页", "帮助", "订单", "1", "我的")) && icon(message) == R.mipmap.a9uu);
        // The update offer names version 1.1.
        assertTrue(shadowOf(dialog("软件更新")).getMessage().toString().contains("发现新版本：1.1"));
    }

    // 立即更新 downloads the version's file and hands it to the installer.
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        MainActivity main = main();
        press(dialog("软件更新"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("正在下载中", ShadowToast.getTextOfLatestToast());
        Intent start = shadowOf(main).getNextStartedService();
        // The started service intent is replayed with startId 1.
        DownLoadService service = Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1).get();
        // A one-element array lets the lambda store the intent it found.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content://com.velvinex.earuser.provider/external_files/update.apk", install[0].getData().toString());
        File file = new File(service.getExternalFilesDir(null), "update.apk");
        // The downloaded file must match the server's stub file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/earuser-1.1.apk")), Files.readAllBytes(file.toPath()));
        // The service stops itself after handing the file to the installer.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // without the permissions the app warns, and refuses the download.
    @Test
    public void missingPermissionsWarn() throws Exception {
        // With permissions denied, the activity shows the warning toast while it starts.
        shadowOf(app()).denyPermissions(PERMISSIONS);
        MainActivity main = main();
        assertEquals("请给APP授权（存储、相机、录音、电话状态）后才能正常使用", ShadowToast.getTextOfLatestToast());
        press(dialog("软件更新"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("SD卡下载权限被拒绝", ShadowToast.getTextOfLatestToast());
        // The download service is never started.
        assertNull(shadowOf(main).getNextStartedService());
    }

    // a patient's third tab is the orders; once a staff user is logged in, the shell restarts for the staff tab bar.
    @Test
    public void tabBarFollowsUser() throws Exception {
        // The controller is kept so the activity can be paused and resumed after the login.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shell(controller.get());
        // Child 2 of a patient's bar is the orders tab.
        bar(main).getChildAt(2).performClick();
        waitFor(() -> shows(main, MyOrdersFragment.class));
        settled();
        loginAs("13900000002");
        // Resuming with a staff user logged in starts AppSplashActivity and finishes this shell.
        controller.pause().resume();
        assertEquals(AppSplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        settled();
    }

    // 工作台 tab, duty switch from and to the backend (取消 restores it), staff pages.
    @Test
    public void staffWorkTab() throws Exception {
        loginAs("13900000002");
        MainActivity main = shell(main());
        List<String> tabs = tabs(bar(main), new ArrayList<>());
        // Badge numbers are dropped because the staff user's counts are not fixed.
        tabs.removeIf(t -> t.matches("\\d+"));
        assertEquals(asList("首页", "帮助", "工作台", "订单", "我的"), tabs);
        bar(main).getChildAt(3).performClick();
        waitFor(() -> shows(main, MyOrdersFragment.class));
        settled();
        BackendServer.User staff = server.user("13900000002");
        try {
            synchronized (server) {
                // The flag is set under the server's lock, and finally resets it so other tests
                // see the staff user as offline.
                staff.is_online = 1;
            }
            bar(main).getChildAt(2).performClick();
            waitFor(() -> shows(main, WorkFragment.class) && ((Switch) main.findViewById(R.id.online)).isChecked());
            Switch online = main.findViewById(R.id.online);
            online.performClick();
            // 取消 on the confirm dialog leaves the switch checked.
            press(dialog("提示信息"), AlertDialog.BUTTON_NEGATIVE);
            waitFor(online::isChecked);
            online.performClick();
            // Confirming sends offline to the backend, which then stores 0.
            press(dialog("提示信息"), AlertDialog.BUTTON_POSITIVE);
            waitFor(() -> staff.is_online == 0);
        } finally {
            synchronized (server) {
                staff.is_online = 0;
            }
        }
        // work1 opens a WebviewActivity with its page title as the "title" extra.
        main.findViewById(R.id.work1).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("我的待办", page.getStringExtra("title"));
    }

    // the main menu hands the title and the user's link to WeChat and QQ; logged out, login. The home tab's
    // share menu: ContentTest.homeShareMenu.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAppLink() throws Exception {
        MainActivity main = shell(main());
        // Logged out, the share menu sends the user to login.
        shadowOf(main).clickMenuItem(R.id.action_qq);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        User user = newUser();
        // Waits until the app has fetched the share title from the server.
        waitFor(() -> server.sharetitle.equals(EarApplication.getInstance().shareTitle));
        // The expected text after the package name: the title and the user's sharecode link, each
        // preceded by a space.
        String link = " " + server.sharetitle + " http://api.service.example/wap/index/index/u/" + user.getSharecode() + "/fromclient/androidapp";
        shadowOf(main).clickMenuItem(R.id.action_share);
        assertEquals("com.tencent.mm" + link, shared(shadowOf(main).getNextStartedActivity()));
        shadowOf(main).clickMenuItem(R.id.action_qq);
        assertEquals("com.tencent.mobileqq" + link, shared(shadowOf(main).getNextStartedActivity()));
    }

    // logging in sends the push device token to the backend.
    @Test
    public void loginSendsDeviceToken() throws Exception {
        User user = newUser();
        // Clearing the user makes LoginActivity perform a real login.
        EarApplication.setUserinfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText(user.getMobile());
        ((TextView) login.findViewById(R.id.password)).setText("abc123");
        login.findViewById(R.id.email_sign_in_button).performClick();
        BackendServer.User u = server.user(user.getMobile());
        // The backend stores the device token sent with the login request.
        waitFor(() -> u.device_token != null);
        assertEquals(EarApplication.getInstance().DeviceToken, u.device_token);
    }
}
