/*
 * Finds one representative fill color for a View. It first tries cheap shortcuts: an ImageView
 * yields only its background color, and other views return a solid background color when one can
 * be read. Otherwise the view is drawn into a small bitmap, and only an inner region inside a
 * border margin is scanned. Pixels that are edges, nearly transparent or close to the text color
 * are skipped, and the rest are grouped into 15-bit color buckets with weights based on alpha. The
 * heaviest bucket's weighted mean wins if it carries enough of the total weight; otherwise the
 * result is null or transparent, as the options choose.
 */
@file:JvmName("DominantColorExtractor")

package sdk.pendo.io.imaging

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.createBitmap
import com.google.android.material.button.MaterialButton
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Samples with the default FillSampleOptions.
 */
fun dominantColor(view: View): Int? =
    dominantColor(view, FillSampleOptions())

fun dominantColor(view: View, options: FillSampleOptions): Int? {
    val viewWidth = view.width
    val viewHeight = view.height
    // A view that has not been laid out has no pixels to sample.
    if (viewWidth <= 0 || viewHeight <= 0) {
        return if (options.returnTransparentWhenNoSignal) Color.TRANSPARENT else null
    }

    // ImageView content is not sampled: only its background color can be used
    if (options.excludeImageViewContent && view is ImageView) {
        // With the fast path off, an ImageView has no source of color left and falls through to
        // the no-signal result.
        val bgColor = if (options.enableFastBackgroundPath) getBackgroundColor(view.background) else null
        if (bgColor == null) {
            return if (options.returnTransparentWhenNoSignal) Color.TRANSPARENT else null
        }
        // Without alpha preservation, the RGB bits are kept and the alpha byte is forced to 0xFF.
        return if (options.preserveAlphaInResult) bgColor
        else (bgColor and 0x00FFFFFF) or (0xFF shl 24)
    }
    // fast path: solid color of the view's background
    if (options.enableFastBackgroundPath) {
        val bgColor = getBackgroundColor(view.background)
        // A fully transparent background gives no answer here, so the rendered pixels decide
        // instead.
        if (bgColor != null && Color.alpha(bgColor) != 0) {
            return if (options.preserveAlphaInResult) bgColor
            else (bgColor and 0x00FFFFFF) or (0xFF shl 24)
        }
    }

    // sample the rendered view, scaled down to at most targetSize
    val scale = minOf(
        options.targetSize / viewWidth.toFloat(),
        options.targetSize / viewHeight.toFloat()
    ).coerceAtMost(1f)
    // Small views are never upscaled because the scale is capped at 1. For example, a 200x100 view
    // with targetSize 32 gives scale min(0.16, 0.32) = 0.16 and a 32x16 bitmap.
    val sampledWidth = max(1, (viewWidth * scale).toInt())
    val sampledHeight = max(1, (viewHeight * scale).toInt())
    val bitmap = createBitmap(sampledWidth, sampledHeight)

    val canvas = Canvas(bitmap)
    val saveCount = canvas.save()
    canvas.scale(scale, scale, 0f, 0f)
    try {
        // The scale is undone in finally, so the restore also runs if drawing throws.
        view.draw(canvas)
    } finally {
        canvas.restoreToCount(saveCount)
    }

    // The edge map uses the same row * width + col indexing as the scan below.
    val edge = if (options.suppressEdges) computeEdgeMap(bitmap, sampledWidth, sampledHeight) else null

    // For a 32x16 bitmap with borderFraction 0.18, the scan covers columns 5..26 and rows 2..13.
    // The coercions keep at least one column and one row, even for a 1- or 2-pixel bitmap.
    val xStart = max(1, (options.borderFraction * sampledWidth).toInt())
        .coerceAtMost(sampledWidth - 1)
    val yStart = max(1, (options.borderFraction * sampledHeight).toInt())
        .coerceAtMost(sampledHeight - 1)
    val xEndExclusive = (sampledWidth - xStart).coerceAtLeast(xStart + 1)
    val yEndExclusive = (sampledHeight - yStart).coerceAtLeast(yStart + 1)

    // Pixels close to the text color are dropped, so glyphs cannot outvote the fill behind them.
    val textColor = when (view) {
        is MaterialButton -> view.currentTextColor
        is TextView -> view.currentTextColor
        else -> null
    }

    val buckets = HashMap<Int, Acc>(64)
    var usedPixelCount = 0

    val alphaIgnore = options.alphaIgnoreBelow
    val gamma = options.gamma

    for (row in yStart until yEndExclusive) {
        for (col in xStart until xEndExclusive) {
            val currColor = bitmap.getPixel(col, row)
            val alphaValue = Color.alpha(currColor)

            if (edge != null && edge[row * sampledWidth + col] > options.edgeThreshold) continue
            if (alphaValue < alphaIgnore) continue
            if (isSimilarColor(currColor, textColor)) continue

            val red = Color.red(currColor)
            val green = Color.green(currColor)
            val blue = Color.blue(currColor)

            // bucket by the top 5 bits of each channel
            val key = ((red shr 3) shl 10) or ((green shr 3) shl 5) or (blue shr 3)
            val acc = buckets.getOrPut(key) { Acc() }

            val alphaNorm = alphaValue / 255.0
            // With gamma 1 the weight equals alpha / 255: an opaque pixel weighs 1.0 and alpha 128
            // weighs about 0.502.
            val perceptualWeight = alphaNorm.pow(gamma)

            acc.wSum += perceptualWeight
            // Alpha is summed without weighting, so the final alpha is a plain mean over n.
            acc.aSum += alphaValue
            acc.rSum += red * perceptualWeight
            acc.gSum += green * perceptualWeight
            acc.bSum += blue * perceptualWeight
            acc.n += 1
            usedPixelCount++
        }
    }

    bitmap.recycle()

    if (usedPixelCount == 0) {
        return if (options.returnTransparentWhenNoSignal) Color.TRANSPARENT else null
    }

    // The bucket with the largest weighted sum wins, not the one with the most pixels.
    val dominant = buckets.entries.maxByOrNull { it.value.wSum }
        ?: return if (options.returnTransparentWhenNoSignal) Color.TRANSPARENT else null

    // reject when the dominant bucket holds too small a share of the total weight
    val totalWeight = buckets.values.sumOf { it.wSum }.takeIf { it > 0.0 } ?: 1.0
    val coverage = dominant.value.wSum / totalWeight
    if (coverage < options.minCoverage) {
        return if (options.returnTransparentWhenNoSignal) Color.TRANSPARENT else null
    }

    // The result is the weighted mean of the pixels in the bucket, not the bucket's center color.
    val red = (dominant.value.rSum / dominant.value.wSum).roundToInt().coerceIn(0, 255)
    val green = (dominant.value.gSum / dominant.value.wSum).roundToInt().coerceIn(0, 255)
    val blue = (dominant.value.bSum / dominant.value.wSum).roundToInt().coerceIn(0, 255)
    val alpha = (dominant.value.aSum / dominant.value.n).roundToInt().coerceIn(0, 255)

    return if (options.preserveAlphaInResult) {
        Color.argb(alpha, red, green, blue)
    } else {
        Color.argb(255, red, green, blue)
    }
}

