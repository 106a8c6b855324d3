/*
 * Maps any ViewGroup to a single mask node over its on-screen bounds, using id + 1 and adding no
 * child nodes.
 */
package sdk.pendo.io.mask

import android.view.ViewGroup
import sdk.pendo.io.css.MaskNode
import sdk.pendo.io.imaging.ViewBounds
import sdk.pendo.io.mapping.ViewMapper
import sdk.pendo.io.masking.MaskBuilder
import sdk.pendo.io.privacy.PrivacyMode

class ViewGroupMasker : ViewMapper<ViewGroup> {
    override fun mapView(
        id: Int,
        viewGroup: ViewGroup,
        zIndex: Int,
        privacyMode: PrivacyMode
    ): MaskNode {
        val bounds = ViewBounds.boundsOf(viewGroup)
        return MaskBuilder.createMask(id + 1, zIndex, bounds, viewGroup)
    }
}
