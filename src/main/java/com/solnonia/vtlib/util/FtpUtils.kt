/*
 * Uploads a zip file over FTP into logs/ELD/<environment>/<transferID>, creating each directory
 * after logs when it is missing. uploadFtp connects and logs in, then walks the directories with
 * changeToDir and switchToEnvironmentDir, and stores the file under a timestamp name. Every exit
 * path logs out and disconnects.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.app.VtApplication

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPCmd
import org.apache.commons.net.ftp.FTPReply
import org.joda.time.DateTime

import timber.log.Timber

object FtpUtils {

    @JvmStatic
    @Throws(IOException::class)
    fun changeToDir(ftpClient: FTPClient, dir: String): Boolean {

        // If the directory cannot be entered, it is created with MKD and entered again. A non-2xx
        // MKD reply gives false.
        if (!ftpClient.changeWorkingDirectory(dir)) {
            // the directory doesn't exist, so we must create it.
            if (FTPReply.isPositiveCompletion(ftpClient.sendCommand(FTPCmd.MKD, dir))) {
                return ftpClient.changeWorkingDirectory(dir)
            } else {
                Timber.tag("FtpUtils").e("uploadFtp : Couldn't create new directory.")
                return false
            }
        } else {
            return true
        }
    }

    @JvmStatic
    fun switchToEnvironmentDir(ftpClient: FTPClient): Boolean {
        val application = VtApplication.instance

        val server = application.appComponent.devicePrefs.server

        try {
            // The environment folder comes from the configured server. For example, a server
            // containing "PRODUCTION-A.example" maps to production, because matching ignores case,
            // while any other server maps to staging.
            if (!server.contains("production-a.example", ignoreCase = true)
                && !server.contains("production-b.example", ignoreCase = true)
            ) {
                return changeToDir(ftpClient, "staging")
            } else {
                return changeToDir(ftpClient, "production")
            }
        } catch (ex: Exception) {
            return false
        }

    }

    @JvmStatic
    fun uploadFtp(zip: File, transferID: String, ftpUsername: String, ftpPassword: String): Boolean {
        var stream: FileInputStream? = null
        var ftpClient: FTPClient? = null

        var result = false

        try {
            val now = DateTime.now()
            // The name is 14 timestamp digits followed by .zip, so two uploads in the same second
            // to the same folder get the same name.
            val destinationFile = now.toString("YYYYMMddHHmmss", Locale.US) + ".zip"

            ftpClient = FTPClient()
            val accountProps = VtApplication.instance.appComponent.accountPropertyUtil
            ftpClient.connect(accountProps.ftpLogServerHost, accountProps.ftpLogServerPort)

            // Login is tried only when the server's greeting reply is positive.
            if (!FTPReply.isPositiveCompletion(ftpClient.replyCode) || !ftpClient.login(ftpUsername, ftpPassword)) {
                Timber.tag("FtpUtils").e("uploadFtp : Error while uploading file.")
                return false
            }

            // Binary mode sends the zip bytes without line-ending conversion. Passive mode makes
            // the client open the data connection.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE)
            ftpClient.enterLocalPassiveMode()

            // target folder is logs/ELD/<environment>/<transferID>
            if (!ftpClient.changeWorkingDirectory("logs") ||
                !changeToDir(ftpClient, "ELD") ||
                !switchToEnvironmentDir(ftpClient) ||
                !changeToDir(ftpClient, transferID)
            ) {
                return false
            }

            stream = FileInputStream(zip)

            result = ftpClient.storeFile(destinationFile, stream)
        } catch (e: Exception) {
            Timber.tag("FtpUtils").e(e, "uploadFtp : Error while uploading file.")
            result = false
        } finally {
            // Each cleanup step swallows its own exception so one failure cannot skip the others.
            // It also runs after the early returns above.
            try {
                stream?.close()
            } catch (ignored: Exception) {
            }

            if (ftpClient != null) {
                try {
                    ftpClient.logout()
                } catch (ignored: Exception) {
                }
                if (ftpClient.isConnected) {
                    try {
                        ftpClient.disconnect()
                    } catch (ignored: Exception) {
                    }
                }
            }
        }

        return result
    }
}
