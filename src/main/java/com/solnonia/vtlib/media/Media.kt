package com.solnonia.vtlib.media

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Size
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.getSize
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File

/**
 * Media is a model representing either a photo or a video.
 *
 * @constructor Media constructor
 */
open class Media : Model {

    /**
     * Kind of media: photo or video.
     *
     */
    enum class VtMediaType {
        PHOTO, VIDEO
    }

    var modelReferenceId = 0L
    /**
     * Only the three-argument constructor changes this from PHOTO.
     */
    private var type = VtMediaType.PHOTO
    /**
     * Reading this before a constructor or caller sets it throws.
     */
    lateinit var absolutePath: String

    /**
     * Media constructor
     *
     * @param mediaUri Local file uri to media
     */
    constructor(mediaUri: Uri) : super() {
        // Throws if the uri has no path component.
        absolutePath = getMediaFilePath(mediaUri)
    }

    constructor() : super()

    /**
     * Media constructor
     *
     * @param modelReferenceId Model ID
     * @param mediaUri Local file uri to media
     * @param type Photo or video
     */
    constructor(modelReferenceId: Long, mediaUri: Uri, type: VtMediaType) : super() {
        this.modelReferenceId = modelReferenceId
        this.absolutePath = getMediaFilePath(mediaUri)
        this.type = type
    }

    /**
     * Text after the last slash, e.g. "/a/b/IMG_1.jpg" gives "IMG_1.jpg"; with no slash it is the
     * whole path.
     */
    val name: String
        get() = absolutePath.substring(absolutePath.lastIndexOf("/") + 1)


    /**
     * Displays media in an image view.
     *
     * @param imageLoader
     * @param target
     * @param placeholderResource
     */
    open fun renderInImageView(imageLoader: ImageLoader, target: ImageView, placeholderResource: Int?) {
        val request: ImageRequest =  ImageRequest.Builder(target.context)
            .target(target)
            .data(File(absolutePath))
            .apply{ placeholderResource?.let(this::placeholder) }
            .build()

        // Loading is asynchronous: this returns before the image is shown.
        imageLoader.enqueue(request)
    }

    /**
     * Loads at the size from getSize, or at original size when itemSize or that result is null.
     * Returns null unless the result is a BitmapDrawable.
     */
    open suspend fun toBitmapUsingImageLoader(context: Context, imageLoader: ImageLoader, itemSize: Int?): Bitmap? {
        // get image size
        val size = if (itemSize != null) getSize(itemSize, absolutePath) ?: Size.ORIGINAL else Size.ORIGINAL

        val request = ImageRequest.Builder(context)
            .data(File(absolutePath))
            .size(size)
            .build()

        // load the image
        val result = imageLoader.execute(request)

        // return resized image
        return (result.drawable as? BitmapDrawable)?.bitmap
    }

    companion object {

        /** Removes the media file at absolutePath; a missing file is no error. */
        fun deleteMediaFile(absolutePath: String): Boolean = File(absolutePath).delete()

        /**
         * Builds a uri for a new timestamped photo or video file in the media storage directory.
         *
         * @param context
         * @param type
         *
         * @return uri of the new media file
         */
        fun getOutputMediaFileUriV2(context: Context, type: VtMediaType): Uri {
            val mediaStorageDir = getMediaStorageDirectory(context)
            // The timestamp goes down to the second, so names sort by capture time.
            val formatter: KotlinxFormatter = KotlinxFormatter("yyyy-MM-dd-HH.mm.ss")
            val timeStamp: String = formatter.print(RDateTime.now())
            val mediaFilePath: String

            // Any type other than PHOTO is named as an .mp4 video.
            if (type == VtMediaType.PHOTO) {
                mediaFilePath =
                    (mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".jpg")
            } else {
                mediaFilePath =
                    (mediaStorageDir.path + File.separator + "VID_" + timeStamp + ".mp4")
            }

            return VtFileUtils.generateUri(context, File(mediaFilePath))
        }

        /**
         * The file of a uri that getOutputMediaFileUriV2 made. A content uri (FileProvider, on N and
         * above) has the provider's root name in its path, so its file is found in the media storage
         * directory by its last segment; a file uri's path is the file's.
         */
        fun getMediaFilePath(mediaUri: Uri): String =
            if (mediaUri.scheme == ContentResolver.SCHEME_CONTENT) {
                File(getMediaStorageDirectory(VtApplication.instance), mediaUri.lastPathSegment!!).path
            } else mediaUri.path!!

        /**
         * Returns the directory where captured media is stored.
         *
         * @return Return the directory where captured media is stored.
         */
        fun getMediaStorageDirectory(context: Context): File {
            val mediaStorageDir =
                File(context.getExternalFilesDir(null).toString() + File.separator + "SolnoNia" + File.separator + "Images")

            // Checks existence first because mkdirs returns false when the directory already
            // exists, which is not a failure.
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                throw RuntimeException(TAG + ".getMediaStorageDirectory failed to create directory")
            }

            return mediaStorageDir
        }
    }
}
