/*
 * Helpers that draw a laid-out view into a new bitmap and turn a bitmap into WebP bytes or a
 * Base64 string of those bytes.
 */
package sdk.pendo.io.imaging

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Base64
import android.view.View
import androidx.core.graphics.createBitmap
import java.io.ByteArrayOutputStream

fun Bitmap.toWebpBytes(quality: Int = 80): ByteArray =
    ByteArrayOutputStream().also {
        compress(Bitmap.CompressFormat.WEBP, quality, it)
    }.toByteArray()

/**
 * Any exception from compressing or encoding gives null instead of propagating; NO_WRAP keeps the
 * string on a single line.
 */
fun Bitmap.toBase64(): String? = try {
    Base64.encodeToString(toWebpBytes(), Base64.NO_WRAP)
} catch (_: Exception) {
    null
}

fun captureView(view: View): Bitmap {
    // Throws IllegalArgumentException for an unmeasured view, since a bitmap needs a positive
    // width and height.
    require(view.width > 0 && view.height > 0) { "View must be laid out" }
    return createBitmap(view.width, view.height).also { view.draw(Canvas(it)) }
}
