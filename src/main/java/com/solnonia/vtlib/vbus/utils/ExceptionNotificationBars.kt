/*
 * Inflates the exception notification layout into this full-width vertical container and checks
 * that its three required child views exist. It then binds the layout and forwards close-button
 * clicks to the onClose callback. If a child is missing, construction stops with a
 * NullPointerException naming the resource.
 */
package com.solnonia.vtlib.vbus.utils

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.solnonia.evvivan.R

import com.solnonia.vtlib.databinding.ExceptionNotificationBarBinding

class ExceptionNotificationBars(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    val binding: ExceptionNotificationBarBinding
    var onOpen: ((layout: ExceptionNotificationBars) -> Unit)? = null
    var onClose: ((layout: ExceptionNotificationBars) -> Unit)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.exception_notification_bar, this, true)
        val closeBtn = view.findViewById<TextView>(R.id.closeBtn)
            ?: throw missingView(view, R.id.closeBtn)
        // Looked up only to verify that it exists; the result is discarded.
        view.findViewById<TextView>(R.id.notificationMessageTV)
            ?: throw missingView(view, R.id.notificationMessageTV)
        val notificationBar = view.findViewById<RelativeLayout>(R.id.vbusDisconnectedNotificationBar)
            ?: throw missingView(view, R.id.vbusDisconnectedNotificationBar)
        binding = ExceptionNotificationBarBinding.bind(view)

        closeBtn.setOnClickListener {
            // Runs only if a caller has set onClose; the bar does not hide itself on close.
            onClose?.let { it(this) }
        }

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        isClickable = true

        onOpen?.let { it(this) };
    }

    /**
     * Returns the exception instead of throwing it, so the call sites can throw it from an elvis
     * expression; getResourceName turns the numeric id into a readable name for the message.
     */
    private fun missingView(view: View, id: Int): NullPointerException {
        val resourceName = view.resources.getResourceName(id)
        return NullPointerException("Missing required view with ID: " + resourceName)
    }
}
