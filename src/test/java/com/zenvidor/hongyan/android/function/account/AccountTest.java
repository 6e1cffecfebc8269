package com.zenvidor.hongyan.android.function.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.TestApi;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.function.account.login.UserLoginActivity;
import com.zenvidor.hongyan.android.function.account.register.QRegisterActivity;
import com.zenvidor.hongyan.android.function.main.MainActivity;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;
import server.User;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private ApiServer server;
    /**
     * A one-element array so the anonymous callbacks can store the outcome; login clears it first,
     * so null means no reply yet.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() throws Exception {
        server = TestApi.server();
    }

    @After
    public void tearDown() throws Exception {
        TestApi.settle();
    }

    @Test
    public void requestDeliversDataOrServerMessageOnTheMainThread() throws Exception {
        login("alice", "123456");
        assertEquals("1", ((AccountInfo) result[0]).getUid());

        login("alice", "wrong");
        // A non-zero code arrives as a RequestError carrying the server's msg.
        assertEquals("Wrong account or password", ((RequestError) result[0]).getErrorMessage());

        // With the server stopped, the connection fails and the I/O error becomes a RequestError.
        // stop clears the stored server, so the next setUp starts a new one.
        TestApi.stop();
        login("alice", "123456");
        assertTrue(result[0] instanceof RequestError);
    }

    @Test
    public void loginSignsInAndOpensMainScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_login_submit).performClick();
        // Empty fields are rejected on the device with the login_empty toast, before any request
        // is sent.
        assertEquals(activity.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_account)).setText("bob");
        ((EditText) activity.findViewById(R.id.et_password)).setText("bad");
        activity.findViewById(R.id.btn_login_submit).performClick();
        // Waits for the server's message to appear as a toast; after a failed login no account is
        // stored.
        TestApi.await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountManager.getInstance().getAccountInfo());

        ((EditText) activity.findViewById(R.id.et_password)).setText("123456");
        activity.findViewById(R.id.btn_login_submit).performClick();
        TestApi.await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", AccountManager.getInstance().getAccountInfo().getUid());
        assertTrue(!AccountManager.getInstance().isVip());
    }

    @Test
    public void quickRegisterCreatesUser() throws Exception {
        Activity activity = Robolectric.buildActivity(QRegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("Newbie");
        activity.findViewById(R.id.btn_register).performClick();
        TestApi.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Looks up the uid the app stored on the server, showing that the account was created
        // there with the given nickname.
        User created = server.user(AccountManager.getInstance().getAccountInfo().getUid());
        assertEquals("Newbie", created.nickname);
    }

    private void login(String account, String password) throws Exception {
        result[0] = null;
        Map<String, String> form = new HashMap<>();
        form.put("account", account);
        form.put("password", password);
        new AccountRequest("user/login", form, new ApiCallbacks.ResultCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo data) {
                // Checks that replies are delivered on the main looper.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result[0] = data;
            }

            @Override
            public void onError(RequestError error) {
                result[0] = error;
            }
        }).execute();
        // Idles the main looper until a callback fills the slot, failing after 10 s.
        TestApi.await(() -> result[0] != null);
    }
}
