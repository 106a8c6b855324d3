/*
 * Hosts the splash screen by adding SplashFragment to the window's content container, which then
 * decides where the app goes next. Before that, it may install the crash-logging handler. It also
 * swallows back presses and, on API 35 and newer, pads the content for system bars. All setup
 * happens in onCreate, after super.onCreate.
 */
package com.solnonia.hvat.main_activity

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.util.VtBaseActivity
import com.solnonia.vtlib.util.extensions.applicationState

class SplashActivity : VtBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Install the crash-logging handler when the user's preferences ask for it
        val fgSession = applicationContext.applicationState.optionalForegroundSession
        // The "== true" comparison treats a missing session or missing prefs the same as logging
        // being turned off.
        if (fgSession?.userPrefs?.logUncaughtExceptions == true) {
            // The type check means later creations keep the handler already installed instead of
            // replacing it with a new instance.
            if (Thread.getDefaultUncaughtExceptionHandler() !is VTUncaughtExceptionHandler) {
                Thread.setDefaultUncaughtExceptionHandler(VTUncaughtExceptionHandler())
            }
        }

        // Hooks up the fragment.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // Runs only when the container is empty, because after recreation the fragment manager
            // restores the earlier fragment and adding again would stack a second copy.
            val ft = supportFragmentManager.beginTransaction()
            val splashFragment = SplashFragment()
            ft.add(android.R.id.content, splashFragment)
            ft.commit()
        }

        // Setup back press extension
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // The callback is enabled from the start and tied to this activity, so every back
            // press ends here and the splash cannot be left that way.
            override fun handleOnBackPressed() {
                // BackPress Not Allowed - Do Nothing
            }
        })

        // This is limited to API 35 and newer, where apps targeting that level are laid out
        // edge-to-edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val rootView = findViewById<View>(android.R.id.content)
            // Pad the content so it stays clear of the system bars
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        }

    }
}
