/*
 * Maps a Spinner to a mask node over its on-screen bounds, adding its background drawable as a
 * bitmap child when that drawable renders to a bitmap.
 */
package sdk.pendo.io.mask

import android.graphics.Rect
import android.widget.Spinner
import sdk.pendo.io.css.MaskNode
import sdk.pendo.io.imaging.DrawableBitmaps
import sdk.pendo.io.imaging.ViewBounds
import sdk.pendo.io.mapping.ViewMapper
import sdk.pendo.io.masking.MaskBuilder
import sdk.pendo.io.privacy.PrivacyMode

class SpinnerMasker : ViewMapper<Spinner> {
    override fun mapView(
        id: Int,
        spinner: Spinner,
        zIndex: Int,
        privacyMode: PrivacyMode
    ): MaskNode {
        val bounds = ViewBounds.boundsOf(spinner)
        // The spinner mask takes id + 1 and its background takes id + 2, so an id of 10 yields 11
        // and 12.
        val maskNode = MaskBuilder.createMask(id + 1, zIndex, Rect(bounds), spinner)

        // If the background yields no bitmap, the node is returned with no children.
        DrawableBitmaps.toBitmap(spinner.background)?.let { bitmap ->
            val bitmapMask = MaskBuilder.createBitmapMask(
                id + 2,
                zIndex,
                Rect(0, 0, bitmap.width, bitmap.height),
                bitmap,
                "SpinnerBackground"
            )

            maskNode.addChild(bitmapMask)
        }

        return maskNode
    }
}
