/*
 * Mirrors a MaterialCardView as a div over its bounds (id + 1). Only while the card is checked and
 * has a foreground that converts to a bitmap, that foreground is added as a bitmap child (id + 2)
 * covering the same bounds.
 */
package sdk.pendo.io.mapping

import com.google.android.material.card.MaterialCardView
import sdk.pendo.io.builder.MaskBuilder
import sdk.pendo.io.config.PrivacyMode
import sdk.pendo.io.css.MaskNode
import sdk.pendo.io.imaging.DrawableBitmaps
import sdk.pendo.io.imaging.ViewBounds

internal class MaterialCardViewMapper : ViewMapper<MaterialCardView> {
    override fun map(
        id: Int,
        view: MaterialCardView,
        zIndex: Int,
        privacyMode: PrivacyMode
    ): MaskNode {
        val bounds = ViewBounds.boundsOf(view)
        val node = MaskBuilder.buildDivNode(id + 1, zIndex, bounds, view)
        val foreground = view.foreground

        // An unchecked card, a null foreground or a failed conversion leaves the div with no
        // children.
        if (view.isChecked && foreground != null) {
            val bitmap = DrawableBitmaps.toBitmap(foreground)
            if (bitmap != null) {
                node.addChild(
                    MaskBuilder.buildBitmapNode(
                        id = id + 2,
                        zIndex = zIndex,
                        bounds = bounds,
                        bitmap = bitmap,
                        tag = "ForegroundImageBitmap",
                    )
                )
            }
        }

        return node
    }
}
