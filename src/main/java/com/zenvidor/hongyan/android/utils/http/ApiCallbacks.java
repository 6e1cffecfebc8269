/*
 * Sends one API request per execute(). It builds the form on the calling thread, adds the
 * signed-in user's uid, posts the form on a shared cached pool, and hands the outcome back through
 * a main-looper Handler. Subclasses shape the request by overriding buildParams and shape the
 * result by overriding parseResponse. The running flag is set at the start of execute and cleared
 * on the main thread just before the listener runs, so isRunning reports whether a reply is still
 * pending.
 */
package com.zenvidor.hongyan.android.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request to the app's API: a form-encoded POST, sent off the main thread. The reply is
 * {"code":0,"msg":"","data":{...}}; code 0 hands data to parseResponse and its result to
 * onSuccess, anything else reaches onError. Both arrive on the main thread.
 */
public class ApiCallbacks {

    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onError(RequestError error);
    }

    /**
     * Shared by every request; a cached pool starts a thread whenever none is idle, so a slow
     * request does not hold up others. TestApi.settle reads this field by reflection under this
     * exact name.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final ResultCallback listener;
    /**
     * Written in execute and in deliver's main-thread Runnable, and read from isRunning; volatile
     * makes each write visible across threads.
     */
    private volatile boolean running;

    public ApiCallbacks(String url, ResultCallback listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * The form fields; read when the request is executed.
     */
    public Map<String, String> buildParams() {
        // Returns a fresh mutable map because execute may put uid into it; an override should also
        // return a map that accepts put.
        return new HashMap<>();
    }

    /**
     * Runs on the pool thread with the reply's data, which optJSONObject makes null when data is
     * absent or not an object. Whatever this returns goes to onSuccess; a JSONException or
     * RuntimeException thrown here becomes a RequestError.
     */
    public Object parseResponse(JSONObject data) throws JSONException {
        return data;
    }

    public boolean isRunning() {
        return running;
    }

    public void execute() {
        running = true;
        final Map<String, String> params = buildParams();
        AccountInfo account = AccountManager.getInstance().getAccountInfo();
        // A uid already in the params is kept as it is; with no signed-in account, no uid is sent.
        if (account != null && !params.containsKey("uid")) {
            params.put("uid", account.getUid());
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                RequestError error = null;
                try {
                    JSONObject reply = new JSONObject(post(params));
                    // getInt throws when code is missing or not a number, and the catch turns that
                    // into an error. Example: {"code":3,"msg":"Wrong account or password"} yields
                    // a RequestError with that message.
                    if (reply.getInt("code") == 0) {
                        result = parseResponse(reply.optJSONObject("data"));
                    } else {
                        error = new RequestError(reply.optString("msg"));
                    }
                } catch (IOException | JSONException | RuntimeException e) {
                    // RuntimeException is caught so that a failing parseResponse still reaches the
                    // listener; String.valueOf turns a null message into the text "null".
                    error = new RequestError(String.valueOf(e.getMessage()));
                }
                // error decides the branch: when it is null, result (which may itself be null)
                // goes to onSuccess.
                deliver(result, error);
            }
        });
    }

    private void deliver(final Object result, final RequestError error) {
        MAIN.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // Cleared before the listener runs, so a listener that checks isRunning sees false
                // and can start another request.
                running = false;
                // With no listener the reply is dropped, but running is still cleared.
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onSuccess(result);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    private String post(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Pairs are joined with &, and each key and value is URL-encoded as UTF-8; for example
            // {account=a b} becomes account=a+b, in the map's iteration order.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Gives up after 5 s to connect or 10 s without data; the resulting IOException
            // becomes a RequestError.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // HttpURLConnection throws IOException here for 4xx/5xx statuses, so such replies
            // become errors carrying the exception text instead of being parsed.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
