/*
 * Robolectric tests of the settings screen, which they open as a user would from the My tab, using
 * MainShellTest's helpers. They check the entries to the profile, avatar and password pages, the
 * cache size and clearing it, the version check against the backend's version map, and logging
 * out, which must drop the session token on the backend and restart the app at the splash screen.
 */
package com.velvinex.earuser;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.TextView;

import com.velvinex.earuser.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.velvinex.earuser.MainShellTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /** Opens the settings as the app does: the My tab's settings entry. */
    static ShezhiActivity settings(MainActivity main) throws Exception {
        shell(main);
        // Index 3 is the fourth tab; its btn_10 settings entry appears only once the tab's content
        // is shown, hence the wait.
        bar(main).getChildAt(3).performClick();
        waitFor(() -> main.findViewById(R.id.btn_10) != null);
        main.findViewById(R.id.btn_10).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ShezhiActivity.class, next).setup().get();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call returns only what this click
     * started, or null if it started nothing.
     */
    static Intent click(ShezhiActivity s, int id) {
        s.findViewById(id).performClick();
        return shadowOf(s).getNextStartedActivity();
    }

    // profile, avatar and password pages; cache size and clearing it.
    @Test
    public void pagesAndCache() throws Exception {
        newUser();
        File junk = new File(app().getCacheDir(), "junk");
        // Writes 4096 zero bytes so that the cache size is non-zero before clearing.
        Files.write(junk.toPath(), new byte[4096]);
        ShezhiActivity s = settings(main());
        assertEquals("修改资料", click(s, R.id.xiugaiziliao).getStringExtra("title"));
        assertEquals("修改头像", click(s, R.id.xiugaitouxiang).getStringExtra("title"));
        assertEquals(EditpassActivity.class.getName(), click(s, R.id.xiugaimima).getComponent().getClassName());
        TextView size = s.findViewById(R.id.huancunsize);
        // Compares with Formatter's own text for 0, so that locale formatting cannot make the
        // check fail.
        assertNotEquals(Formatter.formatFileSize(s, 0), size.getText().toString());
        s.findViewById(R.id.qinglihuancun).performClick();
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Formatter.formatFileSize(s, 0), size.getText().toString());
        assertFalse(junk.exists());
    }

    // the version check: up to date, or the update dialog.
    @Test
    public void versionCheck() throws Exception {
        newUser();
        ShezhiActivity s = settings(main());
        try {
            synchronized (server) {
                // With 1.0 on the backend the app must report that it is up to date; the finally
                // block restores 1.1 even if that wait fails, and the second check then expects
                // 1.1 to be offered as new.
                server.version.put("version", "1.0");
            }
            s.findViewById(R.id.jiancegengxin).performClick();
            waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            synchronized (server) {
                server.version.put("version", "1.1");
            }
        }
        s.findViewById(R.id.jiancegengxin).performClick();
        assertTrue(shadowOf(dialog("软件更新")).getMessage().toString().contains("发现新版本：1.1"));
    }

    // log out ends the session on the backend and restarts the app logged out.
    @Test
    public void logOut() throws Exception {
        User user = newUser();
        MainActivity main = main();
        ShezhiActivity s = settings(main);
        s.findViewById(R.id.tuichu).performClick();
        press(dialog("提示信息"), AlertDialog.BUTTON_POSITIVE);
        // Logging out finishes asynchronously, so the test waits for the stored user to clear.
        waitFor(() -> EarApplication.getUserinfo() == null);
        assertFalse(server.tokens.containsKey(user.getToken()));
        assertEquals(AppSplashActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing() && s.isFinishing());
    }
}
