/*
 * Shows a view's content description as a black balloon with an arrow above that view. A
 * companion-level weak reference tracks the last balloon shown, so showing a new one dismisses the
 * one before it. Views with an empty description show nothing and leave the current balloon in
 * place.
 */
package com.solnonia.vtlib.util

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import java.lang.ref.WeakReference

class ToolTipText {
    internal var toastTip: Balloon? = null

    companion object {
        /**
         * Held weakly, so this static field does not keep a balloon alive on its own; the strong
         * reference lives in the ToolTipText instance's toastTip.
         */
        private var globalToastRef: WeakReference<Balloon>? = null

        fun showToolTip(text: ToolTipText, v: View) {
            if (!TextUtils.isEmpty(v.contentDescription)) {
                globalToastRef?.get()?.dismiss()
                globalToastRef = null
                // The balloon is built with the application context, not the view's own context.
                text.toastTip = Balloon.Builder(v.context.applicationContext)
                    .setHeight(BalloonSizeSpec.WRAP)
                    .setText(v.contentDescription)
                    .setTextColor(Color.WHITE)
                    .setTextSize(15f)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowSize(8)
                    .setArrowPosition(0.5f)
                    .setPaddingLeft(8)
                    .setPaddingRight(8)
                    .setPaddingTop(2)
                    .setPaddingBottom(2)
                    .setMarginLeft(4)
                    .setMarginRight(4)
                    .setCornerRadius(2f)
                    .setBackgroundColor(Color.BLACK)
                    .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                    .build()

                globalToastRef = WeakReference(text.toastTip!!)

                text.toastTip!!.showAlignTop(v)
            }
        }
    }
}
