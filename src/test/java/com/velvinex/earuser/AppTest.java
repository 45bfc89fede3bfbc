package com.velvinex.earuser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.velvinex.earuser.model.User;

import org.junit.Before;

import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once a sandbox and points the app at it; waits for requests to come back. */
public abstract class AppTest {
    protected static BackendServer server;

    @Before
    public void loggedOut() throws Exception {
        if (server == null) server = BackendServer.start(0);
        // each graphics mode's sandbox has its own AppTest, so its own stand-in: point the app at this one
        System.setProperty("earuser.server", server.base());
        EarApplication.setUserinfo(null);
        EarApplication.weixincode = null;
        // Native graphics look up their NIO classes on first use: do that here, not on the image loader's threads.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /** Logs a seeded user in as LoginActivity does, with a token the backend stand-in knows. */
    protected static User loginAs(String mobile) {
        BackendServer.User u = server.user(mobile);
        String token = "test-" + mobile;
        synchronized (server) {
            server.tokens.put(token, u);
        }
        User user = new Gson().fromJson("{\"userid\":" + u.userid + ",\"token\":\"" + token + "\",\"sharecode\":\"" + u.sharecode + "\",\"iskefu\":" + u.iskefu + ",\"mobile\":\"" + mobile + "\"}", User.class);
        EarApplication.setUserinfo(user);
        return user;
    }

    /** What a share hands to WeChat's or QQ's app: the app's package, the title and the link. */
    protected static String shared(Intent i) {
        if (i.getPackage() != null) return i.getPackage() + " " + i.getStringExtra("title") + " " + i.getStringExtra("targetUrl");
        WXMediaMessage m = new SendMessageToWX.Req(i.getExtras()).message;
        return i.getComponent().getPackageName() + " " + m.title + " " + ((WXWebpageObject) m.mediaObject).webpageUrl;
    }

    /** Refreshes, then taps where the second row was, as a finger does: the list asks its adapter about the row there. */
    protected static void refreshAndTap(ListView list, Runnable refresh) {
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        float y = (row.getTop() + Math.min(row.getBottom(), list.getHeight())) / 2f;
        refresh.run();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Runs the main looper until the condition holds, while requests run on their own threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
