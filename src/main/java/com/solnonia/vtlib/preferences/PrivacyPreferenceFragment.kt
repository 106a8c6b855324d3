/*
 * Shows the privacy policy in a WebView with JavaScript enabled. A network URL from the app
 * utilities is loaded directly; otherwise bundled HTML from a string resource is shown. The inner
 * client keeps navigation to the policy URL inside the WebView and sends every other link to an
 * external app through an ACTION_VIEW intent.
 */
package com.solnonia.vtlib.preferences

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.solnonia.evvivan.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG

import timber.log.Timber

class PrivacyPreferenceFragment : VtFragment() {

    /**
     * Set in onCreate, before onCreateView uses it, and read again by the client on each
     * navigation.
     */
    var privacyUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        privacyUrl = VtApplication.instance.appComponent.getAppUtils().getPrivacyPolicyUrl()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.privacy_preference_fragment, container, false)

        // The cast requires the layout's root to be a WebView; any other root type throws
        // ClassCastException.
        val webView = rootView as WebView?
        webView?.webViewClient = PrivacyWebViewClient()
        webView?.settings?.javaScriptEnabled = true

        // isNetworkUrl returns false for null, so the non-null assertion on the next line cannot
        // fail.
        if (URLUtil.isNetworkUrl(privacyUrl)) {
            webView?.loadUrl(privacyUrl!!)
        } else {
            webView?.loadData(getString(R.string.privacy_policy_content), "text/html", null)
        }

        return rootView
    }

    inner class PrivacyWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // The comparison below ignores case, so a link to the policy that differs only in
            // letter case stays in the WebView.
            val url = request!!.url.toString()
            val privacyUrl = this@PrivacyPreferenceFragment.privacyUrl

            // Links other than the privacy policy itself open in an external app
            return if (privacyUrl != null && !privacyUrl.equals(url, ignoreCase = true)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                } catch (e: Exception) {
                    Timber.tag(TAG).d(e, "Error in opening url : %s", this@PrivacyPreferenceFragment.privacyUrl)
                }

                // Returning true stops the WebView from loading the link, even when no external
                // app could open it.
                true
            } else {
                // Links matching the policy URL, and every link when privacyUrl is null, go to the
                // String overload, which passes them to the default handling.
                shouldOverrideUrlLoading(view, url)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val privacyUrl = this@PrivacyPreferenceFragment.privacyUrl

            return if (privacyUrl != null && !privacyUrl.equals(url, ignoreCase = true)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = if (url != null) Uri.parse(url) else null
                    startActivity(intent)
                } catch (e: Exception) {
                    Timber.tag(TAG).d(e, "Error in opening url : %s", this@PrivacyPreferenceFragment.privacyUrl)
                }

                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }
    }
}
