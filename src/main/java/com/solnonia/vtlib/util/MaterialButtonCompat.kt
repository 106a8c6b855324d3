/*
 * Adds tinting to a MaterialButton's compound drawables using the button's iconTint list. The
 * three-argument constructor does the work, and the two-argument overloads send their calls to it
 * with materialButtonStyle as the default style.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R

/**
 * Applies the icon tint colors to the compound drawables programmatically.
 */
class MaterialButtonCompat : MaterialButton {

	@JvmOverloads
	constructor(context: Context, attrs: AttributeSet? = null) : this(
		context,
		attrs,
		R.attr.materialButtonStyle
	)

	/**
	 * Tinting runs after super has applied the XML attributes, so compoundDrawables and iconTint
	 * already hold their inflated values.
	 */
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
		context,
		attrs,
		defStyle
	) {

		// compoundDrawables returns four entries in left, top, right, bottom order.
		// setCompoundDrawablesWithIntrinsicBounds takes them in the same order.
		val (drawableStart, drawableTop, drawableEnd, drawableBottom) = compoundDrawables

		// If iconTint is null, setTintList(null) clears any tint on the drawables.
		val iconTintList = iconTint

		drawableStart?.let {
			it.setTintList(iconTintList)
		}

		drawableTop?.let {
			it.setTintList(iconTintList)
		}

		drawableEnd?.let {
			it.setTintList(iconTintList)
		}

		drawableBottom?.let {
			it.setTintList(iconTintList)
		}

		// Setting the drawables again gives each one its intrinsic bounds.
		setCompoundDrawablesWithIntrinsicBounds(
			drawableStart,
			drawableTop,
			drawableEnd,
			drawableBottom
		)
	}
}
