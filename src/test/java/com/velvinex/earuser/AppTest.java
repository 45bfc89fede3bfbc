package com.velvinex.earuser;

import android.os.Looper;

import com.google.gson.Gson;
import com.velvinex.earuser.model.User;

import org.junit.Before;
import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once and points the app at it; waits for requests to come back. */
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("earuser.server", server.base());
        }
    }

    @Before
    public void loggedOut() {
        EarApplication.setUserinfo(null);
        EarApplication.weixincode = null;
    }

    /** Logs a seeded user in as LoginActivity does, with a token the backend stand-in knows. */
    protected static User loginAs(String mobile) {
        BackendServer.User u = server.user(mobile);
        String token = "test-" + mobile;
        synchronized (server) {
            server.tokens.put(token, u);
        }
        User user = new Gson().fromJson("{\"userid\":" + u.userid + ",\"token\":\"" + token + "\",\"iskefu\":" + u.iskefu + ",\"mobile\":\"" + mobile + "\"}", User.class);
        EarApplication.setUserinfo(user);
        return user;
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
