/*
 * Exports request data metrics between two times to a CSV file in the app's external files
 * directory, showing a progress dialog that the user cannot cancel while it works. newInstance
 * stores the range in the arguments and marks the fragment retained. onCreateDialog reads the
 * range, takes the DAO and dispatchers from the app component, and starts the export coroutine.
 * That coroutine prepares the file, writes on the IO dispatcher, then dismisses the dialog.
 */
package com.solnonia.vtlib.preferences

import com.solnonia.hosrules.time.millis
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.lifecycleScope
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hvat.utility.CSVWriter
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ExportDataUsageFragment : AppCompatDialogFragment() {
    private lateinit var dispatcherProvider: CoroutineDispatcherProvider
    /**
     * Because the instance is retained, this field lives on when onCreateDialog runs again after a
     * configuration change, so the check there starts the export only once.
     */
    private var exportJob: Job? = null
    lateinit var startTime: RDateTime
    lateinit var endTime: RDateTime
    lateinit var dao: RequestDataMetricDao


    private fun exportDataUsage() = lifecycleScope.launch {
        // When the directory or file cannot be prepared, the coroutine stops here and nothing is
        // written.
        val file = getDataUsageFile() ?: return@launch
        withContext(dispatcherProvider.io) {
            var writer: FileWriter? = null
            try {
                writer = FileWriter(file)
                val dataMetrics = dao.getRequestDataMetrics(startTime, endTime)
                val csvWriter = CSVWriter(writer)
                val header = arrayOf(
                    "User",
                    "Url",
                    "Start Timestamp",
                    "End Timestamp",
                    "Request Length",
                    "Compressed Response Length",
                    "Response Length"
                )
                csvWriter.writeNext(header)

                // Each metric becomes one row, in the same column order as the header.
                dataMetrics.forEach {
                    // Null timestamps leave empty cells, and other timestamps are written in UTC.
                    // The compressed column falls back to the full length when the stored value is
                    // -1. For example, a compressed length of -1 with a response length of 5000
                    // writes 5000 in both columns.
                    val record = arrayOf(
                        it.user,
                        it.url,
                        it.startTimestamp?.withZone(RTimeZone.UTC)
                            ?.toString("yyyy-MM-dd'T'HH:mm:ss'Z'"),
                        it.endTimestamp?.withZone(RTimeZone.UTC)
                            ?.toString("yyyy-MM-dd'T'HH:mm:ss'Z'"),
                        it.requestLength.toString(),
                        (if (it.compressedResponseLength != -1L) it.compressedResponseLength else it.responseLength).toString(),
                        it.responseLength.toString()
                    )
                    csvWriter.writeNext(record)
                }
                csvWriter.flush()
            } catch (e: FileNotFoundException) {
                Timber.tag(TAG).e(e, "Unable to open file: %s", file.absolutePath)
            } catch (e: IOException) {
                Timber.tag(TAG).e(e, "Error writing to file: %s", file.absolutePath)
            } finally {
                // writer stays null if FileWriter itself threw, so closeStream is reached in that
                // case too.
                VtFileUtils.closeStream(writer)
            }
        }
        // This runs back on the lifecycle scope after the IO block finishes, even when writing
        // failed, because those exceptions are caught above. Dismissing with state loss allowed
        // means the call is still made if the state has already been saved.
        dismissAllowingStateLoss()
    }

    private fun getDataUsageFile(): File? {
        val parentDir = requireContext().getExternalFilesDir(null) ?: return null
        val exportDir = File(parentDir.absolutePath + File.separator + "SolnoNia")
        // An existing directory is reused. createNewFile leaves an existing file in place, and
        // FileWriter then truncates it, so each export replaces the previous data_usage.csv.
        if (exportDir.exists() || exportDir.mkdirs()) {
            val exportFile =
                File(exportDir.absolutePath + File.separator + "data_usage.csv")
            try {
                exportFile.createNewFile()
            } catch (e: IOException) {
                Timber.tag(TAG).e(e, "Unable to create file: %s", exportFile.absolutePath)
                return null
            }
            return exportFile
        }
        return null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = RDateTime.now()
        // Without arguments the dialog cannot be built, and this throws.
        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")
        // A missing start defaults to 00:00:00.000 of the current day, and a missing end defaults
        // to 23:59:59.999 of that same day.
        startTime = RDateTime(
            args.getLong(
                ARG_START_TIME,
                now.withTime(RLocalTime(0, 0, 0, 0)).millis
            )
        )
        endTime = RDateTime(
            args.getLong(
                ARG_END_TIME,
                now.withTime(RLocalTime(23, 59, 59, 999)).millis
            )
        )

        val component = VtApplication.getInstance().appComponent
        dao =
            component.appDatabase.requestDataMetricDao()
        dispatcherProvider = component.coroutineDispatcherProvider

        return ProgressDialog(this.activity).apply {
            isIndeterminate = true
            setMessage(getString(R.string.generating_csv_file))
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // The export is launched from here, so it begins when the dialog is first created
            // rather than when it is shown.
            if (exportJob == null) {
                exportJob = exportDataUsage()
            }
        }
    }

    override fun onDestroyView() {
        // Keeps the retained dialog from sending its dismiss message when the view goes away
        val dialog = dialog
        if (dialog != null && retainInstance)
            dialog.setDismissMessage(null)
        super.onDestroyView()
    }

    companion object {
        private const val ARG_START_TIME = "startTime"
        private const val ARG_END_TIME = "endTime"

        fun newInstance(startTime: RDateTime, endTime: RDateTime): ExportDataUsageFragment {
            val args = Bundle().apply {
                putLong(ARG_START_TIME, startTime.millis)
                putLong(ARG_END_TIME, endTime.millis)
            }
            return ExportDataUsageFragment().apply {
                arguments = args
                // The retained flag is what keeps exportJob across recreation and turns on the
                // dismiss-message handling in onDestroyView.
                retainInstance = true
            }
        }
    }
}
