package com.pt.sdk;

import com.pt.TLog;
import com.pt.ws.TrackerInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the PacificTrack SDK's PushTelemetry: posts the tracker's last position, time,
 * odometer and version to the web service set in Sdk (nothing is sent without one).
 */
public class PushTelemetry implements Runnable {

    private final String address;
    private final Geoloc geoloc;
    private final EventDateTime dateTime;
    private final double odometer;
    private final TrackerInfo trackerInfo;

    public PushTelemetry(String address, Geoloc geoloc, EventDateTime dateTime, double odometer,
            TrackerInfo trackerInfo) {
        this.address = address;
        this.geoloc = geoloc;
        this.dateTime = dateTime;
        this.odometer = odometer;
        this.trackerInfo = trackerInfo;
    }

    @Override
    public void run() {
        String wsUrl = Sdk.getInstance().getWsUrl();
        if (wsUrl == null || wsUrl.isEmpty()) {
            TLog.w(TrackerManager.TAG, "PT: no web service set, telemetry not pushed");
            return;
        }
        try {
            JSONObject body = new JSONObject()
                    .put("tracker", address)
                    .put("lat", geoloc.latitude)
                    .put("lon", geoloc.longitude)
                    .put("datetime", dateTime.toDateString())
                    .put("odometer", odometer)
                    .put("product", trackerInfo.product)
                    .put("version", trackerInfo.mvi);
            HttpURLConnection c = (HttpURLConnection) new URL(wsUrl + "/telemetry").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(10000);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("X-Api-Key", Sdk.getInstance().getApiKey());
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            TLog.d(TrackerManager.TAG, "PT: telemetry pushed, " + c.getResponseCode());
            c.disconnect();
        } catch (IOException | JSONException e) {
            TLog.w(TrackerManager.TAG, "PT: telemetry push failed: " + e);
        }
    }
}
