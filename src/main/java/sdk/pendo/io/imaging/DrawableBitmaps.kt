package sdk.pendo.io.imaging

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Converts a [Drawable] to a [Bitmap].
 *
 * Returns null if [drawable] is null or has zero width or height.
 *
 * @param drawable Drawable to convert to bitmap.
 * @return Converted [Bitmap].
 */
object DrawableBitmaps {
    /**
     * Returns null for a null drawable or empty bounds, otherwise a bitmap the size of the bounds.
     */
    fun toBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        } else if (drawable.bounds.width() == 0 || drawable.bounds.height() == 0) {
            return null
        }
        val width: Int = drawable.bounds.width()
        val height: Int = drawable.bounds.height()
        if (drawable is BitmapDrawable) {
            require(!(drawable.bitmap == null)) { "bitmap is null" }
            // The drawable's own bitmap is returned as it is when its size matches the bounds;
            // otherwise a scaled bitmap is returned.
            if (width != drawable.bitmap.width || height != drawable.bitmap.height) {
                return Bitmap.createScaledBitmap(drawable.bitmap, width, height, true)
            }
            return drawable.bitmap
        }
        // getBounds() returns the live Rect, so keep its coordinates before changing them
        val savedBounds = drawable.bounds
        val left = savedBounds.left
        val top = savedBounds.top
        val right = savedBounds.right
        val bottom = savedBounds.bottom
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Drawing at the origin fills the new bitmap. The saved bounds are put back afterwards, so
        // the drawable's placement is unchanged.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        drawable.setBounds(left, top, right, bottom)
        return bitmap
    }

    fun toBitmap(imageView: ImageView): Bitmap? = toBitmap(drawable = imageView.drawable)
}
