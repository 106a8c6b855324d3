/*
 * Mirrors a RadioButton as a div aligned by the view's gravity. It holds a bitmap of the button
 * drawable's current state when one can be made, then a text node that is always added, with the
 * view's padding as its margins.
 */
package sdk.pendo.io.mapping

import android.graphics.Rect
import android.widget.RadioButton
import sdk.pendo.io.builder.MaskBuilder
import sdk.pendo.io.config.PrivacyMode
import sdk.pendo.io.css.MaskNode
import sdk.pendo.io.imaging.DrawableBitmaps
import sdk.pendo.io.imaging.DrawableUtils2
import sdk.pendo.io.imaging.ViewBounds

internal class RadioButtonMapper : ViewMapper<RadioButton> {
    override fun map(id: Int, view: RadioButton, zIndex: Int, privacyMode: PrivacyMode): MaskNode {
        val bounds = ViewBounds.boundsOf(view)
        // Ids run in order: the div gets id + 1 and the drawable id + 2 when present, so the text
        // node gets id + 3 or id + 2.
        var nodeId = id
        val root = MaskBuilder.buildDivNode(++nodeId, zIndex, Rect(bounds), view).apply {
            setVerticalAlignment(view.gravity)
        }

        val drawable = DrawableUtils2.getButtonDrawable(view)
        // current picks the child for the present state, so a checked button yields its checked
        // indicator image.
        val bitmap = DrawableBitmaps.toBitmap(drawable?.current)
        bitmap?.apply {
            root.addChild(
                MaskBuilder.buildBitmapNode(
                    id = ++nodeId,
                    zIndex = zIndex,
                    bounds = Rect(0, 0, width, height),
                    bitmap = this,
                    tag = "RadioButtonDrawable",
                )
            )
        }

        val checkBoxTextNode = MaskBuilder.buildTextNode(
            nodeId = ++nodeId,
            zIndex = zIndex,
            privacyMode = privacyMode,
            textAppearanceId = null,
            view = view,
        ).apply {
            setMarginStart(view.paddingStart)
            setMarginEnd(view.paddingEnd)
            setMarginTop(view.paddingTop)
            setMarginBottom(view.paddingBottom)
        }
        root.addChild(checkBoxTextNode)

        return root
    }
}
