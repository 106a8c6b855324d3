/*
 * Maps a TabLayout to a mask node over its bounds, and when a tab is selected and its indicator
 * drawable renders to a bitmap, adds that indicator as an absolutely positioned bitmap child.
 */
package sdk.pendo.io.mask

import android.graphics.Rect
import com.google.android.material.tabs.TabLayout
import sdk.pendo.io.css.MaskNode
import sdk.pendo.io.css.PositionStyle
import sdk.pendo.io.imaging.DrawableBitmaps
import sdk.pendo.io.imaging.ViewBounds
import sdk.pendo.io.mapping.ViewMapper
import sdk.pendo.io.masking.MaskBuilder
import sdk.pendo.io.privacy.PrivacyMode

class TabLayoutMasker : ViewMapper<TabLayout> {

    override fun mapView(
        id: Int,
        tabLayout: TabLayout,
        zIndex: Int,
        privacyMode: PrivacyMode
    ): MaskNode {
        val tabLayoutBound = ViewBounds.boundsOf(tabLayout)
        val tabLayoutMask = MaskBuilder.createMask(id + 1, zIndex, tabLayoutBound, tabLayout)

        val selectedTab = tabLayout.getTabAt(tabLayout.selectedTabPosition)
        // With no selected tab or no view for it, only the layout mask is returned.
        val selectedTabView = selectedTab?.view ?: return tabLayoutMask
        val selectedTabBound = ViewBounds.boundsOf(selectedTabView)

        val indicator = tabLayout.tabSelectedIndicator
        val bitmap = DrawableBitmaps.toBitmap(indicator.current) ?: return tabLayoutMask

        // Indicator position relative to the layout, corrected by the horizontal scroll
        val offsetLeft =
            tabLayoutBound.left + indicator.current.bounds.left - tabLayout.scrollX

        // The rectangle sits at the selected tab's bottom-left and is sized by the bitmap, so a
        // 100x6 bitmap on a tab spanning (40,0)-(140,48) gives (40,42,140,48).
        val indicatorBound = Rect(
            selectedTabBound.left,
            selectedTabBound.bottom - bitmap.height,
            selectedTabBound.left + bitmap.width,
            selectedTabBound.bottom
        )

        val indicatorMask =
            MaskBuilder.createBitmapMask(id + 2, zIndex, indicatorBound, bitmap, "TabViewIndicator")
        indicatorMask.addStyle(PositionStyle(PositionStyle.PositionValue.ABSOLUTE))
        // setLeft receives the scroll-corrected offset rather than the tab's own left edge.
        indicatorMask.setLeft(offsetLeft)
        tabLayoutMask.addChild(indicatorMask)
        return tabLayoutMask
    }
}
