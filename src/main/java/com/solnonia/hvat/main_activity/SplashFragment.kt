package com.solnonia.hvat.main_activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solnonia.evvivan.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.util.VtGlobals
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.util.Locale

class SplashFragment : Fragment(), MessageDialog.MessageDialogListener {

    /**
     * Set by AndroidSupportInjection in onAttach; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var notificationManager: NotificationManager

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The delegate is lazy, so the factory is read only on first access, which is after injection
     * in onAttach.
     */
    private val splashFragmentViewModel: SplashFragmentViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection has to run before the view model is touched below, since creating it needs
        // viewModelFactory.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        with(splashFragmentViewModel) {
            val intent = requireActivity().intent
            viewModelScope.launch {
                // Inside launch, "this" is the launched coroutine's CoroutineScope, not the view
                // model brought in by "with".
                handleLaunchIntent(intent, this)
            }
        }

        // The fragment is the lifecycle owner, so events arrive only while it is started; a null
        // payload is ignored.
        splashFragmentViewModel.event.observe(this) { resource ->
            when (resource.data) {
                null -> Unit
                SplashFragmentViewModel.ResultType.CLOSE_APP -> requireActivity().finish()
                // Both outcomes open the same StartMainActivity.
                SplashFragmentViewModel.ResultType.SHOW_LOGIN_SCREEN,
                SplashFragmentViewModel.ResultType.START_HOS_APP ->
                    forwardToStartActivityIntent(Intent(activity, StartMainActivity::class.java))
            }
        }
    }

    fun forwardToStartActivityIntent(forwardingIntent: Intent) {

        // Cancels any notification posted under this id before the screen is left.
        notificationManager.cancel(15415)

        // CLEAR_TASK, used with NEW_TASK, removes the splash and any other activities from the
        // task, so back cannot return here.
        forwardingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        startActivity(forwardingIntent)
        // requireActivity throws if the fragment is detached; onActivityResult checks isAdded
        // first, but the other callers do not.
        requireActivity().finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager inserts the returned view itself.
        val rootView = inflater.inflate(R.layout.activity_splash_screen, container, false)

        val versionString = String.format(
            this.getString(R.string.version_format),
            VtGlobals.getAppVersionName(requireContext())
        )
        // The label is the app name, a space, then the formatted version string.
        val versionWithSuffix: String = resources.getString(R.string.app_name) + " " + versionString

        val versionTv = rootView.findViewById<TextView>(R.id.appVersionTV)
        versionTv.text = versionWithSuffix

        // Add copyright text
        val copyrightFormat = resources.getString(R.string.copyright_text)
        val copyrightText =
            String.format(Locale.US, copyrightFormat, DateTime.now().toString("YYYY"), resources.getString(R.string.company_name))
        rootView.findViewById<TextView>(R.id.copyrightTV).text = copyrightText

        return rootView
    }

    @Suppress("deprecation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 triggers forwarding; every other result is ignored.
        if (requestCode == 1) {
            if (isAdded) {
                forwardToStartActivityIntent(Intent(activity, StartMainActivity::class.java))
            }
        }
    }

    override fun onDialogButtonClick(dialog: DialogFragment) {
        // Any button on the dialog leads to the same forward.
        forwardToStartActivityIntent(Intent(activity, StartMainActivity::class.java))
    }

    override fun onMessageDialogDismiss(dialog: MessageDialog) {
        // No implementation necessary
    }
}
