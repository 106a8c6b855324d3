/*
 * Helpers for the USA data-transfer flow: they split a display name into a driver record, sign a
 * joined string with the driver's keystore RSA key to get a hex authentication value, log a
 * transfer malfunction, and run the e-mail submission. The e-mail route shows a progress dialog
 * first, then builds, writes and sends the CSV on the dialog's IO dispatcher, and reports the
 * outcome back to the dialog. Any of the five listed signing failures is recorded to Crashlytics,
 * logged, and returned as null instead of being thrown.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.os.Bundle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.toHexString
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import kotlinx.coroutines.withContext
import timber.log.Timber

object DataTransferUtils {
    fun createUser(time: RDateTime, name: String, userId: Long, email: String): DriverWhoHaveDrivenVehicle {
        // The name is split on single spaces, so only the first and last parts are kept. "Ann
        // Marie Lee" gives ("Ann", "Lee"), and "Ann  Lee" with two spaces also gives ("Ann",
        // "Lee") because the empty middle part is dropped. An empty name splits to one empty part,
        // so both names come out empty.
        val nameParts = name.split(" ")
        val names = when {
            nameParts.size > 1 -> Pair(nameParts.first(), nameParts.last())
            nameParts.isNotEmpty() -> Pair(nameParts.first(), "")
            else -> Pair("", "")
        }

        // The alias is always empty here, and the permission set starts empty.
        return DriverWhoHaveDrivenVehicle(time, names.first, names.second, userId, email, "")
    }

    fun getEldAuthenticationValue(
        appContext: Context,
        carrierMotorId: String?,
        distanceQualifier: String?,
        eventDistance: String?,
        eventCount: String?,
        driverId: Long,
        keyAlias: String?
    ): String? {
        val crashlytics = FirebaseCrashlytics.getInstance()

        return try {
            // The values are joined with no separator. A null in the first three renders as the
            // text "null" through the string template, while a null eventCount adds nothing.
            val stringToSign = "$carrierMotorId$distanceQualifier$eventDistance${eventCount.orEmpty()}"
            val privateKey = KeyStoreUtil.getPrivateKey(appContext, keyAlias, driverId)

            // Signs with SHA-512 over RSA using the private key looked up for this alias and
            // driver. The signature bytes are returned as hex.
            val signing = Signature.getInstance("SHA512withRSA")
            signing.initSign(privateKey)

            signing.update(stringToSign.toByteArray(Charset.forName("UTF-8")))

            val signedBytes = signing.sign()
            signedBytes.toHexString()
        } catch (e: NoSuchAlgorithmException) {
            crashlytics.recordException(e)
            Timber.tag(TAG).e(e, "Error generating authentication value")
            null
        } catch (e: IOException) {
            crashlytics.recordException(e)
            Timber.tag(TAG).e(e, "Error generating authentication value")
            null
        } catch (e: InvalidKeySpecException) {
            crashlytics.recordException(e)
            Timber.tag(TAG).e(e, "Error generating authentication value")
            null
        } catch (e: InvalidKeyException) {
            crashlytics.recordException(e)
            Timber.tag(TAG).e(e, "Error generating authentication value")
            null
        } catch (e: SignatureException) {
            crashlytics.recordException(e)
            Timber.tag(TAG).e(e, "Error generating authentication value")
            null
        }
    }

    /**
     * Records a "MalTransfer" malfunction for the vehicle, as of now, through the event factory.
     */
    suspend fun createDataTransferMalfunction(dialog: UsaDataTransferDialog, vehicleId: Long) {
        // The current vbus snapshot is read at call time and attached to the malfunction event.
        val vbusData = dialog.vbusChangedEvents.value.vbusData
        dialog.appComponent.eventFactory.createDiagMalfunctionEvent(
            vehicleId,
            dialog.userSession,
            vbusData,
            MalTransfer,
            eventTime = RDateTime.now(),
        )
    }

    /**
     * E-mail route of the USA transfer: builds the ELD output file like the web-service route,
     * writes it to the cache directory and has the server e-mail it with the comment. Success or
     * failure is then reported by the dialog.
     */
    suspend fun submitToFmcsaEmail(dialog: UsaDataTransferDialog, comment: String) {
        // The progress dialog has no cancel button, so the user waits until the send finishes or
        // fails.
        val progressDialog = ProgressDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean("ARG_HAS_CANCEL_BUTTON", false)
                putString("ARG_MESSAGE", dialog.appContext.getString(R.string.data_transfer_progress_message))
                putString("ARG_TITLE", null)
            }
        }
        progressDialog.showDialog(dialog.parentFragmentManager, "ProgressDialog")
        // The whole build-write-send sequence runs off the main thread. Any exception inside it
        // becomes false instead of escaping.
        val sent = withContext(dialog.dispatcherProvider.io) {
            try {
                val outputModel = dialog.buildFmcsaData(comment)
                val outputGenerator =
                    CsvOutputGenerator(outputModel, dialog.devicePrefs, dialog.appComponent.equipmentUtil, false)
                // The file goes in the app cache directory and is named after the generator's file
                // name.
                val csvFile = File(dialog.appContext.cacheDir, "${outputGenerator.fileName}.csv")
                try {
                    csvFile.outputStream().use { outputGenerator.writeToOutputStream(it) }
                    dialog.fmcsaApiRequest.sendEmail(
                        dialog.userSession.androidAccount,
                        csvFile,
                        dialog.eldIdentifier,
                        dialog.eldRegistrationId,
                        comment,
                        dialog.selectedVbusDevice,
                    )
                } finally {
                    // Runs even when writing or sending throws, so the temporary CSV never stays
                    // behind. The exception then reaches the outer catch and the result is false.
                    csvFile.delete()
                }
                true
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Timber.tag(TAG).e(e, "Data transfer e-mail failed")
                false
            }
        }
        // The allowing-state-loss variant does not throw if the host's state was already saved
        // while the IO work ran.
        progressDialog.dismissAllowingStateLoss()
        // On success the transfer dialog is closed too. On failure it stays open and reports the
        // failure.
        if (sent) {
            dialog.dataTransferSuccess()
            dialog.dismissAllowingStateLoss()
        } else {
            dialog.dataTransferFailure(null, false)
        }
    }
}
