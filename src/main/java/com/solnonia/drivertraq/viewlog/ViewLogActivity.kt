/*
 * Hosts a ViewLogFragment and passes it the optional viewDate extra after parsing it with
 * RLocalDate. A missing extra stays null throughout, so the fragment then gets a null viewDate
 * string. The fragment is added only when the container is empty, which avoids duplicates after
 * recreation.
 */
package com.solnonia.drivertraq.viewlog

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.util.VtActivity

class ViewLogActivity : VtActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_view_log)

        val viewDateStr = intent.getStringExtra("viewDate")
        val viewDate = viewDateStr?.let { RLocalDate.parse(viewDateStr) }

        supportFragmentManager.apply {
            if (findFragmentById(android.R.id.content) == null) {
                val fragment = ViewLogFragment().apply {
                    arguments = Bundle().apply {
                        putString("viewDate", viewDate?.inner?.toString())
                    }
                }
                beginTransaction()
                        .add(android.R.id.content, fragment)
                        .commit()
            }
        }

        // A back press closes the activity. The callback is tied to this activity's lifecycle, so
        // it is removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> supportFragmentManager.findFragmentById(android.R.id.content) as ViewLogFragment?
        }

        return super.onOptionsItemSelected(item)
    }

    override fun showVbusConnectionBar() {
        // Do nothing
    }
}
