package com.solnonia.datatransfer.transfer

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.toHexString
import java.io.IOException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import timber.log.Timber

object DataTransferUtils {
    /**
     * Names split on single spaces; "Ann Marie Lee" gives ("Ann", "Lee") with middle parts
     * dropped, "Ann" gives ("Ann", ""), and "" gives ("", "").
     */
    fun createUser(time: RDateTime, name: String, userId: Long, email: String): DriverWhoHaveDrivenVehicle {
        val nameParts = name.split(" ")
        val names = when {
            nameParts.size > 1 -> Pair(nameParts.first(), nameParts.last())
            nameParts.isNotEmpty() -> Pair(nameParts.first(), "")
            else -> Pair("", "")
        }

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
            // Fields are joined with no separator; a null eventCount adds nothing, but the other
            // null fields appear as the text "null".
            val stringToSign = "$carrierMotorId$distanceQualifier$eventDistance${eventCount.orEmpty()}"
            val privateKey = KeyStoreUtil.getPrivateKey(appContext, keyAlias, driverId)

            val signing = Signature.getInstance("SHA512withRSA")
            signing.initSign(privateKey)

            // The signature covers the UTF-8 bytes, so the verifier must encode the same string
            // the same way.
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
}
