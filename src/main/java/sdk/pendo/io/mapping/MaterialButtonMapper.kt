/*
 * Mirrors a MaterialButton as a div with an optional icon bitmap node and an optional text node,
 * arranged by the icon gravity. The div carries the button's padding, less the top and bottom
 * insets. Ids are handed out in order from nodeId: the div gets id + 1, the icon the next id if
 * its bitmap exists, and the text the id after that if the button has text. Children are added in
 * visual order, so the icon comes before the text for start and top gravities and after it for end
 * gravities.
 */
package sdk.pendo.io.mapping

import android.graphics.Rect
import android.view.Gravity
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import sdk.pendo.io.builder.MaskBuilder
import sdk.pendo.io.config.PrivacyMode
import sdk.pendo.io.css.MaskNode
import sdk.pendo.io.imaging.DrawableBitmaps
import sdk.pendo.io.imaging.ViewBounds

internal class MaterialButtonMapper : ViewMapper<MaterialButton> {
    override fun map(
        id: Int,
        view: MaterialButton,
        zIndex: Int,
        privacyMode: PrivacyMode
    ): MaskNode {
        val viewBounds = ViewBounds.boundsOf(view)
        var nodeId = id + 1

        val rootNode = MaskBuilder.buildDivNode(nodeId, zIndex, viewBounds, view).apply {
            // Insets shrink the drawn background inside the view, so they are taken off the
            // vertical padding; paddingTop 16 with insetTop 6 gives 10.
            setPadding(
                paddingStart = view.paddingStart,
                paddingTop = view.paddingTop - view.insetTop,
                paddingEnd = view.paddingEnd,
                paddingBottom = view.paddingBottom - view.insetBottom,
            )
            setVerticalAlignment(view.gravity)
        }

        val icon = view.icon
        val iconBitmap = DrawableBitmaps.toBitmap(icon)
        val drawableNode = iconBitmap?.let {
            // The bounds are the icon bitmap's own size at the origin, not a position inside the
            // button.
            MaskBuilder.buildBitmapNode(
                id = ++nodeId,
                zIndex = zIndex,
                bounds = Rect(0, 0, it.width, it.height),
                bitmap = it,
                tag = "MaterialButtonIcon"
            ).apply {
                setAlignment(Gravity.CENTER_VERTICAL)
            }
        }

        val text = view.text
        val textNode = if (text.isNullOrEmpty()) null else {
            MaskBuilder.buildTextNode(
                nodeId = ++nodeId,
                zIndex = zIndex,
                privacyMode = privacyMode,
                textAppearanceId = null,
                view = view,
            )
        }

        // With no icon bitmap the gravity does not matter: the div gets the text alone, or nothing
        // if the text is empty.
        if (drawableNode == null) return if (textNode == null) rootNode else rootNode.addChild(textNode)

        // iconPadding becomes a margin on the side of the icon that faces the text.
        return when (view.iconGravity) {
            MaterialButton.ICON_GRAVITY_START -> {
                drawableNode.setMarginEnd(view.iconPadding)
                rootNode.addChild(drawableNode)
                if (textNode == null) rootNode else rootNode.addChild(textNode)
            }

            MaterialButton.ICON_GRAVITY_TEXT_START -> {
                // textNode is built exactly when the text is non-empty, so the non-null assertion
                // in the else branch holds.
                if (text.isNullOrEmpty()) {
                    // icon only: center it in the button
                    drawableNode.setOrientation(LinearLayout.VERTICAL)
                    rootNode.setHorizontalAlignment(Gravity.CENTER)
                    rootNode.addChild(drawableNode)
                } else {
                    drawableNode.setMarginEnd(view.iconPadding)
                    rootNode.addChild(drawableNode)
                    rootNode.addChild(textNode!!)
                }
            }

            MaterialButton.ICON_GRAVITY_END -> {
                drawableNode.setMarginStart(view.iconPadding)
                if (textNode != null) rootNode.addChild(textNode)
                rootNode.addChild(drawableNode)
            }

            MaterialButton.ICON_GRAVITY_TEXT_END -> {
                drawableNode.setMarginStart(view.iconPadding)
                if (textNode != null) rootNode.addChild(textNode)
                rootNode.addChild(drawableNode)
            }

            MaterialButton.ICON_GRAVITY_TOP -> {
                drawableNode.setMarginBottom(view.iconPadding)
                rootNode.addChild(drawableNode)
                if (textNode == null) rootNode else rootNode.addChild(textNode)
            }

            MaterialButton.ICON_GRAVITY_TEXT_TOP -> {
                drawableNode.setMarginBottom(view.iconPadding)
                rootNode.addChild(drawableNode)
                if (textNode == null) rootNode else rootNode.addChild(textNode)
            }

            else -> rootNode
        }
    }
}
