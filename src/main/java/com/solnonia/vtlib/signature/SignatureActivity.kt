package com.solnonia.vtlib.signature

import android.os.Bundle
import androidx.fragment.app.commit
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts SignatureFragment full screen; the fragment returns the base64 PNG in
 * EXTRA_SIGNATURE_RESULT_KEY.
 */
class SignatureActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_signature_title)

        // A restored fragment manager already holds the fragment.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.commit {
                add(android.R.id.content, SignatureFragment())
            }
        }
    }
}
