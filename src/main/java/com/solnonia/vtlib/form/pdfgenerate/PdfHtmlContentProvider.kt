/*
 * Serves files that sit directly in the app's cacheDir as read-only descriptors. fileFor maps the
 * URI's last path segment to a file there and rejects anything else, openFile opens the result,
 * and getType names its MIME type. The query, insert, delete and update calls do nothing and
 * return null or 0.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileNotFoundException

/**
 * Name part of the authority `<package>.PdfHtmlContentProvider` under which the HTML PDF creators
 * load their templates' images.
 */
const val PDF_HTML_CONTENT_PROVIDER = "PdfHtmlContentProvider"

/**
 * Serves the files that the PDF creators copy into cacheDir (logo.png, insp_*.png) to the
 * offscreen WebView: content://<package>.PdfHtmlContentProvider/<file name>.
 */
class PdfHtmlContentProvider : ContentProvider() {

    override fun onCreate(): Boolean = true

    /**
     * Only the last path segment counts, so .../a/logo.png and .../logo.png both map to
     * cacheDir/logo.png. A missing file throws FileNotFoundException. So does a decoded segment
     * such as "../x", because its parent cacheDir/.. canonicalizes to a different directory.
     */
    private fun fileFor(uri: Uri): File {
        val cacheDir = context!!.cacheDir
        val file = File(cacheDir, uri.lastPathSegment ?: throw FileNotFoundException(uri.toString()))
        if (!file.exists() || file.parentFile?.canonicalPath != cacheDir.canonicalPath) {
            throw FileNotFoundException(uri.toString())
        }
        return file
    }

    /**
     * The mode argument is ignored, so a caller asking for "w" still gets a read-only descriptor.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri): String? {
        // getFileExtensionFromUrl returns "" when there is no extension. Lowercasing lets
        // "LOGO.PNG" resolve like "logo.png", and png falls back to image/png when the platform
        // table has no entry.
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: if (extension == "png") "image/png" else null
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int = 0
}
