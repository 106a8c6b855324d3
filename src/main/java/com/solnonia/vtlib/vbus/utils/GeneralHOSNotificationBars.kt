/*
 * Inflates the general notification layout and exposes three of its inner bars, so callers can
 * show or hide them. The disable, manage and connect buttons forward clicks to the optional
 * listener. The close button only hides the vehicle-bus bar here and notifies no one.
 */
package com.solnonia.vtlib.vbus.utils

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.solnonia.evvivan.R

class GeneralHOSNotificationBars(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    val PCYMnotificationbar: RelativeLayout
    val manageCodriversBar: RelativeLayout
    val vbusNotificationBar: RelativeLayout
    val disableButton: View
    var listener: HOSNotificationBarListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.general_notification_bar, this, true)

        // These casts make construction fail if an id is missing from the layout or is not a
        // RelativeLayout.
        PCYMnotificationbar = findViewById<View>(R.id.PUandYMNotificationRL) as RelativeLayout
        manageCodriversBar = findViewById<View>(R.id.ManageCoDriversBar) as RelativeLayout
        vbusNotificationBar =
            findViewById<View>(R.id.vbusDisconnectedNotificationBar) as RelativeLayout
        disableButton = findViewById<View>(R.id.disableBtn)
        disableButton.setOnClickListener(View.OnClickListener {
            // A click that arrives before a listener is set is ignored and not kept for later.
            val listener = listener ?: return@OnClickListener
            listener.onDisableBtn()
        })

        val manageButton: View = findViewById<View>(R.id.manageBtn)
        manageButton.setOnClickListener(View.OnClickListener {
            val listener = listener ?: return@OnClickListener
            listener.onManageBtn()
        })

        val connectButton: View = findViewById<View>(R.id.connectBtn)
        connectButton.setOnClickListener(View.OnClickListener {
            val listener = listener ?: return@OnClickListener
            listener.onConnectVbusBtn()
        })

        val closeButton: View = findViewById<View>(R.id.closeBtn)
        closeButton.setOnClickListener(View.OnClickListener {
            // Hides only this bar; the container and the other bars keep their current visibility.
            vbusNotificationBar.visibility = GONE
        })

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        visibility = VISIBLE
        isClickable = true
    }

    /**
     * Callbacks for the three action buttons; closing the vehicle-bus bar has no callback.
     */
    interface HOSNotificationBarListener {
        fun onDisableBtn()
        fun onManageBtn()
        fun onConnectVbusBtn()
    }
}
