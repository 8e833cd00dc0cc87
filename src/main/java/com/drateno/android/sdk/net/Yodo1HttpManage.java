/*
 * Posts a JSON body with OkHttp on its background threads and hands the outcome to the main thread
 * through a Handler on the main looper. A reply is a success only when the HTTP status is 2xx and
 * the body parses as a JSONObject. Anything else reaches onFailure with the status and raw body,
 * or with -1 and the exception message when no answer came. The second post adapts the same flow
 * to Yodo1RequestListener.
 */
package com.drateno.android.sdk.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The base SDK's HTTP: JSON posted in the background, the answer handed on on the main thread. */
public class Yodo1HttpManage {
    private static final Yodo1HttpManage instance = new Yodo1HttpManage();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A single client serves every request, so all requests share one connection pool and
     * dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static Yodo1HttpManage getInstance() {
        return instance;
    }

    public void post(String url, JSONObject body, final HttpYodo1Listener listener) {
        // The body is sent as the JSON object's text with the UTF-8 JSON content type.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a transport failure such as no connection or a timeout, since no HTTP
                // status exists for it.
                onMain(() -> listener.onFailure(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // The body text is read here, still on OkHttp's thread, before anything is posted
                // to the main thread.
                String text = response.body().string();
                JSONObject result = null;
                try {
                    // For example, status 200 with {"error_code":0} gives a JSONObject, while
                    // status 500, or 200 with plain text or a JSON array, leaves result null.
                    result = response.isSuccessful() ? new JSONObject(text) : null;
                } catch (Exception e) {
                    // not JSON: a failure below
                }
                // Copied to a final local so the lambda can capture it.
                JSONObject json = result;
                // Both listener methods run on the main thread, so they may touch views.
                onMain(() -> {
                    if (json != null) listener.onSuccess(code, "", json);
                    else listener.onFailure(code, text);
                });
            }
        });
    }

    public void post(String url, JSONObject body, final Yodo1RequestListener listener) {
        post(url, body, new HttpYodo1Listener() {
            @Override
            public void onSuccess(int statusCode, String msg, JSONObject result) {
                // Success becomes error code 0, with the text re-serialised from the parsed object
                // rather than the raw body.
                listener.onYodo1RequestComplete(new Yodo1SDKResponse(0, result.toString()));
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures keep their HTTP status, or -1, as the error code, so callers tell
                // success by code 0.
                listener.onYodo1RequestComplete(new Yodo1SDKResponse(code, msg));
            }
        });
    }

    private static void onMain(Runnable runnable) {
        // A new Handler per call is enough, because it only posts to the main looper's queue.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
