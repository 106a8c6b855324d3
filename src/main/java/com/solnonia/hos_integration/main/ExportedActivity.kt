package com.solnonia.hos_integration.main

import com.solnonia.vtlib.util.VtAppCompatActivity

/**
 * An activity that partner apps start (exported in the manifest). Dialogs shown over it leave it
 * open when they close; the partner app finishes it.
 */
abstract class ExportedActivity : VtAppCompatActivity()
