package com.evvivan.eld.lib.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evvivan.eld.lib.comm.NetworkRequestHelper;
import com.evvivan.eld.lib.db.EvvivanDatabase;
import com.evvivan.eld.lib.db.entity.EldStatus;
import com.evvivan.eld.lib.db.entity.EldUnpairEvent;
import com.evvivan.eld.lib.db.entity.RoadsideInspectionEvent;
import com.evvivan.eld.lib.db.entity.ViolationEvent;
import com.evvivan.eld.lib.utils.AppUtils2;
import com.evvivan.eld.lib.utils.Logger;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Service to perform all the backend server communication.
 */
public class DataUploaderWorker extends Worker
{

    /**
     * Values expected under ACTION_KEY in the work input data; doWork picks one upload routine by
     * exact string match.
     */
    public static final String ACTION_PAIR = "com.evvivan.eld.ACTION_PAIR";
    public static final String ACTION_LOG_UPLOAD = "com.evvivan.eld.ACTION_LOG_UPLOAD";
    public static final String ACTION_STATUS_CHANGE = "com.evvivan.eld.ACTION_STATUS_CHANGE";
    public static final String ACTION_ROADSIDE_INSPECTION = "com.evvivan.eld.ACTION_ROADSIDE_INSPECTION";
    public static final String ACTION_ELOGS_VIOLATION = "com.evvivan.eld.ACTION_ELOGS_VIOLATION";
    public static final String ACTION_KEY = "com.evvivan.eld.ACTION";
    /**
     * Input data key for the admin command text; it is read only when the action is
     * ACTION_LOG_UPLOAD.
     */
    public static final String EXTRA_LOG_UPLOAD_COMMAND = "com.evvivan.eld.EXTRA_LOG_UPLOAD_COMMAND";
    public static final String LOG_TAG = "DataUploaderService";
    public final Context context;
    //Number of retries for the current log upload command.
    public int retryCount = 0;

