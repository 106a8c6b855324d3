/*
 * Shows the username from the foreground session and a change-password button that opens
 * ChangePasswordDialog in the parent fragment manager. The view lookups assume the layout contains
 * both the user_email TextView and the changePasswordBtn Button.
 */
package com.solnonia.vtlib.preferences

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.solnonia.evvivan.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.changepassword.ChangePasswordDialog

class UserPreferenceFragment : Fragment() {

    private lateinit var appContext: Context

    fun launchChangePasswordDialog()  =
        ChangePasswordDialog().show(parentFragmentManager, "ChangePasswordDialog")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the application context instead of the host Activity, so the reference does not
        // tie the fragment to that Activity.
        appContext = context.applicationContext
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_user_settings_preference, container, false)

        val tvUserName = rootView.findViewById<TextView>(R.id.user_email)
        val btnChangePassword= rootView.findViewById<Button>(R.id.changePasswordBtn)

        // The button is made visible each time the view is created, whatever visibility the layout
        // gives it.
        VtApplication.getApplicationState(requireContext()).foregroundSession.let {
            tvUserName.text = it.username
            btnChangePassword.visibility = View.VISIBLE
            // Each click shows a new dialog under the tag ChangePasswordDialog.
            btnChangePassword.setOnClickListener{ launchChangePasswordDialog() }
        }

        return rootView
    }


    companion object {
        fun newInstance() = UserPreferenceFragment()
    }
}
