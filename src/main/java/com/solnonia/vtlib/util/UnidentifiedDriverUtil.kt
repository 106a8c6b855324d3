/*
 * Derives a repeatable password for the unidentified-driver account from two account strings, so
 * the same name-or-email and GUID always yield the same password without it being stored. The
 * method runs PBKDF2 with HMAC-SHA1 over those inputs and Base64-encodes the raw key. Any
 * algorithm, encoding or key-spec failure is rethrown as an AccountCreationException that carries
 * a localized message from the supplied Context.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.util.Base64

import com.solnonia.evvivan.R
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.exceptions.ErrorCode

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException

import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

object UnidentifiedDriverUtil {
    const val UNIDENTIFIED_DRIVER_USERNAME_SUFFIX = ".unidentifiedDriver"
    const val UNIDENTIFIED_DRIVER_EMAIL_DOMAIN = "unidentifieddriver.com"

    /**
     * Generate the password for the unidentified driver account.
     *
     * @param accountNameOrEmail: The account name or the account owner's email address.
     * @param accountGuid: The Guid of the account to get a password for.
     */
    @JvmStatic
    @Throws(AccountCreationException::class)
    fun getUnidentifiedDriverPassword(
        context: Context,
        accountNameOrEmail: String,
        accountGuid: String
    ): String {
        try {
            val iterations = 2000
            val output = 32
            // The name or email is the PBKDF2 password and the GUID's UTF-8 bytes are the salt.
            // Changing either input, the 2000 iterations or the 256-bit length gives a different
            // password than before.
            val pbKeySpec = PBEKeySpec(
                accountNameOrEmail.toCharArray(),
                accountGuid.toByteArray(Charset.forName("UTF-8")),
                iterations,
                output * 8  // key length in bits (32 bytes)
            )
            val skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            val key = skf.generateSecret(pbKeySpec)
            // The 32 key bytes encode to 44 Base64 characters, ending in one '='. NO_WRAP keeps
            // the result on one line with no trailing newline.
            return Base64.encodeToString(key.encoded, Base64.NO_WRAP)
        } catch (e: NoSuchAlgorithmException) {
            // All three failures map to the same error code and message, and the original
            // exception is kept as the cause.
            throw AccountCreationException(
                ErrorCode.AccountCreationError,
                context.getString(R.string.account_creator_error_setting_up_account),
                e
            )
        } catch (e: UnsupportedEncodingException) {
            throw AccountCreationException(
                ErrorCode.AccountCreationError,
                context.getString(R.string.account_creator_error_setting_up_account),
                e
            )
        } catch (e: InvalidKeySpecException) {
            throw AccountCreationException(
                ErrorCode.AccountCreationError,
                context.getString(R.string.account_creator_error_setting_up_account),
                e
            )
        }
    }
}
