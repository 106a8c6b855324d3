/*
 * Picks a representative fill color for a drawable. flattenDrawable walks containers and wrappers
 * depth-first and collects the leaf drawables in drawing order. getDominantColor then returns the
 * first color that any leaf yields. Unknown wrappers are opened by reflection, and so is gradient
 * state before API 24. Nothing is cached between calls.
 */
package sdk.pendo.io.imaging

import android.graphics.Paint
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.LevelListDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.RotateDrawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.content.res.ColorStateList
import android.os.Build
import android.widget.CompoundButton
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.shape.MaterialShapeDrawable
import sdk.pendo.io.views.custom.MarginDrawable

internal object DrawableUtils2 {
    fun getButtonDrawable(view: CompoundButton): Drawable? = view.buttonDrawable

    /**
     * Leaves are tried in flatten order, and the first non-null color wins. A ShapeDrawable counts
     * only when its paint style is FILL, and the result is null when no leaf yields a color.
     */
    fun getDominantColor(drawable: Drawable?): Int? {
        if (drawable == null) return null

        return flattenDrawable(drawable).firstNotNullOfOrNull { leaf ->
            when (leaf) {
                is ColorDrawable -> leaf.color
                is GradientDrawable -> when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                        // A solid color state list's default color comes first; for a gradient the
                        // middle entry is used, so three colors give index 1 and four colors give
                        // index 2.
                        leaf.color?.defaultColor
                            ?: leaf.colors?.takeIf { it.isNotEmpty() }?.let { colors ->
                                colors[colors.size / 2]
                            }
                    }

                    else -> {
                        // Before API 24 the colors are read from the gradient state's fields
                        val state = leaf.constantState ?: GradientFieldReader.getFieldValue(leaf, "mGradientState")
                        // Because firstNotNullOfOrNull is inline, this return leaves
                        // getDominantColor itself with null, so any later leaves are not examined.
                        if (state == null) return null

                        (GradientFieldReader.getFieldValue(state, "mSolidColors") as? ColorStateList
                            ?: GradientFieldReader.getFieldValue(state, "mColor") as? ColorStateList)?.defaultColor
                            ?: (GradientFieldReader.getFieldValue(state, "mGradientColors") as? IntArray)
                                ?.takeIf { it.isNotEmpty() }?.let { it[it.size / 2] }
                    }
                }

                is ChipDrawable -> leaf.resolvedTintColor
                is MaterialShapeDrawable -> leaf.resolvedTintColor
                is ShapeDrawable -> if (leaf.paint.style == Paint.Style.FILL) leaf.paint.color else null
                else -> null
            }
        }
    }

    /**
     * Appends leaves to list depth-first: containers add their children rather than themselves. A
     * wrapper whose inner drawable is null is added as a leaf itself.
     */
    private fun collectLeafDrawables(
        list: ArrayList<Drawable>,
        drawable: Drawable
    ) {
        when {
            drawable is LayerDrawable -> {
                // The layer whose id is android.R.id.mask is skipped, so its color is never
                // reported; all other ripple layers are walked in index order.
                if (drawable is RippleDrawable) {
                    for (i in 0 until drawable.numberOfLayers) {
                        if (drawable.getId(i) != android.R.id.mask) {
                            collectLeafDrawables(list, drawable.getDrawable(i))
                        }
                    }
                } else {
                    for (i in 0 until drawable.numberOfLayers) {
                        collectLeafDrawables(list, drawable.getDrawable(i))
                    }
                }
            }

            // Only the drawable for the current state is followed; when there is none, nothing is
            // added.
            drawable is StateListDrawable -> {
                val current = drawable.current ?: return
                collectLeafDrawables(list, current)
            }

            drawable is InsetDrawable -> {
                val inner = drawable.drawable
                if (inner != null) {
                    collectLeafDrawables(list, inner)
                } else {
                    list.add(drawable)
                }
            }

            drawable is RotateDrawable -> {
                val inner = drawable.drawable
                if (inner != null) {
                    collectLeafDrawables(list, inner)
                } else {
                    list.add(drawable)
                }
            }

            drawable is ScaleDrawable -> {
                val inner = drawable.drawable
                if (inner != null) {
                    collectLeafDrawables(list, inner)
                } else {
                    list.add(drawable)
                }
            }

            drawable is ClipDrawable -> {
                val inner = drawable.drawable
                if (inner != null) {
                    collectLeafDrawables(list, inner)
                } else {
                    list.add(drawable)
                }
            }

            // As with state lists, only the currently selected level's drawable is followed.
            drawable is LevelListDrawable -> {
                val current = drawable.current ?: return
                collectLeafDrawables(list, current)
            }

            drawable is MarginDrawable -> {
                val inner = drawable.drawable
                if (inner != null) {
                    collectLeafDrawables(list, inner)
                } else {
                    list.add(drawable)
                }
            }

            // AdaptiveIconDrawable exists from API 26; the background is visited first, so its
            // color wins over the foreground's.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable is AdaptiveIconDrawable -> {
                collectLeafDrawables(list, drawable.background)
                collectLeafDrawables(list, drawable.foreground)
            }

            else -> {
                // Any other drawable is opened by reflection. The identity check stops a drawable
                // that returns itself from recursing forever, and such a drawable is added as a
                // leaf.
                val inner = unwrapDrawable(drawable)
                if (inner != null && inner !== drawable) {
                    collectLeafDrawables(list, inner)
                } else {
                    list.add(drawable)
                }
            }
        }
    }

    /**
     * A null input gives an empty list; otherwise a new list is filled on each call.
     */
    fun flattenDrawable(drawable: Drawable?): List<Drawable> {
        if (drawable == null) return emptyList()
        return ArrayList<Drawable>(4).also { collectLeafDrawables(it, drawable) }
    }

    // Tries a getWrappedDrawable() method first, then an mDrawable field
    private fun unwrapDrawable(drawable: Drawable): Drawable? {
        // getMethod finds public methods, including inherited ones. getDeclaredField below looks
        // only at the drawable's own class. Any reflection failure or non-Drawable value falls
        // through to the next attempt.
        runCatching { drawable.javaClass.getMethod("getWrappedDrawable") }
            .getOrNull()
            ?.let { runCatching { it.invoke(drawable) as? Drawable }.getOrNull() }
            ?.let { return it }

        runCatching {
            drawable.javaClass.getDeclaredField("mDrawable").also { it.isAccessible = true }
        }.getOrNull()
            ?.let { runCatching { it.get(drawable) as? Drawable }.getOrNull() }
            ?.let { return it }

        return null
    }
}
