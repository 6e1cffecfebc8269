package com.zenvidor.hongyan.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import server.User;

/**
 * The API stand-in for tests, started in-process on the app's port, with its data reset for
 * each test; and waits for requests, which deliver on the main Looper.
 */
public final class TestApi {

    private static ApiServer server;

    public static ApiServer server() throws Exception {
        if (server == null) {
            server = new ApiServer(URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort());
        } else {
            server.reset();
        }
        return server;
    }

    public static void stop() {
        server.stop();
        server = null;
    }

    public static void signIn(String uid) throws Exception {
        User user = server.user(uid);
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson(
                "{uid:'" + uid + "',nickname:'" + user.nickname + "',vip:" + user.vip + ",beauty:" + user.beauty + "}",
                AccountInfo.class));
    }

    /** Runs the main Looper until done holds, for up to 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Runs until no request is in flight, so that no answer reaches the next test's start, where
     * the app has no Application yet.
     */
    public static void settle() throws Exception {
        Field field = ApiCallbacks.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
        do {
            await(() -> executor.getActiveCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.getActiveCount() > 0);
    }
}
