package com.norlera.library.infrastructure.communication.ftdi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.appcompat.app.AlertController$AlertParams;
import androidx.work.WorkRequest$Builder;

import com.priratia.wqlib.MsgHandlerThread$1;
import com.google.crypto.tink.Registry$1;
import com.norlera.library.infrastructure.communication.ftdi.update.BootloaderAbstract;
import com.solnonia.vtlib.dialogs.LoginFailedDialog$$ExternalSyntheticLambda0;
import com.solnonia.vtlib.util.extensions.VtUtilExtensionsKt;
import com.solnonia.vtlib.vbus.managers.SuntechSerialManager;
import com.solnonia.vtlib.vbus.managers.SuntechSerialManager$messageListener$1$$ExternalSyntheticLambda1;

import okhttp3.internal.cache.CacheStrategy;

import okio.PriorityQueue;

import sdk.pendo.io.PendoTouchDelegate$$ExternalSyntheticLambda0;

import timber.log.Timber;
import timber.log.Timber$Forest;

/**
 * Tries MicroUsbConnection first and falls back to FullUsbConnection. The listener is told only
 * when neither finds a device.
 */
public final class StConnection extends WorkRequest$Builder {
    public String mUpdateFileName;
    public final CacheStrategy mMessageListener;
    public final Context mContext;

    public BootloaderAbstract mUsbConnection;

    public MsgHandlerThread$1 mStHandler;

    public final Registry$1 mDeviceInfo = new Registry$1(10);

    public int mEnvironment = 2;

    /**
     * Returns true only when the interface found a device. The updater thread and handler are
     * created only in that case.
     */
    public final boolean getUsbConnection(BootloaderAbstract usbInterface, CacheStrategy messageListener, boolean bLogger) {
        boolean bConnected = false;

        // Load a context
        usbInterface.initialize(mContext, bLogger);
        // initialize must run first because it performs the device lookup this check depends on.
        if (usbInterface.IsDeviceConnected()) {
            // Start handler for updating the firmware
            HandlerThread updateThread = new HandlerThread("UpdaterThread");
            // The thread must be started before getLooper, which blocks until the looper exists
            // and returns null for a thread that was never started.
            updateThread.start();
            mStHandler = new MsgHandlerThread$1(this, updateThread.getLooper(), 4);

            mUsbConnection = usbInterface;
            mUsbConnection.enableLogger();
            // Listener and handler are set before requestConnection, since the connection opens
            // right away when permission is already held.
            mUsbConnection.tags = messageListener;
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
        // With a null listener no dialog or message is produced, but the status name is still
        // logged below.
        CacheStrategy messageListener = connection.mMessageListener;
        if (messageListener != null) {
            SuntechSerialManager serialManager = (SuntechSerialManager) messageListener.cacheResponse;
            Context appContext = serialManager.appContext;
            Timber$Forest forest = Timber.Forest;
            forest.tag(VtUtilExtensionsKt.getTAG(messageListener));
            forest.e("OnFirmwareUpgradeStatusChange " + status);
            StringBuilder message = new StringBuilder();
            switch (status) {
                case 4: {
                    message.append("Checking for update");
                    break;
                }
                case 5: {
                    message.append("Update available");
                    // Only statuses 5 and 7 show a dialog, and both use the application context
                    // from the serial manager.
                    PriorityQueue dialogBuilder = new PriorityQueue(appContext, 1);
                    ((AlertController$AlertParams) dialogBuilder.array).mMessage = "Update available.  Do you want to download the update now?";
                    dialogBuilder.setNegativeButton("No", new LoginFailedDialog$$ExternalSyntheticLambda0(8));
                    dialogBuilder.setPositiveButton("Download Now",
                            new SuntechSerialManager$messageListener$1$$ExternalSyntheticLambda1(serialManager, 0));
                    dialogBuilder.create().show();
                    break;
                }
                case 6: {
                    message.append("Update not necessary");
                    break;
                }
                case 7: {
                    message.append("Update Downloaded.");
                    PriorityQueue dialogBuilder = new PriorityQueue(appContext, 1);
                    ((AlertController$AlertParams) dialogBuilder.array).mMessage = "Update downloaded.  Do you want to install the update now?";
                    dialogBuilder.setNegativeButton("No", new LoginFailedDialog$$ExternalSyntheticLambda0(9));
                    dialogBuilder.setPositiveButton("Install Now",
                            new SuntechSerialManager$messageListener$1$$ExternalSyntheticLambda1(serialManager, 1));
                    dialogBuilder.create().show();
                    break;
                }
                case 8: {
                    message.append("Update Download failed.");
                    break;
                }
                case 10: {
                    message.append("Update Check failed.");
                    break;
                }
                case 11: {
                    message.append("Update Result Sent.");
                    break;
                }
                case 12: {
                    message.append("Failed to send the update result to the server.");
                    break;
                }
                // Codes 1, 2, 3 and 9 and unknown codes leave the message empty. It is still
                // posted to the listener's handler.
                default:
                    break;
            }
            ((Handler) messageListener.networkRequest)
                    .post(new PendoTouchDelegate$$ExternalSyntheticLambda0(23, messageListener, message));
        }
        // Maps codes 1 to 12 to names for the log. Any other code logs as UNKNOWN.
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

    public StConnection(Context context, CacheStrategy messageListener) {
        super();

        // id and the logger must be set before getUsbConnection, which starts logging through the
        // connection.
        id = context;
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

        // Each attempt uses a new connection object. The full connection is tried only when the
        // micro one finds no device.
        boolean bConnected = getUsbConnection(new MicroUsbConnection(), messageListener, true);

        if (!bConnected) {
            bConnected = getUsbConnection(new FullUsbConnection(), messageListener, true);
        }

        // Reached only when neither interface found an attached device.
        if (!bConnected) {
            messageListener.onConnectionFailure();
        }
    }
}
