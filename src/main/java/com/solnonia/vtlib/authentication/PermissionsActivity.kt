package com.solnonia.vtlib.authentication

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The permissions screen (VtActivity opens it when a permission the app needs is missing): hosts
 * PermissionsFragment.
 */
class PermissionsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, PermissionsFragment(), "PermissionsFragment")
                .commit()
        }
    }
}
