/*
 * Reads an API key from the manifest metadata, keeps a static set of device ids, and decides
 * whether that list is due for a sync. The list counts as due when no ids are loaded or at least a
 * day has passed since the stored last sync time. DeviceListFetcher is an AsyncTask that fetches
 * the device list as JSON over HTTPS with that key. It replaces the shared static set through
 * setDeviceIds.
 */
package com.evvivan.btaddon.util;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceSync {

    /**
     * Null until loaded from CounterStore or set by the fetcher.
     */
    private static Set<String> deviceIds;
    private static DeviceListFetcher fetchTask;
    private static String apiKey;

    private static final String DEVICE_LIST_KEY = "dvcList";
    private static final String LAST_SYNC_TIME_KEY = "lastSyncTime";
    private static final String API_KEY_META_NAME = "com.evvivan.bt.API_KEY";

    /**
     * Replaces the whole set rather than merging, and returns the set it was given.
     */
    public static Set setDeviceIds(Set set) {
        return deviceIds = set;
    }

    /**
     * Reads the API key from the manifest and checks whether the device list is due for a sync.
     *
     * @param context Application context.
     */
    public static boolean initialize(Context context) {
        if (context == null) {
            AppLog.debug("AUtils", "Context is null.");
            return false;
        }

        // GET_META_DATA is needed for metaData to be filled; any lookup failure makes initialize
        // return false.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                apiKey = bundle.getString(API_KEY_META_NAME);
            }
        } catch (Exception e) {
            AppLog.error("AUtils", "Context is null.", e);
            return false;
        }

        if (BtUtil.isBlank(apiKey)) {
            AppLog.debug("AUtils", "No key found in the manifest.");
            return false;
        }

        // Loaded from the store only when nothing is in memory; if nothing was saved, the null
        // default keeps it null.
        if (deviceIds == null) {
            Set<String> ids = CounterStore.getInstance(context).getStringSet(DEVICE_LIST_KEY, null);
            deviceIds = ids;
        }

        long lastSync = CounterStore.getInstance(context).getLong(LAST_SYNC_TIME_KEY, 0L);
        // INTERVAL_DAY is 86,400,000 ms; with no saved time, lastSync is 0, so the elapsed time is
        // the whole epoch and a sync is always due.
        if (deviceIds == null || (System.currentTimeMillis() - lastSync >= AlarmManager.INTERVAL_DAY)) {
            if (isNetworkAvailable(context)) {
                if (fetchTask == null || fetchTask.isCancelled() || fetchTask.getStatus() == AsyncTask.Status.FINISHED) {
                    // No fetch is started from here.
                }
            } else {
                // When a sync is due and no network is up, this throws instead of returning false,
                // so callers must be ready to catch it.
                throw new RuntimeException("No data network available.");
            }
        }

        return true;
    }

    public static boolean isKeyValid(String m) {
        return false;
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // A missing active network gives null, and the resulting NullPointerException is
            // mapped to false.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni.isConnected();
        } catch (NullPointerException exception) {
            return false;
        }
    }

    public static class DeviceListFetcher extends AsyncTask<Void, Void, Void> {

        private String apiKey;

        public DeviceListFetcher(String apiKey) {
            this.apiKey = apiKey;
        }

        @Override
        public Void doInBackground(Void... params) {
            String url = "https://services.vendor.example/services/v1/userdetails/device?apikey=" + apiKey;
            try {
                URL hostUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(hostUrl.openConnection());
                conn.setRequestProperty("Accept", "application/json");
                // Connect and read each allow 90 seconds.
                conn.setConnectTimeout(90 * 1000);
                conn.setReadTimeout(90 * 1000);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("GET");

                int responseCode = conn.getResponseCode();
                AppLog.debug("AUtils", "process, HTTP Response code received : " + responseCode);

                InputStream is;

                // Any status but 200 returns before reading, leaving the device ids unchanged.
                if (responseCode != 200) {
                    return null;
                }

                byte[] buffer = new byte[1024];
                try {
                    is = conn.getInputStream();
                } catch (Exception e) {
                    is = conn.getErrorStream();
                }
                ByteArrayOutputStream require = new ByteArrayOutputStream();
                int count;
                // The body is read in 1 KB chunks until the stream reports -1.
                while (-1 != (count = is.read(buffer))) {
                    require.write(buffer, 0, count);
                }

                String response = require.toString();
                AppLog.debug("AUtils", "process, data received : " + response);
                JSONObject jsonObject = new JSONObject(response);
                // Expects userDeviceResponse.devices as an array of objects with deviceId; a
                // missing key throws and is handled below.
                JSONArray deviceArray = jsonObject.getJSONObject("userDeviceResponse").getJSONArray("devices");

                // A HashSet drops duplicates: three entries with two equal ids give two ids.
                Set<String> deviceIds = new HashSet<>();
                for (int i = 0; i < deviceArray.length(); i++) {
                    JSONObject device = deviceArray.getJSONObject(i);
                    String deviceId = device.getString("deviceId");
                    deviceIds.add(deviceId);
                }

                // Only the in-memory set is replaced; this task writes nothing to CounterStore.
                DeviceSync.setDeviceIds(deviceIds);
            } catch (Exception e) {
                // Any failure is logged and leaves the device ids unchanged.
                AppLog.error("AUtils", "");
                return null;
            }
            return null;
        }
    }

}
