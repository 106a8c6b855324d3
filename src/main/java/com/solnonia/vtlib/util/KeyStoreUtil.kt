package com.solnonia.vtlib.util

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.security.KeyFactory
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.spec.PKCS8EncodedKeySpec

/**
 * Keeps each account's signing key (the reseller private key and its certificate, both PEM text
 * from the account properties) in a PKCS#12 file in the app's private files, protected by the
 * account token.
 */
object KeyStoreUtil {
    private const val KEY_ALIAS = "eld_signing_key"

    private fun keyFile(context: Context, accountId: Long) = File(context.filesDir, "keystore_$accountId.p12")

    @JvmStatic
    fun storePrivateKey(context: Context, accountId: Long, accountToken: String, privateKey: String, certificate: String) {
        val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(pemBytes(privateKey)))
        val cert = CertificateFactory.getInstance("X.509")
            .generateCertificate(ByteArrayInputStream(certificate.trim().toByteArray()))
        val password = accountToken.toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        keyStore.load(null, password)
        keyStore.setKeyEntry(KEY_ALIAS, key, password, arrayOf(cert))
        keyFile(context, accountId).outputStream().use { keyStore.store(it, password) }
    }

    /** Throws FileNotFoundException when no key was stored for the account. */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun getPrivateKey(context: Context, accountToken: String?, accountId: Long): PrivateKey? {
        val password = accountToken.orEmpty().toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream(keyFile(context, accountId)).use { keyStore.load(it, password) }
        return keyStore.getKey(KEY_ALIAS, password) as PrivateKey?
    }

    private fun pemBytes(pem: String): ByteArray =
        Base64.decode(
            pem.lines().filterNot { it.startsWith("-----") }.joinToString("").trim(),
            Base64.DEFAULT
        )
}
