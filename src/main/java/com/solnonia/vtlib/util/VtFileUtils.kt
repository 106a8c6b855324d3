/*
 * Builds paths and names for the app's PDF reports (CCMTA, certified and DVIR logs) under
 * app-specific external storage, calling makeDir so each folder exists before its File is
 * returned. It also saves streams into the shared Downloads area under a name no other download
 * uses, wraps files in keystore-backed EncryptedFile handles, and rejects PDFs with no text.
 * uploadDebugLogs finds an address, asking for one through a dialog that calls back into it when
 * needed. Then, on the IO dispatcher, it calls prepareDebugData to stage logs and the database and
 * zip them with encryption, uploads the zip over FTP, and reports the result on the main
 * dispatcher.
 */
package com.solnonia.vtlib.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKey
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.extensions.getTAG
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod
import timber.log.Timber

object VtFileUtils {

    private const val DIR_NAME_FMCSCA_LOGS = "FMCSA Logs"
    private const val DIR_NAME_CCMTA_LOGS = "CCMTA Logs"
    private const val DIR_NAME_CERTIFIED_LOGS = "Certified Logs"
    private const val DIR_NAME_DVIR_REPORT = "DVIR Reports"
    /**
     * The signature folders are relative paths joined under context.filesDir, which is internal
     * storage, while the report folders above sit under getExtStorageDir in external app storage.
     */
    private val DIR_NAME_DVIR_SIGNATURE = "SolnoNia" + File.separator + "DvirSignatures"
    private val DIR_NAME_WORK_ORDER_SIGNATURE =
        "SolnoNia" + File.separator + "WorkOrderSignatures"
    /**
     * This is computed once, when the object is first touched, so VtApplication.instance must
     * already be set by then; prepareDebugData copies this folder into the debug report.
     */
    val APP_LOG_DIR =
        VtApplication.instance.getExternalFilesDir(null).toString() + File.separator + "SolnoNia" + File.separator + "logs"

    const val FILE_ENCRYPT_PREFIX = "encr_"

    /**
     * Both DVIR name builders use this pattern; a time of 14:05:09 ends the name with _14-05-09.
     */
    private const val PDF_DATE_PATTERN = "yyyy-MM-dd_HH-mm-ss"

