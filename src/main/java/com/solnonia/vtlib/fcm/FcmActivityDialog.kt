/*
 * Shows an activity with the type and json strings from its launching intent's extras, each on its
 * own line, and closes it when the close button is tapped.
 */
package com.solnonia.vtlib.fcm

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.solnonia.evvivan.R

class FcmActivityDialog : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fcm)
        // This throws if the intent has no extras bundle. A missing key gives null, which the text
        // below prints as "null".
        val json: String? = intent.extras!!.getString("json")
        val type: String? = intent.extras!!.getString("type")

        val tv = findViewById<View>(R.id.fcm_activity_tv) as TextView
        tv.text = "$type\n$json"

        val activity: Activity = this

        val closeBtn = findViewById<View>(R.id.fcm_close_btn)
        closeBtn.setOnClickListener {
            activity.finish()
        }
    }
}
