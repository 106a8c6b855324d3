package com.pelviza.wva.async;

import android.os.Handler;

import org.json.JSONException;

/**
 * Stand-in for the Digi WVA SDK's WvaCallback: told the outcome of a web-service call. wrap puts
 * a callback that runs on the UI thread behind the given handler.
 */
public abstract class WvaCallback {

    public abstract void onResponse(JSONException error);

    public boolean runsOnUiThread() {
        return true;
    }

    public static WvaCallback wrap(Handler handler, WvaCallback callback) {
        if (callback == null || !callback.runsOnUiThread()) {
            return callback;
        }
        return new UiThreadWvaCallback(handler, callback);
    }

    public static final class UiThreadWvaCallback extends WvaCallback {
        public final WvaCallback callback;
        private final Handler handler;

        public UiThreadWvaCallback(Handler handler, WvaCallback callback) {
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public void onResponse(JSONException error) {
            handler.post(() -> callback.onResponse(error));
        }
    }
}