    /**
     * Returns the finished zip and leaves deleting it to the caller. It copies folders, copies the
     * database and compresses everything, so uploadDebugLogs runs it on the IO dispatcher. The
     * order is fixed: wipe the staging folder, copy into it, zip it, then delete it.
     */
    private fun prepareDebugData(context: Context): File {
        val debugDir = File(context.getExternalFilesDir(null), "/debug/")
        // Clearing first removes anything a previous run left behind if it stopped before the
        // final cleanup, so the zip holds only this run's files.
        debugDir.deleteRecursively()
        debugDir.mkdirs()

        val evvivanDir = File(debugDir, "Evvivan")
        evvivanDir.mkdir()
        val evvivanLog = File(
            context.getExternalFilesDir(null),
            "Evvivan" + File.separator + "logs"
        )
        // Each log folder is copied only if it exists, so a missing one is skipped instead of
        // failing the report. copyRecursively accepts the empty target folder created just above
        // because both sides are directories; any other copy error throws out of this method.
        if (evvivanLog.exists()) {
            evvivanLog.copyRecursively(evvivanDir)
        }

        val vtDir = File(debugDir, "SolnoNia")
        vtDir.mkdir()

        val vtLog = File(APP_LOG_DIR)
        if (vtLog.exists()) {
            vtLog.copyRecursively(vtDir)
        }

        var input: FileInputStream? = null
        var output: FileOutputStream? = null
        try {
            // This is the default location of the app's databases, built from the data directory
            // and the package name; the copy lands next to the app logs inside vtDir.
            val srcFilePath = (Environment.getDataDirectory()
                .toString() + "/" + "data/" + context.packageName + "/databases/vtlib.db")
            val srcDb = File(srcFilePath)
            val destDb = File(vtDir, "vtlib.db")
            if (destDb.exists()) destDb.delete()
            destDb.deleteOnExit()
            destDb.createNewFile()

            input = FileInputStream(srcDb)
            output = FileOutputStream(destDb)

            val src = input.channel
            val dst = output.channel
            // Copies the database from position 0 through its current size, straight from one
            // channel to the other.
            src.transferTo(0, src.size(), dst)
        } catch (e: Exception) {
            Timber.tag(this.getTAG()).e(
                e,
                "Error exporting database file"
            )
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            try {
                input?.close()
            } catch (e: IOException) {
                //Ignore
            }
            try {
                output?.close()
            } catch (e: IOException) {
                //Ignore
            }
        }

        // A fixed path in external files with no extension. Deleting it first makes zip4j build a
        // fresh archive rather than append entries to the previous report.
        val zipLog = File(context.getExternalFilesDir(null), "BugReport")
        zipLog.deleteRecursively()
        // The password given here is the one zip4j applies to every entry, because the parameters
        // below turn encryption on.
        val zipFile = ZipFile(zipLog, "ZIP_PASSWORD_PLACEHOLDER".toCharArray())

        try {
            val zipParameters = ZipParameters().apply {
                compressionMethod = CompressionMethod.DEFLATE
                compressionLevel = CompressionLevel.NORMAL
                isEncryptFiles = true
                encryptionMethod = EncryptionMethod.ZIP_STANDARD
            }
            // addFolder includes the folder itself as the root entry, so the archive holds debug/
            // with its two subfolders inside.
            zipFile.addFolder(debugDir, zipParameters)
        } finally {
            // Closing in finally releases the archive even if adding the folder throws; that
            // exception still leaves this method.
            zipFile.close()
        }

        // The zip is complete here, so only the staging copies are removed.
        debugDir.deleteRecursively()
        return zipLog
    }

