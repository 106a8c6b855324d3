/*
 * Draws signature images, reading files whose name contains "encr_" through the encrypted-file
 * wrapper from VtFileUtils and handing every other file to Media's own loading. The suspend path
 * decodes the bitmap first and then runs it through a Coil ImageRequest, so the loader can scale
 * it to targetSize, or keep it at original size when targetSize is null.
 */
package com.solnonia.vtlib.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Size
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.getSize
import java.io.File

open class SignatureMedia : Media() {

    override suspend fun toBitmapUsingImageLoader(
        context: Context,
        imageLoader: ImageLoader,
        targetSize: Int?,
    ): Bitmap? {
        val fileName = File(absolutePath).name
        return if (fileName.contains("encr_")) {
            val size = targetSize?.let { getSize(it, absolutePath) } ?: Size.ORIGINAL
            val encryptedFile = VtFileUtils.getEncryptedFile(context, absolutePath)
            val bitmap = encryptedFile.openFileInput().use { BitmapFactory.decodeStream(it) }
            val request = ImageRequest.Builder(context)
                .data(bitmap)
                .size(size)
                .build()
            // Returns null when the loader's result drawable is not a BitmapDrawable, even though
            // decoding itself succeeded.
            val drawable = imageLoader.execute(request).drawable
            (drawable as? BitmapDrawable)?.bitmap
        } else super.toBitmapUsingImageLoader(context, imageLoader, targetSize)
    }

    final override fun renderInImageView(imageLoader: ImageLoader, target: ImageView, targetSize: Int?) {
        val fileName = File(absolutePath).name
        if (fileName.contains("encr_")) {
            val context = target.context
            // The decoded bitmap goes straight into the view at full size, with no ImageLoader and
            // no sizing, on whatever thread calls this method.
            target.setImageBitmap(
                VtFileUtils.getEncryptedFile(
                    context,
                    absolutePath,
                ).openFileInput().use { BitmapFactory.decodeStream(it) },
            )
        } else super.renderInImageView(imageLoader, target, null)
    }
}