    public DataUploaderWorker(@NonNull Context context,
            @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Uploads pair update information to the backend server. Pair update data is updated to the backend server only if
     * there is a connectivity to the server and there is pair update data to be sent.
     */
    public final void uploadPairData()
    {
        // The checks run in this order: database, then pending events, then network. So an offline
        // device with nothing pending logs "No pair data" rather than "Data disconnected".
        EvvivanDatabase db = EvvivanDatabase.getInstance(context);
        if (db == null)
        {
            Logger.getInstance(context).error(LOG_TAG, "Can't open the Database. Ignore.");
            return;
        }

        // The list is only tested for emptiness; it is not passed to the sender.
        List<EldUnpairEvent> events = db.pairEventDao().getAll();

        if (events == null || events.isEmpty())
        {
            Logger.getInstance(context).error(LOG_TAG, "No pair data to send. Ignore.");
            return;
        }

        // Of the upload routines here, only pair upload checks connectivity first.
        if (!AppUtils2.isNetworkConnected(context))
        {
            Logger.getInstance(context).error(LOG_TAG, "Data disconnected.");
            return;
        }

        NetworkRequestHelper.sendPairEvents(context);
    }

    @NonNull
    @Override
    public Result doWork()
    {
        // A missing or unknown action matches no branch, and the run still reports success.
        String action = getInputData().getString(ACTION_KEY);
        if (ACTION_PAIR.equals(action))
        {
            uploadPairData();
        }
        else if (ACTION_LOG_UPLOAD.equals(action))
        {
            String command = getInputData().getString(EXTRA_LOG_UPLOAD_COMMAND);
            // Resets the shared counter so this run gets its full set of retries.
            retryCount = 0;
            processLogUpload(command);
        }
        else if (ACTION_STATUS_CHANGE.equals(action))
        {
            uploadStatusChanges();
        }
        else if (ACTION_ROADSIDE_INSPECTION.equals(action))
        {
            uploadRoadsideInspections();
        }
        else if (ACTION_ELOGS_VIOLATION.equals(action))
        {
            uploadViolations();
        }

        // Every path returns Success, even when nothing was sent or the upload failed, so the work
        // framework does not retry this run.
        return new Result.Success();
    }

    /**
     * Processes the log upload command from admin. Command can be of the following format
     * <p>
     * AZ A yyyy-MM-dd to upload particular date.
     * AZ A yyyy-MM-dd HH to upload particular date hour.
     *
     * @param command Command used for uploading logs.
     */
    public final void processLogUpload(String command)
    {
        Logger.getInstance(context).debug(LOG_TAG, "LogUpload Processing command : " + command);

        if (AppUtils2.isBlank(command))
        {
            return;
        }

        try
        {
            // The command is split on single spaces. Doubled spaces leave empty tokens, so "AZ  A"
            // has an empty second token and uploads nothing.
            String[] cmdArray = command.trim().split(" ");
            if (cmdArray.length < 2)
            {
                return;
            }

            String mAction = cmdArray[0];
            boolean result = false;

            if ("AZ".equalsIgnoreCase(mAction))
            {
                String suffix = "A";
                // Only the "A" sub-command uploads. Any other second token just logs a false
                // result.
                if (suffix.equalsIgnoreCase(cmdArray[1]))
                {
                    // Find the file name of the log to upload.
                    String fileName = null;
                    // For a bare "AZ A", fileName stays null and uploadLogs receives null.
                    if (cmdArray.length >= 3)
                    {
                        fileName = "Evvivan_Log_";
                        // The day is parsed with Joda's ISO parser. For example, "AZ A <day> 14"
                        // yields "Evvivan_Log_<day>_14.log", while "AZ A <day>" yields
                        // "Evvivan_Log_<day>" with no extension.
                        DateTime dt = DateTime.parse(cmdArray[2]);
                        if (cmdArray.length >= 4)
                        {
                            // A non-numeric hour, or one outside 0-23, throws and lands in the
                            // catch below.
                            dt = dt.withHourOfDay(Integer.parseInt(cmdArray[3]));
                            fileName += dt.toString("yyyy-MM-dd_HH") + ".log";
                        }
                        else
                        {
                            fileName += dt.toString("yyyy-MM-dd");
                        }
                    }
                    result = AppUtils2.uploadLogs(context, fileName);
                }

                Logger.getInstance(context).debug(LOG_TAG, "validateAndUpload : Output : " + result);
            }
        }
        catch (Exception exception)
        {
            // Any exception triggers a recursive retry with the same command. The counter is
            // incremented before the check, so there are at most 3 retries (4 attempts in all). A
            // parse error fails the same way on every attempt.
            Logger.getInstance(context).error(LOG_TAG, "LogUpload Error in processing.", exception);
            retryCount++;
            if (retryCount <= 3)
            {
                processLogUpload(command);
            }
        }
    }

    /**
     * Uploads roadside inspection information to the backend server if there is roadside inspection data to be sent.
     */
    public final void uploadRoadsideInspections()
    {
        EvvivanDatabase db = EvvivanDatabase.getInstance(context);
        if (db == null)
        {
            Logger.getInstance(context).error(LOG_TAG, "Can't open "
                                                  + "the Database. Ignore roadside inspection Update.");
            return;
        }

        // As with the other uploads, the events only gate the call; there is no connectivity check
        // here.
        List<RoadsideInspectionEvent> events = db.auxiliaryDao().getAll();

        if (events == null || events.isEmpty())
        {
            Logger.getInstance(context).error(LOG_TAG, "No roadside inspection "
                                                  + "events to send. Ignore.");
            return;
        }

        NetworkRequestHelper.sendRoadSideInspections(context);
    }

    /**
     * Uploads status changes information to the backend server if there is status changes data to be sent.
     */
    public final void uploadStatusChanges()
    {

        EvvivanDatabase db = EvvivanDatabase.getInstance(context);
        if (db == null)
        {
            Logger.getInstance(context).error(LOG_TAG, "Can't open the Database. Ignore Status Update.");
            return;
        }

        // An empty or null result skips the send and is logged as an error.
        List<EldStatus> events = db.statusChangeEventDao().getAll();
        if (events == null || events.isEmpty())
        {
            Logger.getInstance(context).error(LOG_TAG, "No status change data to send. Ignore.");
            return;
        }

        NetworkRequestHelper.sendStatusChangeEvents(context);
    }

    /**
     * <p> Uploads violation data to the backend server if there are violation events to be sent. </p>
     */
    public final void uploadViolations()
    {
        EvvivanDatabase db = EvvivanDatabase.getInstance(context);
        if (db == null)
        {
            Logger.getInstance(context).error(LOG_TAG, "Can't open the Database. Ignore sending violation data.");
            return;
        }

        // The sender is called only when at least one pending violation exists.
        List<ViolationEvent> events = db.eldEventDao().getAll();
        if (events == null || events.isEmpty())
        {
            Logger.getInstance(context).error(LOG_TAG, "No Violation events to send. Ignore.");
            return;
        }

        NetworkRequestHelper.sendViolations(context);
    }
}
