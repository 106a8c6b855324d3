/*
 * Edits a comment and a list of photo file paths, then hands them back to the caller. onCreate
 * fills the lists from saved state or, on a fresh start, from the incoming MediaMessage, and
 * showPhotos draws one thumbnail per path. takePhoto records a target file and starts the camera,
 * and onActivityResult appends that file once it exists. A removal moves a path from mediaPaths to
 * removedPaths. onSaveInstanceState keeps both lists and the pending photo path across recreation,
 * and save packs everything into the result.
 */
package com.solnonia.vtlib.media

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import coil.ImageLoader
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.VtFileUtils
import dagger.android.AndroidInjection
import java.io.File

/**
 * The media report of a work order: a comment and its photos. It receives a [MediaMessage] under
 * [EXTRA_MEDIA_MESSAGE] (comment and absolute paths of the attached media) and, on save, returns
 * RESULT_OK with a MediaMessage whose message is the comment, whose mediaList holds the kept and
 * newly taken photos, and whose mediaAbsolutePathToDelete lists the photos removed. A tap on a
 * photo removes it.
 */
class MediaReportActivity : AppCompatActivity() {

    /**
     * Set by AndroidInjection.inject at the top of onCreate. showPhotos reads it, so nothing may
     * be rendered before injection has run.
     */
    lateinit var imageLoader: ImageLoader

    private lateinit var commentEt: EditText
    private lateinit var photosLayout: LinearLayout
    private var tag: String? = null
    private val mediaPaths = ArrayList<String>()
    private val removedPaths = ArrayList<String>()

    /** The file the camera app writes the next photo into. */
    private var pendingPhotoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the injected fields are already set when the activity
        // restores its views.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_report)
        setTitle(R.string.activity_media_report_title)

        commentEt = findViewById(R.id.mediaReportCommentEt)
        photosLayout = findViewById(R.id.mediaReportPhotosLL)

        // Saved state takes priority over the intent, so removals, new photos and a pending camera
        // file survive recreation. The intent extra is read only on a fresh start.
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString(STATE_TAG)
            mediaPaths.addAll(savedInstanceState.getStringArrayList(STATE_PATHS).orEmpty())
            removedPaths.addAll(savedInstanceState.getStringArrayList(STATE_REMOVED).orEmpty())
            // The camera app may run while this activity is destroyed. Restoring the path lets
            // onActivityResult still find the file.
            pendingPhotoPath = savedInstanceState.getString(STATE_PENDING)
        } else {
            @Suppress("DEPRECATION")
            val message = intent.getSerializableExtra(EXTRA_MEDIA_MESSAGE) as MediaMessage?
            if (message != null) {
                tag = message.tag
                commentEt.setText(message.message)
                // Only the comment and the paths are taken from the incoming message; its
                // mediaList and mediaAbsolutePathToDelete are ignored.
                mediaPaths.addAll(message.mediaAbsolutePathList)
            }
        }

        findViewById<Button>(R.id.mediaReportAddPhotoBtn).setOnClickListener { takePhoto() }
        findViewById<Button>(R.id.mediaReportCancelBtn).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<Button>(R.id.mediaReportSaveBtn).setOnClickListener { save() }

        showPhotos()
    }

    private fun showPhotos() {
        // The whole row is rebuilt on every change, so each call reloads every thumbnail through
        // imageLoader.
        photosLayout.removeAllViews()
        mediaPaths.forEach { path ->
            val imageView = ImageView(this).apply {
                adjustViewBounds = true
                setOnClickListener {
                    // remove drops the first equal path. A photo taken in this session and then
                    // removed also lands in removedPaths, so the caller finds it in
                    // mediaAbsolutePathToDelete.
                    mediaPaths.remove(path)
                    removedPaths.add(path)
                    showPhotos()
                }
            }
            photosLayout.addView(imageView)
            toMedia(path).renderInImageView(imageLoader, imageView, null)
        }
    }

    private fun takePhoto() {
        // The file is named IMG_<yyyy-MM-dd-HH.mm.ss>.jpg from the current time.
        val timeStamp = KotlinxFormatter("yyyy-MM-dd-HH.mm.ss").print(RDateTime.now())
        val file = File(Media.getMediaStorageDirectory(this), "IMG_$timeStamp.jpg")
        // The path is recorded before the camera starts, because onActivityResult has no other way
        // to know which file was requested.
        pendingPhotoPath = file.absolutePath
        // EXTRA_OUTPUT tells the camera to write to the content URI from VtFileUtils.generateUri,
        // and FLAG_GRANT_WRITE_URI_PERMISSION lets the camera app write through that URI.
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, VtFileUtils.generateUri(this, file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            @Suppress("DEPRECATION")
            startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO)
        } catch (e: ActivityNotFoundException) {
            // Clearing the path keeps a later result from adding a file that was never requested.
            pendingPhotoPath = null
            Toast.makeText(this, R.string.error_no_camera_application_installed, Toast.LENGTH_LONG).show()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_TAKE_PHOTO) return
        val path = pendingPhotoPath
        // The path is cleared before the checks, so a cancelled or failed capture leaves nothing
        // pending.
        pendingPhotoPath = null
        // A photo counts only when the camera app reported success and wrote the file.
        if (resultCode == Activity.RESULT_OK && path != null && File(path).exists()) {
            mediaPaths.add(path)
            showPhotos()
        }
    }

    private fun save() {
        // The lists are copied, so later changes to mediaPaths or removedPaths cannot alter the
        // result already handed back.
        val result = MediaMessage().apply {
            tag = this@MediaReportActivity.tag
            message = commentEt.text.toString()
            mediaAbsolutePathList = ArrayList(mediaPaths)
            mediaAbsolutePathToDelete = ArrayList(removedPaths)
            // mediaList wraps each kept path through toMedia, so it holds the same paths as
            // mediaAbsolutePathList, in the same order.
            mediaList = mediaPaths.map { toMedia(it) }
        }
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_MEDIA_MESSAGE, result))
        finish()
    }

    /**
     * Each path becomes a WorkOrderMedia with only absolutePath set; its other fields keep their
     * defaults.
     */
    private fun toMedia(path: String): Media = WorkOrderMedia().apply { absolutePath = path }

    /**
     * Saves exactly what the savedInstanceState branch of onCreate reads back, under the same four
     * keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_TAG, tag)
        outState.putStringArrayList(STATE_PATHS, mediaPaths)
        outState.putStringArrayList(STATE_REMOVED, removedPaths)
        outState.putString(STATE_PENDING, pendingPhotoPath)
    }

    companion object {
        /**
         * One key serves both for reading the incoming message and for putting the result, so the
         * caller uses the same name for both.
         */
        const val EXTRA_MEDIA_MESSAGE = "mediaMessage"
        private const val REQUEST_TAKE_PHOTO = 1
        private const val STATE_TAG = "tag"
        private const val STATE_PATHS = "paths"
        private const val STATE_REMOVED = "removed"
        private const val STATE_PENDING = "pending"
    }
}
