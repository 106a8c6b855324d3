/*
 * Wraps a single Snackbar with LENGTH_LONG duration. The constructor gives it a colorPrimaryDark
 * background and large white text limited to two lines. centerText and setSnackBarDuration change
 * that same Snackbar instance, so call them before showSnackBar.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.solnonia.evvivan.R

class SnackBarHelper {

	private val context: Context
	private val snackBar : Snackbar

	constructor(context: Context, parentView: View, message: String) {
		this.context = context

		this.snackBar = Snackbar.make(parentView, message, Snackbar.LENGTH_LONG)

		snackBar.view.setBackgroundColor(
			AppUtils.getAttrColor(
				this.context,
				R.attr.colorPrimaryDark
			)
		)
		// The text appearance is applied before the color because setTextAppearance can also set a
		// text color. In the other order, the white would be overwritten.
		snackBar.view.findViewById<TextView>(R.id.snackbar_text).setTextAppearance(
			R.style.TextAppearance_Large
		)
		snackBar.view.findViewById<TextView>(R.id.snackbar_text)
			.setTextColor(this.context.getColor(R.color.White))
		snackBar.view.findViewById<TextView>(R.id.snackbar_text).maxLines = 2
	}

	fun centerText() {
		// textSize is set in scaled pixels, so this is 22sp.
		snackBar.view.findViewById<TextView>(R.id.snackbar_text).textAlignment = TextView.TEXT_ALIGNMENT_CENTER
		snackBar.view.findViewById<TextView>(R.id.snackbar_text).textSize = 22f
		// New WRAP_CONTENT params replace the view's existing layout params completely. Any
		// earlier margins are lost, and the bar shrinks to its content, centered at the bottom.
		val layoutParams = FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT
		)
		layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
		snackBar.view.layoutParams = layoutParams
	}

	fun setSnackBarDuration(duration: Int) {

		snackBar.duration = duration
	}

	fun showSnackBar() {

		snackBar.show()
	}
}
