package com.solnonia.vtlib.preferences

import android.os.Bundle
import androidx.fragment.app.commit
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Settings: AppPreferenceFragment lists R.xml.preference_headers; a header opens the fragment it
 * names (HOS, device, vbus, communications, debugging, about, privacy, user, certificate) in its
 * place, and back returns to the list.
 */
class AppPreferencesActivity : VtActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_settings)

        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.commit {
                add(android.R.id.content, AppPreferenceFragment())
            }
        }
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        val fragmentName = pref.fragment ?: return false
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)
        fragment.arguments = pref.extras
        supportFragmentManager.commit {
            replace(android.R.id.content, fragment)
            addToBackStack(fragmentName)
        }
        title = pref.title
        return true
    }
}
