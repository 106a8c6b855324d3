/*
 * Runs a PrintDocumentAdapter through layout and then write, so that every page of its document
 * lands in a file, and reports the outcome through PdfPrintListener. print starts the layout with
 * the stored attributes. When layout succeeds, PrintLayoutCallback creates and opens the
 * destination file and asks the adapter to write. WriteCallback closes that descriptor before
 * telling the listener. The same class also answers several library callback interfaces: it logs
 * profile-installer diagnostics and results, runs a post-migration update on the WorkSpec table,
 * reports wall-clock time and ends a task continuation with null.
 */
package android.print

import android.content.ContentValues
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.profileinstaller.ProfileInstaller
import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.android.datatransport.runtime.time.Clock
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import kotlin.coroutines.CoroutineContext
import timber.log.Timber

/**
 * Prints a WebView's document to a PDF file. (The optimizer had merged library bodies into this
 * class; Firebase measurement's flag readers, which stood under classIds 11 to 29, are left to that
 * library.)
 */
open class PdfPrint(@JvmField val classId: Int) :
    ProfileInstaller.DiagnosticsCallback,
    CoroutineContext.Key<CoroutineContext.Element>,
    AutoMigrationSpec,
    Clock,
    Continuation<Void, Void> {
    /**
     * Page size, resolution and margins the document is laid out with; set by the constructor
     * that the PDF creators use.
     */
    private var printAttributes: PrintAttributes? = null

    /**
     * Only this constructor sets printAttributes, and it fixes classId at 0.
     */
    constructor(printAttributes: PrintAttributes) : this(0) {
        this.printAttributes = printAttributes
    }

    /**
     * Lays the adapter's document out with [printAttributes], then writes all pages into
     * [destinationFile]; [callback] hears when the file is complete or why it failed.
     */
    fun print(printAdapter: PrintDocumentAdapter, destinationFile: File, callback: PdfPrintListener) {
        // The previous attributes and the extras are both passed as null. The new
        // CancellationSignal is not kept anywhere, so nothing here can cancel the layout.
        printAdapter.onLayout(
            null, printAttributes, CancellationSignal(),
            PrintLayoutCallback(callback, this, destinationFile, printAdapter), null
        )
    }

    interface PdfPrintListener {
        fun onWriteFinished()
        fun onWriteFailed(error: String)
        fun onCancelled()
    }

    class PrintLayoutCallback(
        @JvmField val callback: PdfPrintListener,
        @JvmField val pdfPrint: PdfPrint,
        @JvmField val destinationFile: File,
        @JvmField val printAdapter: PrintDocumentAdapter
    ) :
        PrintDocumentAdapter.LayoutResultCallback() {
        /**
         * Holds the descriptor opened in onLayoutFinished and closes it on each outcome before the
         * listener is told.
         */
        class WriteCallback(
            @JvmField val fileDescriptor: ParcelFileDescriptor?,
            @JvmField val callback: PdfPrintListener
        ) : PrintDocumentAdapter.WriteResultCallback() {
            override fun onWriteCancelled() {
                super.onWriteCancelled()
                fileDescriptor?.close()
                callback?.onCancelled()
            }

            override fun onWriteFailed(error: CharSequence?) {
                super.onWriteFailed(error)
                // closeWithError hands the failure message to the other end of the descriptor. A
                // null error becomes the text "null" through toString.
                fileDescriptor?.closeWithError(error.toString())
                callback.onWriteFailed(error.toString())
            }

            override fun onWriteFinished(pages: Array<out PageRange>?) {
                super.onWriteFinished(pages)
                fileDescriptor?.close()
                callback.onWriteFinished()
            }
        }

        override fun onLayoutCancelled() {
            super.onLayoutCancelled()
            callback?.onCancelled()
        }

        override fun onLayoutFailed(error: CharSequence?) {
            super.onLayoutFailed(error)
            // A layout failure is reported as a write failure, because the listener has no
            // separate method for layout.
            callback.onWriteFailed(error.toString())
        }

        override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) {
            val fileDescriptor = try {
                // If the file already exists, createNewFile returns false and the file is reused.
                // A missing parent directory makes it throw, which is handled by the catch below.
                destinationFile.createNewFile()
                ParcelFileDescriptor.open(
                    destinationFile, ParcelFileDescriptor.MODE_READ_WRITE
                )
            } catch (e: Exception) {
                // Timber.tag applies only to the next log call, so it must stay directly before
                // Timber.e.
                Timber.tag(pdfPrint.TAG)
                Timber.e(e, "Failed to open ParcelFileDescriptor")
                callback.onWriteFailed(e.toString())
                // Returning here skips onWrite, so the listener hears only this failure.
                return
            }
            // Asks for all pages as a single range, and the result comes back through
            // WriteCallback.
            printAdapter.onWrite(
                arrayOf(PageRange.ALL_PAGES), fileDescriptor,
                CancellationSignal(), WriteCallback(fileDescriptor, callback)
            )
        }
    }

    /**
     * Wall-clock milliseconds, so the value jumps if the device clock is changed.
     */
    override fun getTime(): Long {
        return System.currentTimeMillis()
    }

    fun isPrecomputedText(charSequence: CharSequence): Boolean {
        return false
    }

    /**
     * Logs the same fixed message for every diagnostic code and ignores both arguments.
     */
    override fun onDiagnosticReceived(code: Int, data: Any?) {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Applies only to periodic rows, meaning those with a non-zero interval_duration. Rows already
     * enqueued get a period_count of 1.
     */
    override fun onPostMigrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "UPDATE workspec SET period_count = 1 WHERE last_enqueue_time <> 0 AND interval_duration " +
                    "<> 0"
        )
        val contentValues = ContentValues(1)
        contentValues.put(
            "last_enqueue_time",
            System.currentTimeMillis()
        )
        // Periodic rows that were never enqueued get the current time, for example 0 becomes now.
        // The where clause has no placeholders, so the bind array is empty.
        db.update("WorkSpec", 3, contentValues, "last_enqueue_time = 0 AND interval_duration <> 0 ",
            emptyArray<Any>()
        )
    }

    /**
     * Maps each known installer result code to its name. An unlisted code such as 9 keeps the
     * initial value.
     */
    override fun onResultReceived(resultCode: Int, data: Any?) {
        var result = ""
        if (resultCode == 1) {
            result = "RESULT_INSTALL_SUCCESS"
        } else if (resultCode == 2) {
            result = "RESULT_ALREADY_INSTALLED"
        } else if (resultCode == 3) {
            result = "RESULT_UNSUPPORTED_ART_VERSION"
        } else if (resultCode == 4) {
            result = "RESULT_NOT_WRITABLE"
        } else if (resultCode == 5) {
            result = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
        } else if (resultCode == 6) {
            result = "RESULT_BASELINE_PROFILE_NOT_FOUND"
        } else if (resultCode == 7) {
            result = "RESULT_IO_EXCEPTION"
        } else if (resultCode == 8) {
            result = "RESULT_PARSE_EXCEPTION"
        } else if (resultCode == 10) {
            result = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
        } else if (resultCode == 11) {
            result = "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }
        // Codes 6, 7 and 8 are logged as errors with data cast to Throwable, so data must be a
        // Throwable or null for them. For example, code 7 with an IOException logs
        // RESULT_IO_EXCEPTION along with its stack trace.
        if ((resultCode == 6) || (resultCode == 7) || (resultCode == 8)) {
            Log.e("ProfileInstaller", result, data as Throwable?)
        } else
        Log.d("ProfileInstaller", result)
    }

    override fun then(task: Task<Void>): Void? {
        return null
    }
}
