/*
 * Resolves a view's background color as an ARGB int, or null. getBackgroundColor first asks the
 * React Native resolver for view groups. It then sends an undecorated content frame to the root
 * view. After that it prefers the background drawable's dominant color from DrawableUtils2, then
 * the type-specific color from resolveTintColor, and last the background tint list.
 */
package sdk.pendo.io.imaging

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ToggleButton
import androidx.cardview.widget.CardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import sdk.pendo.io.Pendo
import sdk.pendo.io.reactnative.ViewColorResolver
import sdk.pendo.io.framework.FrameworkDetector

internal object ViewBackgroundColorResolver {


    /**
     * Chips use their chip drawable's tint. Plain buttons and toggle buttons go through
     * DominantColorExtractor, but other compound buttons such as checkboxes do not. Cards use the
     * card color for their current drawable state, falling back to its default.
     */
    private fun resolveTintColor(view: View): Int? {
        return when {
            view is Chip -> (view.chipDrawable as ChipDrawable).resolvedTintColor
            view is ToggleButton || (view is Button && view !is CompoundButton) -> DominantColorExtractor.dominantColor(view)
            view is CardView -> {
                view.cardBackgroundColor.getColorForState(
                    view.drawableState,
                    view.cardBackgroundColor.defaultColor
                )
            }

            else -> null
        }
    }

    fun getBackgroundColor(view: View): Int? {
        // The early return happens only when the React Native resolver gives a color; otherwise
        // resolution continues below.
        if (FrameworkDetector.getFramework() == Pendo.PendoOptions.Framework.REACT_NATIVE && view is ViewGroup) {
            ViewColorResolver.getBackgroundColor(view)?.let { return it }
        }
        // The content frame with neither background nor tint shows whatever is behind it, so the
        // root view's color is resolved instead.
        if (view.background == null && view.backgroundTintList == null && view.id == android.R.id.content) {
            return getBackgroundColor(view.rootView)
        }
        val tint = view.backgroundTintList?.getColorForState(view.drawableState, Color.TRANSPARENT)
        val bgColor = view.background?.let { drawable ->
            DrawableUtils2.getDominantColor(drawable)?.let { color ->
                // Transparent is always skipped; white is only accepted for view groups
                val ignoreTransparent = color == Color.TRANSPARENT
                // For example, white on a TextView is rejected and resolution moves on, while
                // white on a FrameLayout is kept.
                if ((color != Color.WHITE && !ignoreTransparent) || (view is ViewGroup && !ignoreTransparent)) {
                    color
                } else null
            }
        }
        // The tint list is asked for the current drawable state and falls back to TRANSPARENT when
        // no state matches.
        return bgColor ?: resolveTintColor(view) ?: tint
    }

}
