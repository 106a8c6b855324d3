/*
 * Turns one part of a TextView's text into a tappable link that calls a callback with no
 * arguments. clickify wraps a copy of the text in a SpannableString and puts a ClickSpan over the
 * matched range. It can also add a NoUnderlineSpan over that range, and it sets LinkMovementMethod
 * so taps reach the span.
 */
package com.solnonia.drivertraq.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView

class ClickSpan(val listener: OnClickListener?) : ClickableSpan() {
    /**
     * This is always true, so a ClickSpan on its own draws underlined. clickify turns the
     * underline off by adding a separate span.
     */
    val withUnderline = true

    override fun onClick(view: View) {
        listener?.onClick()
    }

    override fun updateDrawState(paint: TextPaint) {
        super.updateDrawState(paint)
        paint.isUnderlineText = withUnderline
    }

    companion object {
        fun interface OnClickListener {
            fun onClick()
        }

        /**
         * Makes the first occurrence of [clickableText] in [textView]'s text a link that calls
         * [listener]; the text view is made to pass link clicks on.
         */
        fun clickify(
            activity: Activity,
            textView: TextView,
            clickableText: String,
            underline: Boolean = true,
            listener: OnClickListener
        ) {
            // The text is rebuilt from toString, so any spans already on the view are dropped.
            val text = textView.text.toString()
            val start = text.indexOf(clickableText)
            // If there is no match, the view is left unchanged and no movement method is set.
            if (start < 0) return
            val span = ClickSpan(listener)
            val spannable = SpannableString(text)
            // For "Read the terms" with clickableText "terms", start is 9 and the span covers 9 to
            // 14. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
            spannable.setSpan(span, start, start + clickableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (!underline) spannable.setSpan(NoUnderlineSpan(), start, start + clickableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannable
            textView.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight keeps a tapped link from being drawn on a coloured
            // background.
            textView.highlightColor = activity.getColor(android.R.color.transparent)
        }

        private class NoUnderlineSpan : android.text.style.UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
    }
}
