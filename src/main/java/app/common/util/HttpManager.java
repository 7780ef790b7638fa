/*
 * Builds each POST from the base URL plus the path, serializes the body with Gson and adds the
 * signed-in account header. It then tracks the call under its tag until it is delivered. Each
 * response is unwrapped from its envelope. Code 0 parses data into the requested type, any other
 * code passes the code and msg on, and network or parse failures report code -1. Delivery hops to
 * the main handler and checks the tag's list again there, so a cancel that lands between response
 * and delivery still suppresses the callback.
 */
package app.common.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.AccountStore;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The one HTTP layer to the app's server: JSON POSTs answered with {"code":0,"msg":"","data":...}.
 * Results come back on the main thread; requests are tagged, and cancelTag drops them so no
 * callback follows.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** Set by the application from the settings file ("serverUrl"). */
    public String baseUrl;
    public final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Calls not yet delivered, by tag. */
    private final Map<String, List<Call>> calls = new HashMap<>();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public interface Callback<T> {
        void onSuccess(T data);

        void onError(int code, String msg);
    }

    /** cb may be null for a request whose answer nobody waits for (reports). */
    public <T> void post(String tag, String path, Object body, Type type, Callback<T> cb) {
        Request.Builder builder = new Request.Builder().url(baseUrl + path).tag(tag)
                .post(RequestBody.create(gson.toJson(body == null ? new JsonObject() : body), JSON));
        AccountStore.Account account = AccountStore.Holder.instance.account;
        if (account != null) {
            // With no account the request goes out without an X-Account header.
            builder.header("X-Account", account.getAccountId());
        }
        Call call = client.newCall(builder.build());
        // The call is registered before it is enqueued. Otherwise a fast response could reach
        // deliver before its call is tracked, and the result would be dropped.
        synchronized (calls) {
            List<Call> list = calls.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                calls.put(tag, list);
            }
            list.add(call);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // getMessage may be null; String.valueOf turns that into the text "null" instead
                // of throwing.
                deliver(tag, c, cb, null, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A missing body, non-JSON text, or a missing code or msg field all fall into
                    // the catch below.
                    JsonObject envelope = gson.fromJson(response.body().string(), JsonObject.class);
                    int code = envelope.get("code").getAsInt();
                    if (code != 0) {
                        deliver(tag, c, cb, null, code, envelope.get("msg").getAsString());
                    } else {
                        // data is read only when code is 0. A missing data field gives null for T,
                        // and data of the wrong shape throws into the catch.
                        T data = gson.fromJson(envelope.get("data"), type);
                        deliver(tag, c, cb, data, 0, null);
                    }
                } catch (Exception e) {
                    // Reports -1 with the HTTP status and the exception, for example "HTTP 502: "
                    // followed by the parse error.
                    deliver(tag, c, cb, null, -1, "HTTP " + response.code() + ": " + e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void deliver(String tag, Call call, Callback<T> cb, T data, int code, String msg) {
        mainHandler.post(() -> {
            synchronized (calls) {
                List<Call> list = calls.get(tag);
                // The result is dropped when the call was cancelled, when cancelTag already
                // cleared its tag, or when the call is no longer in the list. Removing it here
                // also stops a second delivery.
                if (call.isCanceled() || list == null || !list.remove(call)) {
                    return;
                }
                // Empty lists are removed so the map keeps no tags without live calls.
                if (list.isEmpty()) {
                    calls.remove(tag);
                }
            }
            // A null callback still goes through the bookkeeping above, so the call leaves the
            // map.
            if (cb == null) {
                return;
            }
            if (code == 0) {
                cb.onSuccess(data);
            } else {
                cb.onError(code, msg);
            }
        });
    }

    public void cancelTag(String tag) {
        List<Call> list;
        synchronized (calls) {
            // The list is taken out under the lock and its calls are cancelled outside it.
            // Removing the tag alone already stops pending deliveries, because deliver then finds
            // no list.
            list = calls.remove(tag);
        }
        if (list != null) {
            for (Call call : list) {
                call.cancel();
            }
        }
    }
}
