/*
 * Builds a modal ListPopupWindow that shows each item as one plain text row. The popup's width is
 * set to the measured width of its widest row, and its background is the theme's colorBackground.
 * The caller gets the popup back unshown, with its anchor already set. Passing centered = true
 * shifts it sideways by half of the screen width left over after the popup's width.
 */
package com.solnonia.vtlib.util

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import androidx.appcompat.widget.ListPopupWindow

object ListPopupWindowUtil {
	fun getPlainListPopUpWindow(
		activity: Activity,
		items: List<Any>,
		anchor: View,
		centered: Boolean = false
	): ListPopupWindow {
		val adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, items)
		val popUp = ListPopupWindow(activity)
		popUp.setAdapter(adapter)

		// Measure the width manually.
		var maxWidth = 0
		// Each adapter row is inflated and measured off-screen inside a throwaway FrameLayout
		// parent. This gives a width to fit the popup to.
		run {
			val parent = FrameLayout(activity)
			var itemView: View? = null
			var itemType = 0
			val widthMeasureSpec =
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
			val heightMeasureSpec =
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

			val count = adapter.count
			for (position in 0 until count) {
				val positionType = adapter.getItemViewType(position)
				// A row view is passed back to getView only while the view type stays the same, so
				// the adapter never has to rebind a view of the wrong type.
				if (positionType != itemType) {
					itemType = positionType
					itemView = null
				}
				itemView = adapter.getView(position, itemView, parent)
				// UNSPECIFIED specs let each row report its natural unclipped width.
				itemView!!.measure(widthMeasureSpec, heightMeasureSpec)
				if (itemView.measuredWidth > maxWidth) maxWidth = itemView.measuredWidth
			}
		}

		// With no items the loop never runs, so the width stays 0.
		popUp.width = maxWidth
		popUp.height = WindowManager.LayoutParams.WRAP_CONTENT
		popUp.isModal = true
		popUp.anchorView = anchor
		// For example, a screen 1080 wide and a popup 400 wide give an offset of (1080 - 400) / 2
		// = 340.
		popUp.horizontalOffset = if (centered)
			(UiUtils.getScreenSize(activity).width - popUp.width) / 2
		else
			0
		popUp.verticalOffset = 0

		val typedValue = TypedValue()
		activity.theme.resolveAttribute(android.R.attr.colorBackground, typedValue, true)
		val color = activity.getColor(typedValue.resourceId)
		popUp.setBackgroundDrawable(ColorDrawable(color))

		return popUp
	}
}