    fun doesFileExist(context: Context, uri: String): Boolean {
        return try {
            val u = Uri.parse(uri)
            // A descriptor that opens is closed at once; close() returns Unit, which is non-null,
            // so the result is true. If openFileDescriptor returns null, the safe call yields null
            // and the result is false. Any exception, such as a malformed or revoked URI, also
            // gives false.
            context.contentResolver.openFileDescriptor(u, "r")?.close() != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Take a [java.io.File] as an argument and return an [android.net.Uri] object. If the Android
     * version this app is running on is <24 and the app is not Knox enabled, Uri.fromFile() is called,
     * otherwise [androidx.core.content.FileProvider.getUriForFile] is called.
     * @param context The context used to locate the file.
     * @param file The file to turn into a URI.
     * @return A URI object that points to the file provided.
     */
    fun generateUri(context: Context, file: File): Uri {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !context.resources.getBoolean(R.bool.is_knox_enabled_app)) {
            return Uri.fromFile(file)
        } else {
            // getUriForFile throws IllegalArgumentException unless the authority matches a
            // declared provider and the file lies inside one of that provider's configured paths.
            return FileProvider.getUriForFile(
                context, context.getString(R.string.file_provider_authority), file
            )
        }
    }

    /**
     * Given a user, license number and file tag, return a file object to represent CCMTA log that will hold the CCMTA
     * log output. The method will also ensure that the directory into which the CCMTA log output shall be placed, exists
     * before returning the file.
     */
    fun getCcmtaLogFile(
        context: Context,
        user: User,
        licenseNumber: String,
        fileTag: String,
        language: VtLanguage
    ): File {
        // The subfolder is named by the user's email, which keeps each user's CCMTA files apart.
        val dateStr = user.email

        val ccmtaLogDir =
            File(getExtStorageDir(context).toString() + "/" + DIR_NAME_CCMTA_LOGS).toString() + "/" + dateStr
        val dir: File = makeDir(ccmtaLogDir)
        val name: String
        val ext = ".pdf"
        name = if (language == VtLanguage.ENGLISH) {
            // Example: last name O'Neil-Smith, licence ABC12345 and tag 01 give ONeil2345-01.pdf.
            // Non-English output adds an underscore and the getLangName() value before .pdf, so
            // copies of one log in different languages can sit side by side.
            getFileName(user.lastName, licenseNumber, fileTag) + ext
        } else {
            getFileName(
                user.lastName,
                licenseNumber,
                fileTag
            ) + "_" + with(VtLanguage) { language.getLangName() } + ext
        }
        return File(dir, name)
    }

    /**
     * Given a DriverDaily object and a language, return a file object to represent the certified
     * log output. The file will be named according to the DriverDaily username and log date.
     *
     * The method will also ensure that the directory into which the
     * Certified log output shall be placed, exists before returning the file.
     *
     * @return A [File], where the certified log will be saved.
     **/
    /**
     * The CCMTA output file name: up to five letters of the driver's last name, the last four
     * characters of the licence number, then "-" and the file tag.
     */
    fun getFileName(lastName: String, licenseNumber: String, fileTag: String): String =
        lastName.filter { it.isLetter() }.take(5) + licenseNumber.takeLast(4) + "-" + fileTag

    /**
     * Uses the same layout as the CCMTA path: a Certified Logs folder under getExtStorageDir, then
     * a subfolder named by daily.username, created through makeDir. The name comes from
     * getCertifiedLogPdfFileLangName, so callers that need only the name get the same one.
     */
    fun getCertifiedLogFile(context: Context, daily: DriverDaily, language: VtLanguage): File {
        val dateStr = daily.username

        val ccmtaLogDir =
            File(getExtStorageDir(context).toString() + "/" + DIR_NAME_CERTIFIED_LOGS).toString() + "/" + dateStr
        val dir: File = makeDir(ccmtaLogDir)

        val name = getCertifiedLogPdfFileLangName(daily, language)
        return File(dir, name)
    }

    fun getCertifiedLogPdfFileLangName(daily: DriverDaily, language: VtLanguage): String {
        val ext = ".pdf"
        return if (language == VtLanguage.ENGLISH) {
            // Example: user jdoe gives jdoe_DOT_ followed by the string form of logDate and .pdf.
            daily.username + "_DOT_" + daily.logDate + ext
        } else {
            daily.username + "_DOT_" + daily.logDate + "_" + with(VtLanguage) { language.getLangName() } + ext
        }
    }

    /**
     * Puts the report in DVIR Reports/<accountName>. getDvirFileFromHistory builds the same name
     * from a bare RDateTime, so both return the same File for the same account, start time and
     * language.
     */
    fun getDvirFile(context: Context, dvir: Dvir, accountName: String, language: VtLanguage): File {
        val dvirDir =
            File(getExtStorageDir(context).toString() + "/" + DIR_NAME_DVIR_REPORT).toString() + "/" + accountName
        val dir: File = makeDir(dvirDir)

        val name =
            if (language == VtLanguage.ENGLISH) {
                // The cast throws ClassCastException if startTime is any other RDateTime. The
                // pattern uses no colons or spaces, and the names sort by time. The time is read in
                // the default zone, so the server's copy of a DVIR (its times in UTC) names the same file.
                accountName + "_DVIR_" + (dvir.startTime as KotlinxDateTime).toRDateTime(KotlinxTimeZone.getDefault()).toString(
                    PDF_DATE_PATTERN
                ) + ".pdf"
            } else {
                // This differs from the English branch only by the underscore and language suffix
                // before .pdf.
                accountName + "_DVIR_" + (dvir.startTime as KotlinxDateTime).toRDateTime(KotlinxTimeZone.getDefault()).toString(
                    PDF_DATE_PATTERN
                ) + "_" + with(VtLanguage) { language.getLangName() } + ".pdf"
            }

        return File(dir, name)
    }

    /**
     * Lets a DVIR listed in history find its PDF without a Dvir object. dvirDate goes through the
     * same KotlinxDateTime cast and default-zone conversion as getDvirFile, so any other RDateTime
     * type throws ClassCastException.
     */
    fun getDvirFileFromHistory(
        context: Context,
        dvirDate: RDateTime,
        accountName: String,
        language: VtLanguage
    ): File {
        val dvirDir =
            File(getExtStorageDir(context).toString() + "/" + DIR_NAME_DVIR_REPORT).toString() + "/" + accountName
        val dir: File = makeDir(dvirDir)

        val name =
            if (language == VtLanguage.ENGLISH) {
                accountName + "_DVIR_" + (dvirDate as KotlinxDateTime).toRDateTime(KotlinxTimeZone.getDefault()).toString(
                    PDF_DATE_PATTERN
                ) + ".pdf"
            } else {
                accountName + "_DVIR_" + (dvirDate as KotlinxDateTime).toRDateTime(KotlinxTimeZone.getDefault()).toString(
                    PDF_DATE_PATTERN
                ) + "_" + with(VtLanguage) { language.getLangName() } + ".pdf"
            }

        return File(dir, name)
    }

    fun getDvirSignatureDir(context: Context): File {
        // The folder is created on demand in internal storage, so signatures stay out of the
        // external report folders.
        return makeDir(context.filesDir.toString() + File.separator + DIR_NAME_DVIR_SIGNATURE)
    }

    /**
     * Retrieves or creates a preset [EncryptedFile] object that represents the file on disk, encrypted
     * with the default AES256-GCM [MasterKey].
     *
     * @param context used to access the file system
     * @param absolutePath path of the encrypted file
     * @return an EncryptedFile managed by the master key
     */
    fun getEncryptedFile(context: Context, absolutePath: String): EncryptedFile {
        // MasterKey.Builder creates the key in the Android Keystore on first use and reuses it
        // afterwards under the library's default alias, so every file from this method shares one
        // key.
        val mainKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        val file = File(absolutePath)
        // EncryptedFile's openFileOutput throws if the file already exists, so callers must delete
        // an old file before writing it again. Reading needs the same master key.
        return EncryptedFile.Builder(
            context,
            file,
            mainKey,
            EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build()
    }

    /**
     * Return a File object that represents the external storage directory in which all logs, images, signatures, etc
     * should be stored.
     */
    fun getExtStorageDir(context: Context): File {
        // The folder is not created here; callers add subpaths and pass them to makeDir.
        return File(
            context.getExternalFilesDir(null),
            context.resources.getString(R.string.app_name)
        )
    }

    fun getWorkOrderSignatureDir(context: Context): File {
        val path =
            context.filesDir.toString() + File.separator + DIR_NAME_WORK_ORDER_SIGNATURE
        return makeDir(path)
    }

    /**
     * Make sure the the directory exists, if it doesn't then create it and return the File object for the directory.
     * @param path Path to the directory in which the File object should be retrieved. If not in existence, this method
     * will attempt to create the directory.
     * @return If the path provided is valid, it'll return a file object representing the directory.
     */
    fun makeDir(path: String): File {
        val dir = File(path)
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders. The same File is returned whether or
            // not creation worked, so a writer sees any failure only when it opens a file inside.
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Writes the stream into the shared Downloads area under a name no existing download uses and
     * returns its Uri. It returns null when MediaStore refuses the insert. Any exception is logged
     * and also gives null.
     */
    fun saveToDownloadsFolder(
        context: Context,
        fileName: String,
        mimeType: String,
        inputStream: ByteArrayInputStream
    ): Uri? {
        try {
            val appContext = context.applicationContext
            var uniqueName = fileName
            // Example: report.pdf splits into report and pdf. A name with no dot keeps the whole
            // name as baseName and an empty extension, so numbered names then get no dot.
            val baseName = fileName.substringBeforeLast(".")
            val extension = fileName.substringAfterLast(".", "")

            val resolver = appContext.contentResolver

            // On Android 10 and later the clash check goes through a MediaStore query on
            // DISPLAY_NAME, matching the MediaStore insert used below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Query MediaStore for existing files
                val collection =
                    MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                val projection = arrayOf(MediaStore.Downloads.DISPLAY_NAME)
                val selection = MediaStore.Downloads.DISPLAY_NAME + " = ?"
                var selectionArgs = arrayOf(uniqueName)

                var cursor = resolver.query(collection, projection, selection, selectionArgs, null)
                var counter = 1
                // Each query that finds rows closes its cursor and tries the next number:
                // report.pdf, then report(1).pdf, report(2).pdf, until a query finds none. A null
                // cursor also ends the loop and keeps the current name.
                while (cursor != null && cursor.count > 0) {
                    cursor.close()
                    uniqueName = if (extension.isEmpty()) "$baseName($counter)" else "$baseName($counter).$extension"
                    selectionArgs = arrayOf(uniqueName)
                    cursor = resolver.query(
                        collection,
                        projection,
                        selection,
                        selectionArgs,
                        null
                    )
                    counter++
                }
                cursor?.close()
            } else {
                val directory =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                var file = File(directory, fileName)
                var counter = 1
                // Before Android 10 the same numbering is checked against the files in the public
                // Downloads folder.
                while (file.exists()) {
                    uniqueName = if (extension.isEmpty()) "$baseName($counter)" else "$baseName($counter).$extension"
                    file = File(directory, uniqueName)
                    counter++
                }
            }
            var outputStream: OutputStream?
            val uri: Uri?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ (API 29+) - Use MediaStore API
                val resolvedContentResolver = appContext.contentResolver


                val contentValues = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, uniqueName)
                    put(MediaStore.Downloads.MIME_TYPE, mimeType)
                    // IS_PENDING set to 1 hides the new entry from other apps while it is being
                    // written.
                    put(MediaStore.Downloads.IS_PENDING, 1)
                }

                val collection =
                    MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                uri = resolvedContentResolver.insert(collection, contentValues)

                if (uri != null) {
                    outputStream = resolvedContentResolver.openOutputStream(uri)
                    // use closes both streams. If openOutputStream returns null, nothing is
                    // written, but the entry is still marked finished below and its Uri is
                    // returned.
                    outputStream?.use { stream ->
                        inputStream.use { it.copyTo(stream) }
                    }

                    // Clearing first makes the update change only IS_PENDING, which publishes the
                    // finished file.
                    contentValues.clear()
                    contentValues.put(MediaStore.Downloads.IS_PENDING, 0)
                    resolvedContentResolver.update(uri, contentValues, null, null)
                }
            } else {
                // Android 9 and lower - Use direct file access
                val directory =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val file = File(directory, uniqueName)

                // Writing directly to the public folder on these versions needs the storage write
                // permission. Without it, FileOutputStream throws and the method returns null.
                outputStream = FileOutputStream(file)
                outputStream.use { stream ->
                    inputStream.use { it.copyTo(stream) }
                }

                uri = Uri.fromFile(file)
            }

            return uri

        } catch (e: Exception) {
            Timber.tag("MediaUtils").e(e, "Error saving file to Downloads")
            return null
        }
    }

    /**
     * Uploads silently when manager is null or showMessage is false. The address is
     * sessionUserName or, if that is blank, the background session's username. With UI and no
     * address, it shows a text-input dialog and returns. That dialog's Send calls this method
     * again with the typed value and the dialog's parent fragment manager.
     */
    fun uploadDebugLogs(
        manager: FragmentManager?,
        sessionUserName: String? = null,
        showMessage: Boolean
    ) {
        val component = VtApplication.instance.appComponent

        val userEmail = if (sessionUserName.isNullOrBlank()) {
            component.applicationState.optionalBackgroundSession?.username ?: ""
        } else {
            sessionUserName
        }

        var progressDialog: ProgressDialogFragment? = null
        if (showMessage && manager != null) {
            if (userEmail.isBlank()) {
                val errorBundle = Bundle()
                errorBundle.putInt("titleResId", R.string.debug_log_upload)
                errorBundle.putInt("messageResId", R.string.debug_log_upload_enter_email)
                errorBundle.putInt("hintResId", R.string.dl_email)
                errorBundle.putInt("positiveButtonTextResId", R.string.send)
                errorBundle.putInt("negativeButtonTextResId", 0)
                errorBundle.putInt("neutralButtonTextResId", R.string.cancel)
                errorBundle.putBundle("extras", Bundle())
                errorBundle.putInt("maxStringLength", 100)
                errorBundle.putInt("resultCode", -1)

                val confirmationDialogWithTextInput = ConfirmationDialogWithTextInput()
                confirmationDialogWithTextInput.arguments = errorBundle
                // retainInstance keeps the dialog and its listener through configuration changes,
                // so Send still reaches this method.
                confirmationDialogWithTextInput.retainInstance = true

                confirmationDialogWithTextInput.listener =
                    object : ConfirmationDialogWithTextInput.ConfirmationDialogWithTextInputListener {
                        override fun onPositiveClick(
                            dialog: ConfirmationDialogWithTextInput, value: String, resultCode: Int?
                        ) {
                            uploadDebugLogs(
                                dialog.parentFragmentManager,
                                value,
                                true
                            )
                        }
                    }
                confirmationDialogWithTextInput.show(manager, "BugReportDialog")

                return
            } else {
                // A progress dialog already shown under this tag is reused, so repeated calls do
                // not stack dialogs.
                progressDialog =
                    (manager.findFragmentByTag("ProgressDialog") as ProgressDialogFragment?)
                        ?: run {
                            val progressBundle = Bundle()
                            progressBundle.putBoolean("ARG_HAS_CANCEL_BUTTON", false)
                            val dialog = ProgressDialogFragment()
                            progressBundle.putInt(
                                "ARG_MESSAGE_RES_ID",
                                R.string.debug_log_upload_progress
                            )
                            progressBundle.putInt("ARG_TITLE_RES_ID", 0)
                            dialog.arguments = progressBundle
                            dialog
                        }
                progressDialog.showDialog(manager, "ProgressDialog")
            }
        }

        // This is reached without UI, or with UI and an address. In the silent case, a blank
        // address means nothing is uploaded.
        if (userEmail.isBlank()) {
            return
        }

        val coroutineScope = component.applicationScope
        // Runs on the application scope rather than a screen's, so the upload continues if the
        // calling screen closes. The IO dispatcher keeps zipping and network work off the main
        // thread.
        coroutineScope.launch(
            component.coroutineDispatcherProvider.io
        ) {
            var uploadSuccess = false
            var tempZip: File? = null

            try {
                tempZip = prepareDebugData(component.applicationContext)

                // Lowercasing with Locale.US avoids locale-specific case rules such as the Turkish
                // dotted I. The call's Boolean result decides which dialog follows.
                uploadSuccess = component.ftpUtils.uploadFtp(
                    tempZip,
                    userEmail.lowercase(Locale.US),
                    component.accountPropertyUtil.ftpLogServerUserName,
                    component.accountPropertyUtil.ftpLogServerPassword
                )
            } catch (e: Exception) {
                // Any failure leaves uploadSuccess false. tempZip stays null only if
                // prepareDebugData itself threw, and that choice selects the error dialog below.
                Timber.tag(this.getTAG()).e(e, "Error uploading logs.")
            }

            if (showMessage && manager != null) {
                try {
                    // Dialogs are fragments, so they must be dismissed and shown on the main
                    // dispatcher.
                    withContext(component.coroutineDispatcherProvider.main) {
                        progressDialog?.dismissDialog()
                    if (uploadSuccess) {
                        val messageBundle = Bundle()

                        messageBundle.putInt("ARG_TITLE_RES_ID", R.string.app_name)
                        messageBundle.putInt(
                            "ARG_MESSAGE_RES_ID",
                            R.string.debug_log_upload_success
                        )

                        messageBundle.putInt("ARG_BUTTON_TEXT_RES_ID", 0)
                        messageBundle.putBundle("ARG_EXTRAS", Bundle())
                        with(MessageDialog()) {
                            arguments = messageBundle
                            retainInstance = true
                            show(manager, null)
                        }

                        // The zip is deleted only after a successful upload. On failure it is
                        // kept, so the email fallback below can attach it.
                        tempZip?.delete()
                    } else if (tempZip == null) {
                        val errorBundle = Bundle()
                        errorBundle.putInt(
                            "errorMessageResId",
                            R.string.debug_log_file_error
                        )
                        with(ErrorDialog()) {
                            arguments = errorBundle
                            show(manager, "DebugFileError")
                        }
                    } else {
                        ConfirmationDialog().apply {
                            arguments = Bundle().apply {
                                putInt("titleResId", R.string.debug_log_upload)
                                putInt("messageResId", R.string.debug_log_upload_failed_send_email)
                                putInt("positiveButtonTextResId", R.string.send)
                                putInt("negativeButtonTextResId", R.string.cancel)
                            }
                        }.let { dialog ->
                            dialog.listener = object : ConfirmationDialog.ConfirmationDialogListener {
                                override fun onPositiveClick(fragment: DialogFragment) {
                                    val uris = arrayListOf<Uri>()
                                    // The kept zip is shared through generateUri and attached to a
                                    // support email. The subject is filled with the app name, and
                                    // the body with the app name and the user's address.
                                    uris.add(generateUri(component.applicationContext, tempZip))

                                    component.emailUtil
                                        .sendEmail(
                                            arrayOf("support@company.example"),
                                            arrayOf("developer@company.example"),
                                            String.format(
                                                component.applicationContext.getString(R.string.debug_log_upload_email_subject),
                                                component.applicationContext.getString(R.string.app_name)
                                            ),
                                            String.format(
                                                component.applicationContext.getString(R.string.debug_log_upload_email_body),
                                                component.applicationContext.getString(R.string.app_name),
                                                userEmail
                                            ),
                                            ArrayList<android.os.Parcelable>(uris)
                                        )
                                }

                                // Cancel needs no action; the zip stays on disk until the next
                                // report run clears it.
                                override fun onNegativeClick(fragment: DialogFragment) {}

                                override fun onNeutralClick(fragment: DialogFragment) {}
                            }
                            dialog.show(manager, "EmailBugReport")
                        }
                    }
                    }
                } catch (e: Exception) {
                    // Errors while showing the result are logged and not rethrown. Showing a
                    // dialog after the activity saved its state is one such case.
                    Timber.tag(this.getTAG()).e(e, "Error uploading log.")
                }
            }
        }
    }

    /**
     * Throws IOException for a missing, empty or text-less file, and rethrows any PDFBox load or
     * parse error. Every failure deletes the file before rethrowing, so a bad report is never left
     * in place. A PDF whose pages hold only images fails the text check too.
     */
    fun validatePdfFile(file: File) {
        try {
            if (!file.exists()) throw IOException("Provided file does not exist: ${file.path}")
            else if (file.length() == 0L) throw IOException("Provided file is empty: ${file.path}")
            else {
                val document: PDDocument = PDDocument.load(file)
                try {
                    val content: String? = PDFTextStripper().getText(document)
                    if (content.isNullOrEmpty()) throw IOException("Provided file has no content on it: ${file.path}")
                } finally {
                    // Closing in finally releases the document even when the text check throws.
                    document.close()
                }
            }
        } catch (e: Exception) {
            file.delete()
            throw e
        }
    }

    /**
     * Null is ignored and an IOException from close is only logged, so callers can use this in
     * finally blocks without hiding an earlier exception.
     */
    fun closeStream(stream: Closeable?) {
        if (stream != null) {
            try {
                stream.close()
            } catch (e: IOException) {
                Timber.tag(this.getTAG()).e(
                    e,
                    "Could not close stream"
                )
            }
        }
    }
}
