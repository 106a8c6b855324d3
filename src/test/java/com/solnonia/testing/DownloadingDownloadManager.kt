package com.solnonia.testing

import android.app.DownloadManager
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.net.URL
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.util.ReflectionHelpers

/**
 * The download service for the app's DownloadManager requests (Robolectric's only queues them and
 * answers queries with placeholder text): an enqueued request's URL is fetched into its destination
 * (or, without one, the download service's own file, served as content://downloads/all_downloads/ID),
 * the query cursor gives its status, size and local URI as the service does, and ACTION_DOWNLOAD_COMPLETE
 * is broadcast. Use with `@Config(shadows = [DownloadingDownloadManager::class])`.
 */
@Implements(DownloadManager::class)
class DownloadingDownloadManager : ShadowDownloadManager() {
    private class Download(val status: Int, val reason: Int, val localUri: Uri, val size: Long)

    private val downloads = java.util.concurrent.ConcurrentHashMap<Long, Download>()

    @Implementation
    override fun enqueue(request: DownloadManager.Request): Long {
        val id = super.enqueue(request)
        val app = RuntimeEnvironment.getApplication()
        val destination = shadowOf(request).destination
        val file = destination?.path?.let(::File) ?: File(app.cacheDir, "downloads/$id").also { it.parentFile!!.mkdirs() }
        val localUri = destination ?: ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), id)
        downloads[id] = try {
            URL(shadowOf(request).uri.toString()).openStream().use { body -> file.outputStream().use { body.copyTo(it) } }
            if (destination == null) shadowOf(app.contentResolver).registerInputStreamSupplier(localUri) { FileInputStream(file) }
            Download(DownloadManager.STATUS_SUCCESSFUL, 0, localUri, file.length())
        } catch (e: java.io.IOException) {
            Download(DownloadManager.STATUS_FAILED, DownloadManager.ERROR_HTTP_DATA_ERROR, localUri, 0)
        }
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        return id
    }

    @Implementation
    override fun query(query: DownloadManager.Query): Cursor {
        val ids = ReflectionHelpers.getField<LongArray?>(query, "mIds")
        val cursor = MatrixCursor(arrayOf(DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON,
            DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
        downloads.filterKeys { ids == null || it in ids }.forEach { (id, d) ->
            cursor.addRow(arrayOf<Any>(id, d.status, d.reason, d.localUri.toString(), d.size))
        }
        return cursor
    }
}
