/*
 * Sets up the USB link on construction and routes what it reports to a message listener. The
 * constructor tries a MicroUsbConnection first and a FullUsbConnection only when that finds no
 * device; if neither finds one, it calls onConnectionFailure. A successful getUsbConnection starts
 * an updater HandlerThread, and the connection uses that thread's handler for progress, update
 * status and device messages. DownloadUpdateTask fetches a firmware file through mWebProvider (by
 * default an HTTP GET) and stores its path in mUpdateFileName.
 */
package com.norlera.library.infrastructure.communication.ftdi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norlera.library.infrastructure.communication.StMessageListener;
import com.norlera.library.infrastructure.communication.ftdi.update.BootloaderAbstract;
import com.norlera.library.infrastructure.communication.web.IWebProvider;
import com.norlera.library.infrastructure.models.DeviceInfo;
import com.norlera.library.infrastructure.models.IStMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public final class StConnection extends StComponent {
    public String mUpdateFileName;
    public final StMessageListener mMessageListener;
    public final Context mContext;

    /**
     * Holds the connection that found a device; stays null if neither connection did.
     */
    public BootloaderAbstract mUsbConnection;

    /**
     * Handler on the UpdaterThread looper; set only by a successful getUsbConnection.
     */
    public MsgHandlerThread mStHandler;

    public final DeviceInfo mDeviceInfo = new DeviceInfo();

    /** Where DownloadUpdateTask fetches the firmware file from; set by whoever offers the update. */
    public String mUpdateUrl;

    /**
     * Replaceable download hook; null or empty bytes from it count as a failed download.
     */
    public IWebProvider mWebProvider = StConnection::download;

    public int mEnvironment = 2;

    /**
     * Returns false and leaves mUsbConnection unchanged when initialize finds no device; each
     * successful call starts a new updater thread.
     */
    public final boolean getUsbConnection(BootloaderAbstract usbInterface, StMessageListener messageListener, boolean bLogger) {
        boolean bConnected = false;

        // Load a context
        usbInterface.initialize(mContext, bLogger);
        if (usbInterface.IsDeviceConnected()) {
            // Start handler for updating the firmware
            HandlerThread updateThread = new HandlerThread("UpdaterThread");
            updateThread.start();
            mStHandler = new MsgHandlerThread(updateThread.getLooper());

            mUsbConnection = usbInterface;
            // The listener and handler are set before requestConnection, because requestConnection
            // may open the port at once and openConnection dereferences the listener.
            mUsbConnection.enableLogger();
            mUsbConnection.mListener = messageListener;
            mUsbConnection.mUpdateHandler = mStHandler;
            mUsbConnection.requestConnection();
            bConnected = true;
        }
        return bConnected;
    }

    /**
     * Reports a firmware update status change to the message listener and logs the status name.
     * @param connection Connection whose listener is notified
     * @param status Update status code
     */
    public static void notifyUpdateStatus(StConnection connection, int status) {
        // The listener (SuntechSerialManager's) shows the dialogs and the status text.
        StMessageListener messageListener = connection.mMessageListener;
        // The listener is told of every code, including those that log as UNKNOWN; the switch only
        // picks the name for the log.
        if (messageListener != null) {
            messageListener.onFirmwareUpgradeStatusChange(status);
        }
        String statusName;
        switch (status) {
            case 1:
                statusName = "STARTED";
                break;
            case 2:
                statusName = "SUCCESS";
                break;
            case 3:
                statusName = "FAILED";
                break;
            case 4:
                statusName = "CHECKING";
                break;
            case 5:
                statusName = "AVAILABLE";
                break;
            case 6:
                statusName = "NOT_NECESSARY";
                break;
            case 7:
                statusName = "DOWNLOAD_SUCCESSFUL";
                break;
            case 8:
                statusName = "DOWNLOAD_FAILED";
                break;
            case 9:
                statusName = "DOWNLOAD_IN_PROGRESS";
                break;
            case 10:
                statusName = "CHECK_FAILED";
                break;
            case 11:
                statusName = "RESULT_SENT";
                break;
            case 12:
                statusName = "RESULT_FAILED";
                break;
            default:
                statusName = "UNKNOWN";
                break;
        }
        Log.d("StConnection", "Setting last update status to, ".concat(statusName));
    }

    public StConnection(Context context, StMessageListener messageListener) {
        super();

        mAppContext = context;
        initializeLogger(false);

        mContext = context;
        mMessageListener = messageListener;

        // Get shared preferences
        mContext.getSharedPreferences("st_shared_preferences", Context.MODE_PRIVATE);
        mEnvironment = 2;
        try {
            String curVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("StConnection", "Package Name not found, " + mContext.getPackageName(), e);
        }

        // MicroUsbConnection is tried first; FullUsbConnection is created only when it found no
        // device.
        boolean bConnected = getUsbConnection(new MicroUsbConnection(), messageListener, true);

        if (!bConnected) {
            bConnected = getUsbConnection(new FullUsbConnection(), messageListener, true);
        }

        if (!bConnected) {
            messageListener.onConnectionFailure();
        }
    }

    /**
     * Runs on the updater thread: progress (1), firmware update status (2) and device messages (3)
     * from the USB connection go to the message listener.
     */
    public final class MsgHandlerThread extends Handler {
        public MsgHandlerThread(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mMessageListener != null) {
                        // Senders must use the bundle keys ProgressDescription,
                        // ProgressPercentage, FirmwareUpdateStatus and StMessage; a missing int
                        // reads as 0, so a status message without its key logs as UNKNOWN.
                        mMessageListener.onFirmwareUpgradeProgress(msg.getData().getString("ProgressDescription"),
                                msg.getData().getInt("ProgressPercentage"));
                    }
                    break;
                case 2:
                    notifyUpdateStatus(StConnection.this, msg.getData().getInt("FirmwareUpdateStatus"));
                    break;
                case 3:
                    if (mMessageListener != null) {
                        mMessageListener.onStMessage((IStMessage) msg.getData().getSerializable("StMessage"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Downloads the firmware file from mUpdateUrl into the cache folder and sets mUpdateFileName:
     * status 9 while it runs, then 7 (downloaded) or 8 (failed) on the main thread, where the
     * listener shows its dialog.
     */
    public static final class DownloadUpdateTask extends AsyncTask<String, Void, Boolean> {
        public WeakReference<StConnection> connectionRef;

        @Override
        protected Boolean doInBackground(String... urls) {
            // The weak reference lets the connection be collected while the download runs; if it
            // is gone, the task returns false and onPostExecute reports nothing.
            StConnection connection = connectionRef != null ? connectionRef.get() : null;
            if (connection == null) return false;
            // Status 9 is reported from the background thread, so the listener receives it off the
            // main thread.
            notifyUpdateStatus(connection, 9);
            // A non-null first argument takes precedence over mUpdateUrl; with neither, the task
            // fails and reports status 8.
            String url = urls.length > 0 && urls[0] != null ? urls[0] : connection.mUpdateUrl;
            byte[] data = url != null ? connection.mWebProvider.downloadUpdateFile(url) : null;
            if (data == null || data.length == 0) {
                return false;
            }
            // The cache file is always the same, so each download overwrites the previous one;
            // mUpdateFileName changes only after a complete write.
            File file = new File(connection.mContext.getCacheDir(), "st_firmware.hex");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (Exception e) {
                connection.logMessage("StConnection", "Saving the update failed", e);
                return false;
            }
            connection.mUpdateFileName = file.getPath();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            StConnection connection = connectionRef != null ? connectionRef.get() : null;
            if (connection != null) notifyUpdateStatus(connection, downloaded ? 7 : 8);
        }
    }

    /**
     * Returns the whole body only for status 200; any other status, and any exception, gives null.
     */
    private static byte[] download(String url) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            // getInputStream is called before the status check; for error statuses it throws,
            // which lands in the catch below and also returns null.
            try (InputStream in = http.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                if (http.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                return out.toByteArray();
            } finally {
                // Runs on every path, including the early null return.
                http.disconnect();
            }
        } catch (Exception e) {
            Log.e("StConnection", "Update download failed, " + url, e);
            return null;
        }
    }
}
