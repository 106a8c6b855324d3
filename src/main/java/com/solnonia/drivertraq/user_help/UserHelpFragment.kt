/*
 * Shows a web page whose URL comes in the fragment arguments, in a WebView built in code. The view
 * is kept in a field so the back callback can step through its history. Saved state brings that
 * history back after recreation.
 */
package com.solnonia.drivertraq.user_help

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/**
 * Shows the help page given in ARG_HELP_PAGE_URL. Links open in the same view, and back goes back
 * through the visited pages before it leaves the screen.
 */
class UserHelpFragment : Fragment() {

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(requireContext())
        view.settings.javaScriptEnabled = true
        view.webViewClient = WebViewClient()
        webView = view
        // restoreState returns null when nothing could be restored, so the URL is loaded only on a
        // fresh start or after a failed restore.
        if (savedInstanceState == null || view.restoreState(savedInstanceState) == null) {
            requireArguments().getString("ARG_HELP_PAGE_URL")?.let { view.loadUrl(it) }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val web = webView
                if (web != null && web.canGoBack()) {
                    web.goBack()
                } else {
                    // The callback disables itself first, so the dispatcher passes this back press
                    // on to the activity's other handling instead of calling here again.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onDestroyView() {
        // Cleared so the field stops holding the destroyed view, and the back callback then falls
        // through to leaving the screen.
        webView = null
        super.onDestroyView()
    }
}
