package com.pt.ws;

import android.net.Uri;

import com.pt.sdk.Sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PacificTrack SDK's FirmwareMgt: asks the web service set in Sdk which newer
 * firmware exists for a tracker. The answer is a JSON array of {name, version, url}.
 */
public final class FirmwareMgt {

    private FirmwareMgt() {
    }

    /** Null with err set when the lookup fails; an empty list when the tracker is up to date. */
    public static List<Firmware> get(String address, TrackerInfo info, PtError err) {
        return fetch(address, info, err);
    }

    static List<Firmware> fetch(String address, TrackerInfo info, PtError err) {
        String wsUrl = Sdk.getInstance().getWsUrl();
        if (wsUrl == null || wsUrl.isEmpty()) {
            err.set(1, "No web service set");
            return null;
        }
        Uri.Builder uri = Uri.parse(wsUrl + "/firmware").buildUpon()
                .appendQueryParameter("product", info.product)
                .appendQueryParameter("version", info.mvi);
        if (address != null) {
            uri.appendQueryParameter("tracker", address);
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            c.setConnectTimeout(10000);
            c.setRequestProperty("X-Api-Key", Sdk.getInstance().getApiKey());
            if (c.getResponseCode() != 200) {
                err.set(c.getResponseCode(), "Firmware lookup refused");
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            List<Firmware> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new Firmware(o.getString("name"), o.optString("version"), o.getString("url")));
            }
            return list;
        } catch (IOException | JSONException e) {
            err.set(-1, e.toString());
            return null;
        }
    }
}
