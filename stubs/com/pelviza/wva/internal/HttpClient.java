package com.pelviza.wva.internal;

import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Digi WVA SDK's internal HTTP client. Sends the device's web-service calls
 * (http://&lt;device&gt;/ws/&lt;path&gt;) one after another on a background thread; a failed call is
 * logged, as the callers wait for no answer.
 */
public class HttpClient {

    private static final String TAG = "WvaHttpClient";

    private final String hostname;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public HttpClient(String hostname) {
        this.hostname = hostname;
    }

    public void get(String path) {
        request("GET", path, null);
    }

    public void put(String path, JSONObject body) {
        request("PUT", path, body);
    }

    private void request(String method, String path, JSONObject body) {
        executor.execute(() -> {
            try {
                HttpURLConnection connection =
                        (HttpURLConnection) new URL("http://" + hostname + "/ws/" + path).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestProperty("Accept", "application/json");
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                if (code >= 300) {
                    Log.w(TAG, method + " " + path + " answered " + code);
                }
                connection.disconnect();
            } catch (IOException e) {
                Log.w(TAG, method + " " + path + " failed", e);
            }
        });
    }
}
