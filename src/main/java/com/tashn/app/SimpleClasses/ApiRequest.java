/*
 * Call_Api rewrites the URL, then starts a new thread for each call. The thread POSTs params as
 * UTF-8 JSON, reads the whole reply into memory, and posts it through a main-looper Handler to
 * Callback.Responce. Any exception, from connecting, writing or reading, only reaches the log, and
 * the callback never runs. Clean-up that a caller puts in its callback is therefore skipped on
 * failure.
 */
package com.tashn.app.SimpleClasses;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON to the backend off the main thread and hands the reply body to the callback on the
 * main thread. A failed request is logged and answers nothing. The system property api.base, when
 * set, replaces the backend's host in every URL.
 */
public class ApiRequest {
    public static final String HOST = "https://api.streamapp.example";

    public static void Call_Api(Context context, String url, JSONObject params, Callback callback) {
        String base = System.getProperty("api.base");
        // For example, with api.base set to B, HOST + "/API/index.php?p=user_action" becomes B +
        // "/API/index.php?p=user_action"; a URL without HOST is unchanged.
        String target = base == null ? url : url.replace(HOST, base);
        // The handler is built on the calling thread but bound to the main looper, so the post
        // below runs on the main thread whichever thread calls Call_Api.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // The body is written and its stream closed before the reply stream is asked for.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // The loop runs until read returns -1 at the end of the stream. All chunks are
                    // gathered before decoding, so a multi-byte UTF-8 character split across two
                    // reads stays whole.
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                }
                String resp = body.toString("UTF-8");
                main.post(() -> callback.Responce(resp));
            } catch (Exception e) {
                Log.e("ApiRequest", target, e);
            }
        }).start();
    }
}
