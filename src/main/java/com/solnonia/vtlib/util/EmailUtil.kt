/*
 * Starts an email with addresses, subject, body and optional attachments, picking the app that
 * sends it. It tries the P_AND_D package first, then Gmail. If neither is installed and able to
 * handle the intent, it offers a chooser of every app that handles mailto:. If there are no such
 * apps, it starts the intent as it stands. It returns the same confirmation string on every path
 * that does not throw.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import android.util.Patterns

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.extensions.toSpanned

class EmailUtil(context: Context) {

    /**
     * The application context avoids holding an Activity, but starting activities from it needs
     * FLAG_ACTIVITY_NEW_TASK, which is set before both startActivity calls.
     */
    private val appContext = context.applicationContext

    fun sendEmail(
        toAddresses: Array<String>?,
        ccAddresses: Array<String>?,
        subject: String,
        body: String?,
        attachments: ArrayList<Parcelable>?
    ): String {
        val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        emailIntent.type = MIME_TYPE_MESSAGE_RFC822
        emailIntent.putExtra(Intent.EXTRA_EMAIL, toAddresses)
        emailIntent.putExtra(Intent.EXTRA_CC, ccAddresses)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, body?.toSpanned())

        if (attachments != null && !attachments.isEmpty()) {
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
            // This lets the receiving app read content URIs among the attachments.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means it is installed.
            appContext.packageManager.getPackageInfo(P_AND_D_PACAKAGE_NAME, PackageManager.GET_ACTIVITIES)
            emailIntent.`package` = P_AND_D_PACAKAGE_NAME
        } catch (e: PackageManager.NameNotFoundException) {
            // no p and d installed
        }

        // resolveActivity returns null when the chosen package has no activity for this intent, so
        // an installed but unsuitable app still leads to the next fallback.
        if (emailIntent.`package` == null || appContext.packageManager.resolveActivity(emailIntent, 0) == null) {
            try {
                appContext.packageManager.getPackageInfo(GMAIL_PACKAGE_NAME, PackageManager.GET_ACTIVITIES)
                emailIntent.`package` = GMAIL_PACKAGE_NAME
            } catch (e: PackageManager.NameNotFoundException) {
                // no gmail installed
            }

        }

        if (emailIntent.`package` == null || appContext.packageManager.resolveActivity(emailIntent, 0) == null) {
            val intents = ArrayList<Intent>()
            // The mailto: query lists only email apps, but the intents sent to them keep
            // ACTION_SEND_MULTIPLE with every extra and attachment.
            val intent = Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"))

            val activities = appContext.packageManager.queryIntentActivities(intent, 0)

            for (info in activities) {
                val targeted = Intent(emailIntent)
                targeted.`package` = info.activityInfo.packageName
                intents.add(targeted)
            }

            if (!intents.isEmpty()) {
                val chooserTitle = "Send mail via"
                // The first targeted intent becomes the chooser's main target and the rest are
                // added as initial intents. For example, 3 mail apps give 1 main target plus 2
                // extra entries.
                val chooserIntent = Intent.createChooser(intents.removeAt(0), chooserTitle)
                chooserIntent.putExtra(Intent.EXTRA_TITLE, chooserTitle as CharSequence)
                chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    intents.toTypedArray<Parcelable>()
                )
                chooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                appContext.startActivity(chooserIntent)
                return appContext.getString(R.string.send_email_message)
            }
        }

        emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        appContext.startActivity(emailIntent)
        return appContext.getString(R.string.send_email_message)
    }

    companion object {

        @JvmStatic
        fun isEmailValid(email: String): Boolean {
            return if (TextUtils.isEmpty(email.trim { it <= ' ' }))
                false
            else
                Patterns.EMAIL_ADDRESS.matcher(email.trim { it <= ' ' }).matches()
        }

        private const val GMAIL_PACKAGE_NAME = "com.google.android.gm"
        private const val P_AND_D_PACAKAGE_NAME = "LTLBaseApp.Android"
        private var MIME_TYPE_TEXT_PLAIN = "text/plain"
        private var MIME_TYPE_MESSAGE_RFC822 = "message/rfc822"
    }

}
