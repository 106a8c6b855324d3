/*
 * Image helpers that size, scale, load and encode images. getSize computes a target size that fits
 * an image file into a square bound. loadResource loads a drawable resource into an ImageView
 * through Coil, resize scales a bitmap, and the two encoders turn a bitmap into Base64 PNG text.
 * getSize and resize share one aspect-ratio rule: the longer side becomes maxSize and the shorter
 * side follows the width/height ratio, truncated to Int.
 */
package com.solnonia.vtlib.util.extensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView

import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Dimension
import coil.size.Size

import java.io.ByteArrayOutputStream

fun getSize(maxSize: Int, path: String): Size? {
    // Get the dimensions of the bitmap
    val bmOptions = BitmapFactory.Options()
    // Only the bounds are decoded, so no pixel memory is allocated; a failed decode leaves the out
    // sizes non-positive, which the check below turns into null.
    bmOptions.inJustDecodeBounds = true
    BitmapFactory.decodeFile(path, bmOptions)
    val photoW = bmOptions.outWidth
    val photoH = bmOptions.outHeight

    return if (photoW > 0 && photoH > 0) {
        // Determine how much to scale down the image
        val scaleFactor = photoW.toFloat() / photoH
        // A 4000x3000 image with maxSize 1000 gives ratio 1.333 and 1000x750; a 3000x4000 one
        // gives 750x1000; a square takes the else branch and gets maxSize on both sides.
        if (photoW > photoH) {
            Size(
                width = Dimension(maxSize),
                height = Dimension((maxSize / scaleFactor).toInt())
            )
        } else {
            Size(
                width = Dimension((maxSize * scaleFactor).toInt()),
                height = Dimension(maxSize)
            )
        }
    } else {
        null
    }
}

fun ImageView.loadResource(imageLoader: ImageLoader, resId: Int, placeholderResId: Int?) {
    val request = ImageRequest.Builder(context).apply {
        target(this@loadResource)
        data(resId)
        placeholderResId?.let { placeholder(it) }
    }.build()

    imageLoader.enqueue(request)
}

fun resize(image: Bitmap, maxSize: Int): Bitmap {
    var resizeWidth = maxSize.toFloat()
    var resizeHeight = maxSize.toFloat()

    // A zero dimension is returned unchanged, which avoids dividing by zero in the ratio.
    return if (image.width == 0 || image.height == 0) {
        image
    } else {
        val ratioBitmap = image.width.toFloat() / image.height.toFloat()
        if (image.width > image.height) {
            resizeHeight = resizeWidth / ratioBitmap
        } else {
            resizeWidth = resizeHeight * ratioBitmap
        }

        Bitmap.createScaledBitmap(
            image,
            resizeWidth.toInt(),
            resizeHeight.toInt(),
            true
        )
    }
}

fun Bitmap.toBase64String() : String {
    val baos = ByteArrayOutputStream()
    // PNG is lossless, so the quality value has no effect; Base64.DEFAULT wraps its output with
    // line breaks.
    compress(Bitmap.CompressFormat.PNG, 100, baos)
    val bytes = baos.toByteArray()
    return Base64.encodeToString(bytes, Base64.DEFAULT)
}

fun toBase64StringAlt(bitmap: Bitmap): String
{
    val outputStream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    val bytes = outputStream.toByteArray()
    return Base64.encodeToString(bytes, Base64.DEFAULT)
}