/**
 * Running sums for one color bucket: weighted RGB, raw alpha, total weight and pixel count.
 */
private data class Acc(
    var wSum: Double = 0.0,
    var aSum: Double = 0.0,
    var rSum: Double = 0.0,
    var gSum: Double = 0.0,
    var bSum: Double = 0.0,
    var n: Int = 0
)

/**
 * Reads the default-state color of a ColorDrawable, a GradientDrawable (API 24 and up), the first
 * layer of a RippleDrawable, or a MaterialShapeDrawable's fill. Any other drawable gives null.
 */
@Suppress("DEPRECATION")
private fun getBackgroundColor(drawable: Drawable?): Int? {
    if (drawable is ColorDrawable) {
        return drawable.color
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        if (drawable is GradientDrawable) {
            return drawable.color?.defaultColor
        }
    }

    if (drawable is RippleDrawable) {
        // Layer 0 is resolved recursively, and an exception such as a missing layer gives null.
        return runCatching { getBackgroundColor(drawable.getDrawable(0)) }
            .getOrElse { null }
    }

    /**
     * The class is looked up by name, so a missing class or a failed call gives null instead of an
     * error.
     */
    return runCatching<Int?> {
        val mirror = Class.forName(
            "com.google.android.material.shape.MaterialShapeDrawable"
        )
        if (mirror.isInstance(drawable)) {
            val fillColorMethod = mirror.getMethod("getFillColor")
            (fillColorMethod.invoke(drawable) as? ColorStateList)?.defaultColor
        } else {
            null
        }
    }.getOrNull()
}

// ---------- helper: edge detector (luma Sobel) ----------
private fun computeEdgeMap(bmp: Bitmap, w: Int, h: Int): FloatArray {
    // Outer-ring entries stay 0 because the loops skip them, so border pixels never count as
    // edges.
    val map = FloatArray(w * h)
    fun luma(x: Int, y: Int): Int {
        val c = bmp.getPixel(x, y)
        val r = Color.red(c)
        val g = Color.green(c)
        val b = Color.blue(c)
        return (0.2126 * r + 0.7152 * g + 0.0722 * b).roundToInt().coerceIn(0, 255)
    }
    for (y in 1 until h - 1) {
        for (x in 1 until w - 1) {
            // Sobel gradients combined as |gx| + |gy|, which ranges up to 2040; this is compared
            // against edgeThreshold.
            val gx = -luma(x - 1, y - 1) + luma(x + 1, y - 1) +
                    -2 * luma(x - 1, y) + 2 * luma(x + 1, y) +
                    -luma(x - 1, y + 1) + luma(x + 1, y + 1)
            val gy = -luma(x - 1, y - 1) - 2 * luma(x, y - 1) - luma(x + 1, y - 1) +
                    luma(x - 1, y + 1) + 2 * luma(x, y + 1) + luma(x + 1, y + 1)
            map[y * w + x] = (abs(gx) + abs(gy)).toFloat()
        }
    }
    return map
}

private fun isSimilarColor(pixel: Int, otherColor: Int?): Boolean {
    otherColor ?: return false
    val dR = Color.red(pixel) - Color.red(otherColor)
    val dG = Color.green(pixel) - Color.green(otherColor)
    val dB = Color.blue(pixel) - Color.blue(otherColor)
    // Alpha is ignored. A difference of 13 in each channel gives 507, which is under 576, so the
    // colors count as similar.
    return dR * dR + dG * dG + dB * dB < 24 * 24
}
