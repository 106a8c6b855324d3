package com.solnonia.hos_integration.main

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.vtlib.authentication.StartMainActivity

/**
 * Launches [StartMainActivity] when this is the task root and the app is not logging out,
 * then finishes.
 */
class EntryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!intent.getBooleanExtra(EXTRA_IS_LOGOUT_APP, false) && isTaskRoot) {
            startActivity(
                Intent(this, StartMainActivity::class.java).putExtra(
                    "HOS_SHOW_START_OF_DAY_DIALOGS",
                    intent.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false)
                )
            )
        }

        finish()
    }

    companion object {
        const val EXTRA_IS_LOGOUT_APP = "is_logout_app"
    }
}
